/*
 * Supplies XML input sources for a signature and for a named signature field.
 */
package unnamed;

public interface SignatureProvider extends XmlEntityResolver {

    org.xml.sax.InputSource createSignature(String name, String date, String reason, String location);

    org.xml.sax.InputSource createSignatureField(String fieldName, String value);
}
