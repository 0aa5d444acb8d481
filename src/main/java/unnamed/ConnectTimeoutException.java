/*
 * Reports a failed or timed-out connection attempt to an HttpHost, builds its message from the
 * host, any resolved addresses and the underlying IOException, and keeps that exception as its
 * cause.
 */
package unnamed;

import org.apache.http.HttpHost;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.Arrays;

public class ConnectTimeoutException extends InterruptedIOException {

    public final HttpHost remote;

    public ConnectTimeoutException(final IOException cause, final HttpHost host, final InetAddress... remoteAddresses) {
        // format is static, so it can build the message before super runs; initCause then links
        // the original exception.
        super(format(cause, host, remoteAddresses));
        this.remote = host;
        initCause(cause);
    }

    public ConnectTimeoutException(final String message) {
        super(message);
        this.remote = null;
    }

    /**
     * With no host, addresses or cause message the result is "Connect to remote host timed out"; a
     * cause message replaces the ending with " failed: " plus that message.
     */
    static String format(final IOException cause, final HttpHost host, final InetAddress... remoteAddresses) {
        final String address = (host != null) ? host.toHostString() : "remote host";
        final String cs = (remoteAddresses != null && remoteAddresses.length > 0)
                ? " " + Arrays.asList(remoteAddresses) : "";
        String cause2 = " timed out";
        if (cause != null && cause.getMessage() != null) {
            cause2 = " failed: " + cause.getMessage();
        }
        return "Connect to " + address + cs + cause2;
    }
}
