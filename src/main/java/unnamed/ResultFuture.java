package unnamed;

import java.util.concurrent.TimeoutException;
import org.apache.http.HttpConnection;

import java.util.concurrent.TimeUnit;

/**
 * A Future for obtaining a {@link HttpConnection}.
 *
 */
@Deprecated
public interface ResultFuture
{
	/**
	 * Blocks until the {@link HttpConnection} can be retrieved.
	 *
	 * @param timeOut
	 *            the maximum time to wait
	 * @param units
	 *            the time unit of the time out argument
	 * @return the connection
	 * @throws InterruptedException
	 *             if the current thread was interrupted while waiting
	 * @throws TimeoutException
	 *             if the wait timed out
	 */
	HttpConnection get (long timeOut, TimeUnit units) throws InterruptedException, TimeoutException;

	/**
	 * Cancels this operation.
	 */
	void cancel();
}
