/*
 * Single-method contract for sending an HTTP message over a given route with its context and
 * params, returning the response or throwing on I/O or protocol errors.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpMessage;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Executes a request on a route and returns its response.
 */
public interface RequestExecutor {
    CloseableHttpResponse execute(HttpRoute route, HttpMessage request, HttpContext context, HttpParams params)
            throws IOException, HttpException;
}
