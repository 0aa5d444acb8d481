/*
 * Runs a fixed chain of request interceptors and response interceptors as one HttpProcessor. The
 * constructors copy the given list or array into new arrays, so later changes to the caller's
 * collection do not alter the chain, and a null argument becomes an empty array. Each process
 * method calls its interceptors in their original order with the same context. An exception from
 * one stops the loop and reaches the caller.
 */
package unnamed;

import java.io.IOException;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;

import java.util.List;

public final class CompositeHandler implements HttpProcessor {

    public final Interceptor[] requestHandlers;
    public final HttpResponseInterceptor[] responseHandlers;

    public CompositeHandler(final List<Interceptor> requestHandlers,
                            final List<HttpResponseInterceptor> responseHandlers) {
        super();
        if (requestHandlers != null) {
            // toArray fills a new array sized to the list, keeping list order.
            this.requestHandlers = requestHandlers.toArray(
                    new Interceptor[requestHandlers.size()]);
        } else {
            this.requestHandlers = new Interceptor[0];
        }
        if (responseHandlers != null) {
            this.responseHandlers = responseHandlers.toArray(
                    new HttpResponseInterceptor[responseHandlers.size()]);
        } else {
            this.responseHandlers = new HttpResponseInterceptor[0];
        }
    }

    public CompositeHandler(final Interceptor... requestHandlers) {
        // The first argument is an array, so this resolves to the array constructor and the chain
        // has no response interceptors.
        this(requestHandlers, null);
    }

    public CompositeHandler(
            final Interceptor[] requestHandlers,
            final HttpResponseInterceptor[] responseHandlers) {
        super();
        if (requestHandlers != null) {
            final int l = requestHandlers.length;
            this.requestHandlers = new Interceptor[l];
            // Copying means later writes to the caller's array, including a varargs array, do not
            // change this chain.
            System.arraycopy(requestHandlers, 0, this.requestHandlers, 0, l);
        } else {
            this.requestHandlers = new Interceptor[0];
        }
        if (responseHandlers != null) {
            final int l = responseHandlers.length;
            this.responseHandlers = new HttpResponseInterceptor[l];
            System.arraycopy(responseHandlers, 0, this.responseHandlers, 0, l);
        } else {
            this.responseHandlers = new HttpResponseInterceptor[0];
        }
    }

    @Override
    public void process(HttpRequest request, HttpContext options) throws HttpException{
        Interceptor[] interceptors = requestHandlers;
        // With no interceptors the request passes through untouched.
        for (Interceptor requestHandler : interceptors) {
            requestHandler.process(request, options);
        }
    }

    @Override
    public void process(HttpResponse response, HttpContext options) throws IOException, HttpException{
        HttpResponseInterceptor[] interceptors = responseHandlers;
        for (HttpResponseInterceptor responseHandler : interceptors) {
            responseHandler.process(response, options);
        }
    }

}
