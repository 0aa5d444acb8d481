package unnamed;

public interface Interceptor {

    /**
     * Handles a request within its context; failures surface as HttpException.
     */
    void process(HttpRequest request, HttpContext context) throws HttpException;
}
