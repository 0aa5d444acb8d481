/*
 * Wraps an HTTP entity whose content comes from a managed client connection, and releases that
 * connection when the content reaches its end, when its stream is closed or aborted, after
 * writeTo, or on close. getContent wraps the content in an EofSensorInputStream that calls back
 * into this object through the EofSensorWatcher methods. With reuseConnection set, normal
 * completion marks the connection reusable; otherwise it is marked not reusable, and abort and
 * close shut it. Every path ends in releaseManagedConnection, which nulls the field.
 */
package unnamed;

import java.io.Closeable;
import org.apache.http.conn.EofSensorInputStream;
import org.apache.http.conn.EofSensorWatcher;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.util.Args;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

@Deprecated
public class ManagedEntityWrapper extends EntityWrapper implements EofSensorWatcher, Closeable {

    public final boolean reuseConnection;
    public ManagedClientConnection connection;

    public ManagedEntityWrapper(final ContentEntity wrappedEntity, final ManagedClientConnection ref, final boolean reuseConnection) {
        super(wrappedEntity);
        Args.notNull(ref, "Connection");
        this.connection = ref;
        this.reuseConnection = reuseConnection;
    }

    @Override
    public InputStream getContent() {
        // Each call builds a new sensor stream over the wrapped content, with this object as its
        // watcher.
        return new EofSensorInputStream(this.wrappedEntity.getContent(), this);
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        super.writeTo(outStream);
        // Consume the rest of the entity and release the connection.
        finish();
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean streamClosed(final InputStream wrapped) throws IOException {
        try {
            if (this.connection != null) {
                if (this.reuseConnection) {
                    wrapped.close();
                    this.connection.markReusable();
                } else {
                    this.connection.unmarkReusable();
                }
            }
        } finally {
            releaseManagedConnection();
        }
        // Returning false, as in the other two callbacks, tells EofSensorInputStream not to close
        // the wrapped stream itself.
        return false;
    }

    @Override
    public boolean streamAbort(final InputStream wrapped) throws IOException {
        if (this.connection != null) {
            // Closes the connection, then releases it and sets the field to null.
            try {
                this.connection.close();
            } finally {
                releaseManagedConnection();
            }
        }
        return false;
    }

    @Override
    public void close() throws IOException {
        if (this.connection != null) {
            try {
                this.connection.close();
            } finally {
                releaseManagedConnection();
            }
        }
    }

    public void releaseManagedConnection() throws IOException {
        if (this.connection != null) {
            try {
                this.connection.releaseConnection();
            } finally {
                // The field is nulled in finally even if releaseConnection throws, so every later
                // finish, close or watcher callback finds null and does nothing.
                this.connection = null;
            }
        }
    }

    @Override
    public boolean eofDetected(final InputStream wrapped) throws IOException {
        try {
            if (this.connection != null) {
                if (this.reuseConnection) {
                    // This is read before the close, so the catch below can tell whether a socket
                    // error came from a connection that was open at that point.
                    final boolean open = this.connection.isOpen();
                    try{
                        wrapped.close();
                        this.connection.markReusable();
                    } catch (final SocketException sex) {
                        // only rethrow if the connection was open before
                        if (open) {
                            throw sex;
                        }
                    }
                } else {
                    this.connection.unmarkReusable();
                }
            }
        } finally {
            releaseManagedConnection();
        }
        return false;
    }

    /**
     * Consumes the remaining content if needed and releases the connection.
     */
    public final void finish() throws IOException {
        // Once the connection is released this returns at once, so the work runs at most once.
        if (this.connection == null) {
            return;
        }
        try {
            if (this.reuseConnection) {
                StreamUtils2.ensureConsumed(this.wrappedEntity);
                this.connection.markReusable();
            } else {
                this.connection.unmarkReusable();
            }
        } finally {
            releaseManagedConnection();
        }
    }
}
