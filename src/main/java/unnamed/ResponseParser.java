package unnamed;

import org.apache.http.HttpResponse;

/**
 * Turns an HTTP response into a result of type T.
 */
public interface ResponseParser<T> {

    /**
     * Parses the given response.
     */
    T parse(HttpResponse res);

}
