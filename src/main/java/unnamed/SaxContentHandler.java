/*
 * Declares SAX-style callbacks for document, element, prefix-mapping, text, whitespace,
 * processing-instruction and skipped-entity events. Element attributes arrive as
 * org.xml.sax.Attributes and the locator as a KeyedItem. The content callbacks may throw
 * WrappedException; the prefix-mapping, locator and skipped-entity callbacks declare none.
 */
package unnamed;

public interface SaxContentHandler {
    void characters(char[] ch, int start, int length)
            throws WrappedException;

    void endDocument()
            throws WrappedException;

    void endElement(String uri, String localName, String qName)
            throws WrappedException;

    void endPrefixMapping(String prefix);

    void ignorableWhitespace(char[] ch, int start, int length)
            throws WrappedException;

    void processingInstruction(String target, String data)
            throws WrappedException;

    void setDocumentLocator(KeyedItem locator);

    void skippedEntity(String name);

    void startDocument()
            throws WrappedException;

    void startElement(String uri, String localName, String qName,
                      org.xml.sax.Attributes atts)
            throws WrappedException;

    void startPrefixMapping(String prefix, String uri);
}
