/*
 * Session output buffer for the Apache HTTP client that writes to a socket's output stream.
 */
package unnamed;

import org.apache.http.impl.io.AbstractSessionOutputBuffer;
import org.apache.http.params.HttpParams;
import org.apache.http.util.Args;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public class SocketOutputBuffer extends AbstractSessionOutputBuffer {

    public SocketOutputBuffer(final Socket socket, final int buffersize, HttpParams metrics) throws IOException {
        super();
        Args.notNull(socket, "Socket");
        // A negative size takes the socket's send buffer size. Anything below 1024 is raised to
        // 1024, e.g. -1 with a 512-byte send buffer gives 1024.
        int size = (buffersize < 0) ? socket.getSendBufferSize() : buffersize;
        // enforce a minimum buffer size of 1024 bytes
        init(socket.getOutputStream(), size < 1024 ? 1024 : size, metrics);
    }

}
