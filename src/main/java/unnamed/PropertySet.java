/*
 * A SAX-style configuration contract: flags and properties are set by name and may throw SAX
 * not-recognized or not-supported exceptions, alongside registration of a content handler, an
 * input source, an entity resolver and an error handler.
 */
package unnamed;

public interface PropertySet
{
    public abstract boolean hasProperty( String name )
            throws org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException;

    public abstract void setFlag( String name, boolean state )
            throws org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException;

    public abstract void setProperty( String name, Object value )
            throws org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException;
    public abstract void addHandler(SaxContentHandler handler);

    void addListener(org.xml.sax.InputSource listener);

    void addSink(XmlEntityResolver resolver);

    void addSource(ErrorHandler errorHandler);
}
