/*
 * Counts a document's signature fields that are signed; unsigned signature fields and other fields
 * don't count.
 */
package unnamed;

public class SignatureProfileUtils {

    public static int getSignatureCount(PdfDocument2 document) {
        int count = 0;
        for (FormField field : document.getFields()) {
            if (field.isSignature() && field.isSigned()) {
                count++;
            }
        }
        return count;
    }
}
