// Stands in for iText 7 com.itextpdf.signatures.TSAClientBouncyCastle (iText is AGPL): the timestamp server's URL.
package com.itextpdf.signatures;

public class TSAClientBouncyCastle {
    private final String url;

    public TSAClientBouncyCastle(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
