// Stands in for iText 7 com.itextpdf.io.source.RandomAccessSourceFactory (iText is AGPL): reads the stream whole.
package com.itextpdf.io.source;

import java.io.IOException;
import java.io.InputStream;

public class RandomAccessSourceFactory {
    public IRandomAccessSource createSource(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        return () -> bytes;
    }
}
