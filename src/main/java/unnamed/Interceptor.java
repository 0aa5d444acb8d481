/*
 * Hook given an HttpRequest and its HttpContext; it may abort by throwing HttpException.
 */
package unnamed;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

public interface Interceptor {

    void process(HttpRequest request, HttpContext context) throws HttpException;
}
