package unnamed;

/**
 * Places a signature field around a found tag.
 */
public final class SignatureFieldFactory {

    /**
     * The field reaches from the tag's point by the given margins (left, bottom, right, top), or by
     * the signature.left/bottom/right/top settings when none are given.
     */
    public static FormField addSignatureField(PdfDocument2 document, String name, TextLocation location, boolean required, FieldRect margins) {
        FieldRect m = margins != null ? margins : new FieldRect(Config.getSignatureLeft(), Config.getSignatureBottom(),
                Config.getSignatureRight(), Config.getSignatureTop());
        FieldRect rect = new FieldRect(location.getX() - m.getLeft(), location.getY() - m.getBottom(),
                location.getX() + m.getRight(), location.getY() + m.getTop());
        return document.addSignatureField(name, location.getPageIndex(), rect, required);
    }
}
