package unnamed;

/**
 * A font loader that keeps what its delegate loads in a cache folder.
 */
public class CachedFontLoader implements FontLoader {

    public final String id;
    public final String name;
    public final java.io.File cacheDir;
    public final String uri;
    public final FontLoader delegate;

    public CachedFontLoader(String id, String name, java.io.File cacheDir, String uri, FontLoader delegate) {
        this.id = id;
        this.name = name;
        this.cacheDir = cacheDir;
        this.uri = uri;
        this.delegate = delegate;
    }
}
