/*
 * Builds and reads radio-group form fields. createView turns a FormField2's children into radio
 * buttons, keeps each option's value in its button's tag, and checks the button whose value equals
 * the field's value. getValue later reads the checked button's tag back. setValue and clearError
 * do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class RadioGroupRenderer implements ViewRenderer {

    @Override
    public void setValue(View view, String value) {
        // ignore
    }

    @Override
    public void clearError(View view) {
        // ignore
    }

    @Override
    public String getValue(View view) {
        RadioGroup radioGroup = (RadioGroup) view;
        // getCheckedRadioButtonId gives -1 when no button is checked, so no view is found and null
        // is returned.
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (radioButton == null) {
            return null;
        }
        return (String) radioButton.getTag();
    }

    @Override
    public View createView(FormField2 formField2, LayoutInflater inflater, Context context) {
        ArrayList<FormField2> optArray = formField2.getChildren();
        // A field with no options gets a plain text view instead of a RadioGroup, and getValue's
        // cast to RadioGroup cannot be applied to that view.
        if (optArray == null || optArray.size() == 0) {
            return TableViewFactory.createTextView(inflater, "Bad RadioGroup configuration");
        }

        final String defaultVal = formField2.getValue();

        RadioGroup radioGroup = (RadioGroup) inflater.inflate(LayoutIds.radio_group, null);
        radioGroup.setId(formField2.getViewId());
        TableViewFactory.applyTableParams(radioGroup);

        for (int i = 0; i < optArray.size(); i++) {
            FormField2 opt = optArray.get(i);
            RadioButton radioButton = new RadioButton(context);
            // Button ids are the group's hash code plus the option index. Example: a hash of 1000
            // gives ids 1000, 1001 and 1002 for three options, which keeps them distinct within
            // the group.
            radioButton.setId(radioGroup.hashCode() + i);
            radioButton.setTag(opt.getValue());
            radioButton.setText(opt.getLabel());

            // A null field value checks no button.
            if (defaultVal != null && defaultVal.equals(opt.getValue())) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioGroup.addView(radioButton);
        }
        return radioGroup;
    }
}
