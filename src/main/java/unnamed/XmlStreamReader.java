/*
 * Declares a pull-style XML reader: callers advance with next() while hasNext() holds, then read
 * the current event's type, name, namespace, text and indexed attributes. Text is exposed both as
 * a String and as a char array with an offset and a length.
 */
package unnamed;

public interface XmlStreamReader {
    int getAttributeCount();

    Value2 getNamespaceContext();

    String getAttributeLocalName(int index);

    char[] getTextCharacters();

    String getText();

    String getEncoding();

    int getEventType();

    String getLocalName();

    ErrorInfo getLocation();

    String getPrefix();

    String getAttributeValue(int index);

    boolean hasNext();

    String getAttributePrefix(int index);

    boolean isAttributeSpecified(int index);

    String getAttributeNamespace(int index);

    String getAttributeType(int index);

    int getDepth();

    String getNamespaceUri();

    int next();

    int getTextLength();

    int getTextOffset();

    String getAttributeQName(int index);
}
