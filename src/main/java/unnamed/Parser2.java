package unnamed;

import java.io.InputStream;

public abstract class Parser2 {

    public abstract void handleResponse(Response response);

    public abstract void handleRequest(XmlEntityResolver entityResolver);

    /**
     * A null stream is rejected with IllegalArgumentException. Otherwise the stream is wrapped in
     * org.xml.sax.InputSource and passed to parseStream.
     */
    public TaskStore parse(InputStream inputStream) throws WrappedException {
        if (inputStream == null) {
            throw new IllegalArgumentException("InputStream cannot be null");
        }
        return parseStream(new org.xml.sax.InputSource(inputStream));
    }

    public abstract TaskStore parseStream(org.xml.sax.InputSource listener) throws WrappedException;

    public abstract TaskStore createEmptyResult();

}
