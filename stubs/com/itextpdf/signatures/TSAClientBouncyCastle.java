// Stands in for iText 7 com.itextpdf.signatures.TSAClientBouncyCastle (iText is AGPL): asks the timestamp server
// at the URL for an RFC 3161 token over a digest (BouncyCastle's TimeStampRequest, HTTP POST).
package com.itextpdf.signatures;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class TSAClientBouncyCastle {
    private final String url;

    public TSAClientBouncyCastle(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Always SHA-256 here; iText takes the digest algorithm from its constructor, with SHA-256 as
     * default.
     */
    public MessageDigest getMessageDigest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256");
    }

    /**
     * The encoded TimeStampToken the server issued for the SHA-256 imprint.
     */
    public byte[] getTimeStampToken(byte[] imprint) throws IOException, TSPException {
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);
        TimeStampRequest request = generator.generate(NISTObjectIdentifiers.id_sha256, imprint,
                BigInteger.valueOf(new SecureRandom().nextLong()));
        TimeStampResponse response = new TimeStampResponse(getTSAResponse(request.getEncoded()));
        response.validate(request);
        if (response.getTimeStampToken() == null) {
            throw new IOException("Timestamp refused: status " + response.getStatus() + " " + response.getStatusString());
        }
        return response.getTimeStampToken().getEncoded();
    }

    protected byte[] getTSAResponse(byte[] requestBytes) throws IOException {
        // No basic authentication is sent, unlike iText when a user name and password are given.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/timestamp-query");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(requestBytes);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Timestamp server answered HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }
}
