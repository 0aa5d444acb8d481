package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * The renderer of each input type and the validator of each validator type of a form descriptor.
 * An unknown input type shows as a text input; an unknown or absent validator type checks only
 * the "mandatory" rule.
 */
public final class FieldRegistry {
    public static final Map<String, ViewRenderer> renderers = new HashMap<String, ViewRenderer>();

    static {
        renderers.put("EditText", new TextRenderer());
        renderers.put("Checkbox", new CheckBoxRenderer());
        renderers.put("Spinner", new SpinnerDescriptor());
        renderers.put("RadioGroup", new RadioGroupRenderer());
        renderers.put("DatePicker", new DatePickerField());
        renderers.put("DateTimePicker", new DateTimePickerHelper());
    }

    public static ViewRenderer getRenderer(String inputType) {
        ViewRenderer renderer = inputType != null ? renderers.get(inputType) : null;
        return renderer != null ? renderer : renderers.get("EditText");
    }

    public static Validator getValidator(String type, String argument) {
        Validator validator = "number".equals(type) ? new NumberValidator() : new RequiredValidator();
        validator.setRuleName(argument);
        return validator;
    }

    /**
     * A "mandatory" field must not be empty; any other field passes.
     */
    public static class RequiredValidator implements Validator {
        public String ruleName;
        public int errorCode;

        @Override
        public void setRuleName(String name) {
            this.ruleName = name;
        }

        @Override
        public boolean validate(String value) {
            if ("mandatory".equals(ruleName) && StringUtils.isEmpty(value)) {
                errorCode = StringResources.fieldRequired;
                return false;
            }
            return true;
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * A value that is given must be a number.
     */
    public static class NumberValidator extends RequiredValidator {
        @Override
        public boolean validate(String value) {
            if (!super.validate(value)) {
                return false;
            }
            if (StringUtils.isEmpty(value)) {
                return true;
            }
            try {
                Double.parseDouble(value.replace(',', '.'));
                return true;
            } catch (NumberFormatException e) {
                errorCode = StringResources.invalidNumber;
                return false;
            }
        }
    }

    /**
     * A one-line text input; the keyboard type, when given, is the view's input type.
     */
    public static class TextRenderer implements ViewRenderer {
        @Override
        public View createView(FormField2 field, LayoutInflater inflater, Context context) {
            EditText editText = TableViewFactory.createEditText(inflater, field.getValue(), field.getViewId());
            if (field.getKeyboardType() != 0) {
                editText.setInputType(field.getKeyboardType());
            }
            return editText;
        }

        @Override
        public String getValue(View view) {
            return ((EditText) view).getText().toString();
        }

        @Override
        public void showError(View view, String message) {
            ((EditText) view).setError(message);
        }

        @Override
        public void clearError(View view) {
            ((EditText) view).setError(null);
        }
    }

    /**
     * Checked gives the box's on state from the template ("Yes" when it names none), unchecked
     * "Off".
     */
    public static class CheckBoxRenderer implements ViewRenderer {
        @Override
        public View createView(FormField2 field, LayoutInflater inflater, Context context) {
            String onState = "Yes";
            if (field.getValues() != null) {
                for (String state : field.getValues()) {
                    if (!"Off".equals(state)) {
                        onState = state;
                    }
                }
            }
            boolean checked = field.getValue() != null && !"Off".equals(field.getValue()) && field.getValue().length() > 0;
            CheckBox checkBox = TableViewFactory.createCheckBox(inflater, null, checked, field.getViewId());
            checkBox.setTag(onState);
            return checkBox;
        }

        @Override
        public String getValue(View view) {
            return ((CheckBox) view).isChecked() ? (String) view.getTag() : "Off";
        }
    }
}
