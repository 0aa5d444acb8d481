package unnamed;

import java.util.ArrayList;

/**
 * One entry of a form descriptor: type is how the value goes into the PDF ("acrofield", "text",
 * "check_box", ...), inputType the view that shows it ("EditText", "Checkbox", "Spinner", ...).
 */
public class FormField2 {
    public String type;
    public String label;
    public String value;
    public String inputType;
    public String handler;
    public String validator;
    public String validatorArgument;
    public String listener;
    public int listenerChild = -1;
    public int pdfX;
    public int pdfY;
    public int fontSize;
    public String acroFieldName;
    public String mirrorName;
    public int keyboardType;
    public String defaultValue;
    public String[] values;
    public ArrayList<FormField2> children = new ArrayList<FormField2>();
    public int order;

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) { this.type = type; }
    public void setLabel(String label) { this.label = label; }
    public void setValue(String value) { this.value = value; }

    /**
     * The value read from the template also becomes the default that msg_set_defaults restores.
     */
    public void setValueWithFlag(String value, boolean isDefault) {
        this.value = value;
        if (isDefault) {
            this.defaultValue = value;
        }
    }

    /**
     * A field's default is its descriptor value until the template gives one.
     */
    public String getDefaultValue() { return defaultValue != null ? defaultValue : value; }
    public String getInputType() { return inputType; }
    public void setInputType(String inputType) { this.inputType = inputType; }
    public String getHandlerKey() { return handler; }
    public void setHandler(String handler) { this.handler = handler; }
    public String getValidatorType() { return validator; }
    public void setValidator(String validator) { this.validator = validator; }
    public String getValidatorParams() { return validatorArgument; }
    public void setValidatorArgument(String validatorArgument) { this.validatorArgument = validatorArgument; }
    public String getListenerKey() { return listener; }
    public void setListener(String listener) { this.listener = listener; }
    public int getListenerParam() { return listenerChild; }
    public void setListenerChild(int listenerChild) { this.listenerChild = listenerChild; }
    public int getX() { return pdfX; }
    public void setPdfX(int pdfX) { this.pdfX = pdfX; }
    public int getY() { return pdfY; }
    public void setPdfY(int pdfY) { this.pdfY = pdfY; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public String getAcroFieldName() { return acroFieldName; }
    public void setAcroFieldName(String acroFieldName) { this.acroFieldName = acroFieldName; }
    public String getMirrorName() { return mirrorName; }
    public void setMirrorName(String mirrorName) { this.mirrorName = mirrorName; }
    public int getKeyboardType() { return keyboardType; }
    public void setKeyboardType(int keyboardType) { this.keyboardType = keyboardType; }
    public String[] getValues() { return values; }
    public void setValues(String[] values) { this.values = values; }
    public ArrayList<FormField2> getChildren() { return children; }
    public void setChildren(ArrayList<FormField2> children) { this.children = children; }

    /**
     * The order is also the id of the field's view.
     */
    public int getViewId() { return order; }
    public void setOrder(int order) { this.order = order; }

    /**
     * The field's name in logs and markers: its label, else its acro field name.
     */
    public String getName() { return label != null ? label : acroFieldName; }

    /**
     * The descriptor names no date format, so a date field keeps its value as its picker shows it:
     * dd.MM.yyyy, and dd.MM.yyyy HH:mm for a date-and-time field.
     */
    public String getFormat() {
        ViewRenderer renderer = FieldRegistry.getRenderer(inputType);
        return renderer instanceof DatePickerField ? ((DatePickerField) renderer).getDateFormat() : "dd.MM.yyyy";
    }

    /**
     * Only fields with an input type have a view on the form.
     */
    public boolean isFormElement() { return StringUtils.isNotEmpty(inputType); }

    @Override
    public String toString() {
        return "FormField2{" + type + ", " + inputType + ", " + acroFieldName + "=" + value + "}";
    }
}
