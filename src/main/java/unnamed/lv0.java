package unnamed;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public class lv0 extends k0 {

    public lv0(final Socket socket, final int buffersize, h10 metrics) throws IOException {
        super();
        y4.i(socket, "Socket");
        // A negative buffersize uses the socket's send buffer size. A requested 512 is raised to
        // 1024.
        int size = (buffersize < 0) ? socket.getSendBufferSize() : buffersize;
        // enforce a minimum buffer size of 1024 bytes
        g(socket.getOutputStream(), size < 1024 ? 1024 : size, metrics);
    }

}
