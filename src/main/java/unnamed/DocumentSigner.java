package unnamed;

import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.File;

/**
 * Makes the working copy of a document and opens it: the source is copied to signedPath, or
 * decrypted there when a key is given.
 */
public final class DocumentSigner {
    public static final Logger2 LOG = new Logger2("DocumentSigner");

    public static Result3<PdfDocument2> loadDocument(String path, String signedPath, byte[] key, ResourceFactory factory) {
        try {
            if (key != null) {
                Crypto.decryptFile(path, signedPath, key);
            } else {
                org.apache.commons.io.FileUtils.copyFile(new File(path), new File(signedPath));
            }
            return Result3.success(factory.create(signedPath));
        } catch (Exception e) {
            LOG.errorWithException("Cannot load document " + path, e);
            return Result3.error(ErrorCode.ERROR, e.getMessage());
        }
    }
}
