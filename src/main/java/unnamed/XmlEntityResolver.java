package unnamed;

/**
 * Maps a public and system identifier pair to a org.xml.sax.InputSource.
 */
public interface XmlEntityResolver {
    org.xml.sax.InputSource resolveEntity(String publicId, String systemId);
}
