/*
 * Deprecated channel that forwards requests, pings, data, headers and objects to a volatile
 * ChannelState. Each forwarding method reads the state once. It then passes it to checkConnection,
 * which throws ConnectionShutdownException when the state is null or the inherited isReleased is
 * true. close and shutdown both shut the state down first, then close or shut down the inherited
 * wrapped connection, skipping whichever is null.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.ConnectionShutdownException;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.SocketException;

@Deprecated
public abstract class ConnectionChannel extends Channel {

	/**
	 * Volatile because reset can clear it while another thread is sending.
	 */
	public volatile ChannelState connection;

	/**
	 * Creates a new managed connection channel.
	 *
	 * @param connectionState   The connection state, must not be {@code null}.
	 * @param channelFactory The channel factory.
	 */
	public ConnectionChannel(final ClientConnectionManager channelFactory, final ChannelState connectionState) {
		// The superclass receives the state's connection field, so connectionState must not be
		// null.
		super(channelFactory, connectionState.connection);
		this.connection = connectionState;
	}

	@Override
	public void sendRequest(final HttpRoute request,
                            final HttpContext context,
                            final HttpParams callback) throws IOException {
		// The local copy makes the check and the call use the same object, even if reset runs in
		// between.
		ChannelState cs = getConnection();
		checkConnection(cs);
		cs.sendRequest(request, context, callback);
	}

	@Override
	public void sendPing(boolean ack, final HttpParams callback) throws IOException {
		ChannelState cs = getConnection();
		checkConnection(cs);
		cs.sendPing(ack, callback);
	}

	@Override
	public void sendData(HttpHost bytes, boolean eom, final HttpParams callback) throws IOException {
		ChannelState cs = getConnection();
		checkConnection(cs);
		cs.sendData(bytes, eom, callback);
	}

	@Override
	public void sendHeaders(final HttpContext context,
                            final HttpParams callback) throws IOException {

		ChannelState cs = getConnection();
		checkConnection(cs);
		cs.sendHeaders(context, callback);
	}

	@Override
	public void close() throws IOException {
		ChannelState cs = getConnection();
		if (cs != null) {
			// Even close shuts the state down; only the wrapped connection is actually closed.
			cs.shutdown();
		}
		OperatedClientConnection conn = getWrappedConnection();
		if (conn != null) {
			conn.close();
		}
	}

	@Override
	public synchronized void reset() {
		// The state is cleared first, so later sends fail checkConnection instead of reaching a
		// reset connection.
		this.connection = null;
		super.reset();
	}

	@Override
	public HttpRoute getMessage() {
		ChannelState cs = getConnection();
		checkConnection(cs);
		// Returns null while the state has no current value.
		return cs.current == null ? null : cs.current.toRoute();
	}

	public void checkConnection(ChannelState cs) {
		if (isReleased() || cs == null) {
			throw new ConnectionShutdownException();
		}
	}

	@Deprecated
	public ChannelState getConnection() {
		return connection;
	}

	@Override
	public void writeObject(Object data) {
		ChannelState cs = getConnection();
		checkConnection(cs);
		cs.writeObject(data);
	}

	@Override
	public void shutdown() throws IOException {
		ChannelState cs = getConnection();
		if (cs != null) {
			cs.shutdown();
		}
		OperatedClientConnection conn = getWrappedConnection();
		if (conn != null) {
			conn.shutdown();
		}
	}

}
