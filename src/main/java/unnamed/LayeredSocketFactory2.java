/*
 * Socket factory contract adding a method that layers a new socket over an existing one for a
 * target host and port.
 */
package unnamed;

import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.Socket;

public interface LayeredSocketFactory2 extends ConnectionSocketFactory {

    Socket createLayeredSocket(
            Socket socket,
            String target,
            int port,
            HttpContext authOptions) throws IOException;

}
