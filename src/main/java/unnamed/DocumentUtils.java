/*
 * Tells whether a document is signed: true as soon as any form field reports a signature, false
 * when there are no fields.
 */
package unnamed;

public final class DocumentUtils {

    public static boolean isSigned(PdfDocument2 document) {
        for (FormField field : document.getFields()) {
            if (field.isSigned()) {
                return true;
            }
        }
        return false;
    }
}
