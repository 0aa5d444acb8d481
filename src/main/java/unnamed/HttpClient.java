/*
 * Minimal HTTP client contract: execute sends a request and returns its response or throws
 * IOException. The params and connection-manager accessors are deprecated.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;

import java.io.IOException;

public interface HttpClient {
    @Deprecated
    HttpParams getParams();

    @Deprecated
    ClientConnectionManager getConnectionManager();

    HttpResponse execute(HttpUriRequest request) throws IOException;
}
