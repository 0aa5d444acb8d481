/*
 * Node contract for an XML tree. It covers type, name, value, prefix and namespace accessors,
 * navigation to parent, children and siblings, and child insertion, removal and replacement.
 * Attributes and the owner document are exposed as standard DOM types.
 */
package unnamed;

public interface XmlNode {
  short getNodeType();
  String getNodeValue();
  void setNodeValue(String nodeValue);
  String getNodeName();
  TaskStore getSchemaInfo();
  XmlNode appendChild(XmlNode newChild);
  XmlNode cloneDeep(boolean deep);
  org.w3c.dom.NamedNodeMap getAttributes();
  String getLocalName();
  String getPrefix();
  void setPrefix(String prefix);
  String getNamespaceURI();
  String getBaseURI();
  boolean hasAttributes();
  org.w3c.dom.Document getOwnerDocument();
  XmlNode getParentNode();
  XmlNode getFirstChild();
  XmlNode getLastChild();
  XmlNode getPreviousSibling();
  XmlNode getNextSibling();
  boolean hasChildNodes();
  String getTextContent();
  boolean isEqualNode(XmlNode arg);
  XmlNode insertBefore(XmlNode newChild, XmlNode refChild);
  XmlNode removeChild(XmlNode oldChild);
  void normalize();
  void setTextContent(String textContent);
  XmlNode replaceChild(XmlNode newChild, XmlNode oldChild);
}
