/*
 * Pairs a private key type with its X.509 chain; Args.notNull rejects a null key type, while the
 * chain is stored as given and printed by toString as type:[...].
 */
package unnamed;

import org.apache.http.util.Args;

import java.security.cert.X509Certificate;
import java.util.Arrays;

@Deprecated
public final class KeyCertificateInfo {

    public final String keyType;
    public final X509Certificate[] certificateChain;

    public KeyCertificateInfo(String keyType, X509Certificate[] certificateChain) {
        this.keyType = Args.notNull(keyType, "Private key type");
        this.certificateChain = certificateChain;
    }

    @Override
    public String toString() {
        return keyType + ":" + Arrays.toString(certificateChain);
    }
}
