/*
 * Receives SAX parse problems by severity; only warning cannot rethrow, while error and fatalError
 * may.
 */
package unnamed;

public interface ErrorHandler {
    public void warning(org.xml.sax.SAXParseException exception);

    public void error(org.xml.sax.SAXParseException exception) throws org.xml.sax.SAXParseException;

    public void fatalError(org.xml.sax.SAXParseException exception) throws org.xml.sax.SAXParseException;
}
