/*
 * Extends Cookie with a presence check and a value lookup for named attributes.
 */
package unnamed;

public interface ElementWithAttributes extends Cookie {
    boolean hasAttribute(String attribute);

    String getAttribute(String attribute);
}
