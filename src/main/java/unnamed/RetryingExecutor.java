/*
 * Wraps another request executor and sends the request again while the retry strategy asks for it
 * and the request is repeatable. Each rejected response is closed and the strategy's interval is
 * slept. The saved headers are restored before the next attempt. The first accepted response, or
 * any response to a request that cannot be repeated, is returned open to the caller.
 */
package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpMessage;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

import java.io.IOException;
import java.io.InterruptedIOException;

public class RetryingExecutor implements RequestExecutor {

    public final RequestExecutor executor;
    public final ServiceUnavailableRetryStrategy retryStrategy;

    public final Log log = LogFactory.getLog(this.getClass());

    public RetryingExecutor(final RequestExecutor executor, final ServiceUnavailableRetryStrategy retryStrategy) {
        Args.notNull(executor, "HTTP request executor");
        Args.notNull(retryStrategy, "Retry strategy");
        this.executor = executor;
        this.retryStrategy = retryStrategy;
    }

    @Override
    public CloseableHttpResponse execute(final HttpRoute httpRequest, final HttpMessage request, final HttpContext context,
            final HttpParams params) throws IOException, HttpException {
        // Attempt counter passed to the strategy: the first call sees 1, the second 2.
        int i = 1;
        // Headers are saved before the first attempt so each retry starts from the same set.
        Header[] headers = request.getAllHeaders();
        // Re-executes while the strategy asks for a retry and the request can be repeated.
        while (true) {
            CloseableHttpResponse response = this.executor.execute(httpRequest, request, context, params);
            try {
                if ((this.retryStrategy.retryRequest(response, i, context)) && (MessageUtils.isRepeatable(request))) {
                    // The rejected response is closed before the wait so it does not hold its
                    // resources while the thread sleeps.
                    response.close();
                    long delay = this.retryStrategy.getRetryInterval();
                    if (delay > 0L) {
                        try {
                            log.trace("Wait for " + delay);
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag before turning the interruption into an
                            // IOException this method declares.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                    request.setHeaders(headers);
                    i++;
                } else {
                    return response;
                }
            } catch (RuntimeException e) {
                // A runtime failure from the strategy or the repeatability check closes the
                // current response before rethrowing.
                response.close();
                throw e;
            }
        }
    }
}
