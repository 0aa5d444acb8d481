package unnamed;

/**
 * Creates signature listeners and also carries the XmlEntityResolver contract.
 */
public interface SignatureProvider extends XmlEntityResolver {

    Listener2 createSignature(String name, String date, String reason, String location);

    Listener2 createSignatureField(String fieldName, String value);
}
