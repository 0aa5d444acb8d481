/*
 * Indexed view of XmlNode items, with getLength giving the count.
 */
package unnamed;

public interface XmlNodeList {
    XmlNode item(int index);

    int getLength();
}
