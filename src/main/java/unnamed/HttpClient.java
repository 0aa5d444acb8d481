package unnamed;

import java.io.IOException;

/**
 * Executes requests; the two deprecated accessors are only kept alongside execute.
 */
public interface HttpClient {
    @Deprecated
    Callback getParams();

    @Deprecated
    ChannelFactory getConnectionManager();

    HttpRequest execute(UriRequest request) throws IOException;
}
