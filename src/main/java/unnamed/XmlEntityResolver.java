package unnamed;

/**
 * Maps a public and system identifier pair to a Listener2.
 */
public interface XmlEntityResolver {
    Listener2 resolveEntity(String publicId, String systemId);
}
