package unnamed;

import java.util.List;

/**
 * a runs every request handler and b runs every response handler, in array order. The first
 * exception stops the remaining handlers.
 */
public final class CompositeHandler implements l10 {

    public final t10[] requestHandlers;
    public final z10[] responseHandlers;

    /**
     * The lists are copied into arrays, so later changes to a list do not reach this handler. A
     * null list becomes an empty array.
     */
    public CompositeHandler(final List<t10> requestHandlers,
                            final List<z10> responseHandlers) {
        super();
        if (requestHandlers != null) {
            this.requestHandlers = requestHandlers.toArray(
                    new t10[requestHandlers.size()]);
        } else {
            this.requestHandlers = new t10[0];
        }
        if (responseHandlers != null) {
            this.responseHandlers = responseHandlers.toArray(
                    new z10[responseHandlers.size()]);
        } else {
            this.responseHandlers = new z10[0];
        }
    }

    /**
     * Only request handlers are given here; the response array stays empty.
     */
    public CompositeHandler(final t10... requestHandlers) {
        this(requestHandlers, null);
    }

    /**
     * The arrays are copied, but the handler objects in them are shared.
     */
    public CompositeHandler(
            final t10[] requestHandlers,
            final z10[] responseHandlers) {
        super();
        if (requestHandlers != null) {
            final int l = requestHandlers.length;
            this.requestHandlers = new t10[l];
            System.arraycopy(requestHandlers, 0, this.requestHandlers, 0, l);
        } else {
            this.requestHandlers = new t10[0];
        }
        if (responseHandlers != null) {
            final int l = responseHandlers.length;
            this.responseHandlers = new z10[l];
            System.arraycopy(responseHandlers, 0, this.responseHandlers, 0, l);
        } else {
            this.responseHandlers = new z10[0];
        }
    }

    @Override
    public void a(AuthRequest request, AuthOptions options) throws zi0{
        t10[] interceptors = requestHandlers;
        for (t10 requestHandler : interceptors) {
            requestHandler.a(request, options);
        }
    }

    @Override
    public void b(HttpResponse2 response, AuthOptions options) throws s00{
        z10[] interceptors = responseHandlers;
        for (z10 responseHandler : interceptors) {
            responseHandler.b(response, options);
        }
    }

}
