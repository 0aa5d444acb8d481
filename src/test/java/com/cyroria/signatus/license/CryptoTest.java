/*
 * Robolectric tests of Crypto's native AES. They cover plain and 256-bit modes with additional
 * data, string and file helpers, and LicenseUtils' field helpers. Keys come from SecureRandom per
 * call, so each test uses keys unknown to the code under test. One test round-trips with the real
 * key. The other shows that a wrong, empty or rejected key, or wrong additional data, yields null
 * or bytes other than the plaintext.
 */
package com.cyroria.signatus.license;

import static com.cyroria.signatus.license.LicenceTestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.LicenseManager;

/**
 * The native AES of libhello-libs: a caller's real key round-trips, a missing or hidden key gives
 * no plaintext.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CryptoTest {

    /**
     * Contains the word "signed", so the ciphertext can be searched for it.
     */
    static final byte[] DOCUMENT = "%PDF-1.7 signed document".getBytes();

    /**
     * Each call returns fresh random bytes, so two calls give different keys in practice.
     */
    static byte[] key(int length) {
        byte[] key = new byte[length];
        new SecureRandom().nextBytes(key);
        return key;
    }

    @Test
    public void aRealKeyRoundTrips() throws Exception {
        // The three AES key sizes: 16, 24 and 32 bytes, that is 128, 192 and 256 bits.
        for (int length : new int[]{16, 24, 32}) {
            byte[] key = key(length);
            byte[] encrypted = Crypto.encrypt(DOCUMENT, key, null, 0);
            // ISO-8859-1 maps each byte to one char, so this searches the raw ciphertext for the
            // plaintext word.
            assertFalse(new String(encrypted, "ISO-8859-1").contains("signed"));
            assertArrayEquals(DOCUMENT, Crypto.decrypt(encrypted, key, null, 0));
        }

        byte[] key = key(32);
        byte[] aad = key(16);
        assertArrayEquals(DOCUMENT, Crypto.decrypt256(Crypto.encrypt256(DOCUMENT, key, aad), key, aad));
        // The boolean flag must be the same on both sides of the round trip.
        assertEquals("user;pw", Crypto.decryptString(Crypto.encryptString("user;pw", key, true), key, true));

        File encrypted = File.createTempFile("signed", ".enc");
        File plain = new File(encrypted.getPath() + ".pdf");
        Files.write(encrypted.toPath(), Crypto.encrypt(DOCUMENT, key, null, 0));
        // Reads the file written by encrypt and writes the plaintext to the second path.
        Crypto.decryptFile(encrypted.getPath(), plain.getPath(), key);
        assertArrayEquals(DOCUMENT, Files.readAllBytes(plain.toPath()));
    }

    @Test
    public void aWrongMissingOrHiddenKeyGivesNoPlaintext() {
        byte[] key = key(32);
        byte[] aad = key(16);
        byte[] sealed = Crypto.encrypt256(DOCUMENT, key, aad);
        // A different key gives null, not garbage.
        assertNull(Crypto.decrypt256(sealed, key(32), aad));
        // Additional data other than what sealed the bytes also gives null.
        assertNull(Crypto.decrypt256(sealed, key, key(16)));
        // The plain mode with a wrong key returns bytes, but not the plaintext.
        assertFalse(Arrays.equals(DOCUMENT, Crypto.decrypt(Crypto.encrypt(DOCUMENT, key, null, 0), key(32), null, 0)));

        // An empty key is refused in both directions with null.
        assertNull(Crypto.encrypt(DOCUMENT, LicenseUtils.emptyBytes, null, 0));
        assertNull(Crypto.decrypt256(sealed, LicenseUtils.emptyBytes, aad));
        assertNull(Crypto.decryptString("c2VjcmV0", LicenseUtils.emptyBytes, true));
        // A 20-byte key, which is no AES size, with mode 1 is refused with null.
        assertNull(Crypto.encrypt(DOCUMENT, key(20), null, 1));

        // The settings key and the built-in certificate password are hidden: nothing is opened.
        assertEquals("secret", LicenseUtils.encryptField("secret"));
        // decryptField hands the input back unchanged when it cannot open it.
        assertEquals("{\"\":\"c2VjcmV0\"}", LicenseUtils.decryptField("{\"\":\"c2VjcmV0\"}"));
        assertNull(LicenseManager.getCertificatePassword(app()));
    }
}
