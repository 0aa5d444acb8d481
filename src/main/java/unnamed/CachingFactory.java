/*
 * Wraps another font loader factory so that each loader it creates is a CachedFontLoader around
 * the delegate's loader, given the request id and source URI plus this factory's name and cache
 * directory.
 */
package unnamed;

import java.io.File;

public class CachingFactory implements FontLoader.Factory {
    public final String name;
    public final File cacheDir;
    public final FontLoader.Factory delegate;

    public CachingFactory(String name, File cacheDir, FontLoader.Factory delegateFactory) {
        this.name = name;
        this.cacheDir = cacheDir;
        this.delegate = delegateFactory;
    }

    @Override
    public FontLoader create(FontLoader.Params params) {
        return new CachedFontLoader(params.id, this.name, this.cacheDir, params.source.uri, this.delegate.create(params));
    }
}
