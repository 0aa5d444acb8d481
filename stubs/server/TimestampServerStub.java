/*
 * Stands in for the timestamp server (TSA) that the licence's tsa_url names and for the external
 * seal service that the licence's sealUrl names. POST /tsa takes an RFC 3161 request
 * (application/timestamp-query) and answers a token signed with BouncyCastle by a key and
 * timestamping certificate made at start. POST /seal takes {"subscriberId", "digest" (Base64 of a
 * SHA-256 digest)} and answers {"signature"}: RSA PKCS#1 v1.5 over that digest with the seal's own
 * key; getSealCertificate() is the certificate that goes into seal.cer. Only SUBSCRIBER is served.
 * It listens on the loopback address only. Run by hand: java server.TimestampServerStub [port];
 * tests start it on a free port with new TimestampServerStub(0).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public class TimestampServerStub {

    public static final String SUBSCRIBER = "subscriber-1";

    public final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final KeyPair tsaKeys = newKeyPair();
    public final X509Certificate tsaCertificate = certificate(tsaKeys, "CN=Timestamp stand-in", true);
    public final KeyPair sealKeys = newKeyPair();
    public final X509Certificate sealCertificate = certificate(sealKeys, "CN=Seal stand-in", false);

    public TimestampServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tsa", this::timestamp);
        server.createContext("/seal", this::seal);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public X509Certificate getSealCertificate() {
        return sealCertificate;
    }

    public void stop() {
        server.stop(0);
    }

    public void timestamp(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        byte[] query = readBody(exchange);
        try {
            TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                    new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", tsaKeys.getPrivate(), tsaCertificate),
                    new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                    new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1"));
            tokens.addCertificates(new JcaCertStore(Collections.singletonList(tsaCertificate)));
            TimeStampResponseGenerator responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
            byte[] reply = responses.generate(new TimeStampRequest(query), BigInteger.valueOf(System.nanoTime()), new Date()).getEncoded();
            send(exchange, 200, "application/timestamp-reply", reply);
        } catch (Exception e) {
            // A request that cannot be parsed gets HTTP 400 with a plain-text body here, whereas
            // an RFC 3161 server answers it with an application/timestamp-reply whose status is
            // rejection.
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public void seal(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        JsonObject request = JsonParser.parseString(new String(readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!request.has("subscriberId") || !SUBSCRIBER.equals(request.get("subscriberId").getAsString())) {
            send(exchange, 403, "application/json", "{\"message\":\"Unknown subscriber\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] signature = signDigest(sealKeys.getPrivate(), Base64.getDecoder().decode(request.get("digest").getAsString()));
        JsonObject reply = new JsonObject();
        reply.addProperty("signature", Base64.getEncoder().encodeToString(signature));
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * RSA PKCS#1 v1.5 over a SHA-256 digest made elsewhere, as a signing card does.
     */
    public static byte[] signDigest(PrivateKey key, byte[] digest) {
        try {
            Signature rsa = Signature.getInstance("NONEwithRSA");
            rsa.initSign(key);
            rsa.update(new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), digest).getEncoded());
            return rsa.sign();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A self-signed certificate for the keys, valid from yesterday for a year.
     */
    public static X509Certificate certificate(KeyPair keys, String subject, boolean timeStamping) {
        return certificate(keys, subject, builder -> {
            if (timeStamping) {
                builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
            }
        });
    }

    /** What a certificate adds to the builder beyond its subject and validity. */
    public interface Extensions {
        void add(JcaX509v3CertificateBuilder builder) throws IOException;
    }

    public static X509Certificate certificate(KeyPair keys, String subject, Extensions extensions) {
        try {
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(subject),
                    BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 365 * 86400000L),
                    new X500Name(subject), keys.getPublic());
            extensions.add(builder);
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        TimestampServerStub stub = new TimestampServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 18084);
        System.out.println("Timestamp server stand-in at " + stub.getUrl() + "/tsa, seal at " + stub.getUrl()
                + "/seal (subscriberId " + SUBSCRIBER + ")");
    }
}
