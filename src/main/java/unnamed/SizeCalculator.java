/*
 * Uses the constraint's maximum length, unchanged, as the maximum count.
 */
package unnamed;

public class SizeCalculator extends PdfSignatureOptions {
    @Override
    public int getMaxCount(ValueConstraints info) {
        return info.getMaxLength();
    }
}
