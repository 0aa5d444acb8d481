/*
 * A form field of signature type that exists only in memory. Its name, page and rectangle are
 * fixed at construction, and every geometry getter reads that rectangle. It reports itself as
 * visible, editable, optional and unsigned, and it has no value, export value, tooltip or action
 * set. Code that treats it as a field therefore sees an empty, unsigned signature box.
 */
package unnamed;

/**
 * A signature field the user places by long-pressing a page; it exists only on screen until it is
 * signed and added to the document.
 */
public class AnywhereSignatureField implements FormField {

    public final String name;
    public final int page;
    /**
     * Stored as passed, not copied. getOption and the four edge getters all read this one object.
     */
    public final FieldRect rect;

    public AnywhereSignatureField(String name, int page, FieldRect rect) {
        this.name = name;
        this.page = page;
        this.rect = rect;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FieldType getType() {
        return FieldType.SIGNATURE;
    }

    @Override
    public String getValue() {
        // It has no value until it is signed. getValues returns an empty array rather than null,
        // so callers can iterate it without a check.
        return null;
    }

    @Override
    public String[] getValues() {
        return new String[0];
    }

    @Override
    public String getExportValue() {
        return null;
    }

    @Override
    public FieldRect getOption(int index) {
        // The index is ignored: every index returns the same rectangle.
        return rect;
    }

    @Override
    public double getLeft() {
        return rect.getLeft();
    }

    @Override
    public double getTop() {
        return rect.getTop();
    }

    @Override
    public double getRight() {
        return rect.getRight();
    }

    @Override
    public double getBottom() {
        return rect.getBottom();
    }

    @Override
    public int getPageNumber() {
        return page;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isSigned() {
        return false;
    }

    @Override
    public boolean isSignature() {
        return true;
    }

    @Override
    public boolean isCheckBox() {
        return false;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isTextField() {
        return false;
    }

    @Override
    public boolean isRadioButton() {
        return false;
    }

    @Override
    public boolean isComboBox() {
        return false;
    }

    @Override
    public boolean isButton() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public String getTooltip() {
        return null;
    }

    @Override
    public ValueConstraints getActionSet() {
        return null;
    }
}
