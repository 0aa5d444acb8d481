/*
 * Declares what the app reads from one PDF form field: its name, type and values, its widget
 * bounds and page, its visibility and requirement flags, which kind of field it is, whether it is
 * checked or signed, and its tooltip and value constraints.
 */
package unnamed;

/**
 * One form field of a document page; positions are in PDF points, pages are 0-based.
 */
public interface FormField {
    String getName();

    FieldType getType();

    String getValue();

    String[] getValues();

    String getExportValue();

    FieldRect getOption(int index);

    double getLeft();

    double getTop();

    double getRight();

    double getBottom();

    int getPageNumber();

    boolean isReadOnly();

    boolean isHidden();

    boolean isVisible();

    boolean isRequired();

    boolean isSigned();

    boolean isSignature();

    boolean isCheckBox();

    boolean isChecked();

    boolean isTextField();

    boolean isRadioButton();

    boolean isComboBox();

    boolean isButton();

    boolean isMultiSelect();

    String getTooltip();

    ValueConstraints getActionSet();
}
