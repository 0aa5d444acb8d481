package unnamed;

/**
 * Turns an HTTP response into a result of type T.
 */
public interface ResponseParser<T> {

    /**
     * Parses the given response.
     */
    T parse(HttpResponse2 res);

}
