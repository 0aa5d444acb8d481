package unnamed;

/**
 * How many entries a field's constraints allow.
 */
public abstract class PdfSignatureOptions {

    public abstract int getMaxCount(ValueConstraints info);
}
