/*
 * Builds a Spinner for a form field. The options come from the field's values, the adapter from a
 * handler looked up by the field's key, the initial selection from the field's value, and the
 * selection listener from the registry. getValue reads back the selected item's text, and gaining
 * focus opens the dropdown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpinnerDescriptor implements ViewRenderer {

    public static final Logger2 LOG = new Logger2("SpinnerDescriptor");

    @Override
    public void setValue(View view, String value) {
    }

    /**
     * Returns the first exact match's index. A null or unmatched value, or an empty array, gives
     * 0.
     */
    public final int indexOfValue(String[] options, String value) {

        if (value == null)
            return 0;

        for (int ix = 0; ix < options.length; ++ix) {

            if (options[ix].equals(value)) {
                return ix;
            }

        }

        return 0;
    }

    @Override
    public void clearError(View view) {

    }

    @Override
    public String getValue(View view) {

        Spinner spinner = (Spinner) view;
        // Null when nothing is selected, as with no options.
        if (spinner.getSelectedItem() == null)
            return null;
        return spinner.getSelectedItem().toString();
    }

    @Override
    public View createView(FormField2 formField, LayoutInflater inflater, Context context) {

        Handler2 handler = ComponentRegistry.getHandler(formField.getHandlerKey());
        // Null values become an empty array, so the adapter and indexOfValue always get an array.
        String options[] = formField.getValues() != null ? formField.getValues() : new String[0];
        ArrayAdapter<String> adapter = handler.createAdapter(context, options);

        Spinner view = TableViewFactory.createSpinner(inflater, adapter, formField.getViewId());
        view.setSelection(indexOfValue(options, formField.getValue()));
        SpinnerListener listener = ComponentRegistry.getListener(formField.getListenerKey(), formField.getListenerParam());
        if(listener.getOnItemSelectedListener()!=null) {
            view.setOnItemSelectedListener(listener.getOnItemSelectedListener());
        }
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Opening the dropdown on focus gain means focusing the spinner shows its choices
                // at once; failures are only logged.
                if (b){
                    try {
                        ((Spinner)view).performClick();
                    } catch (Exception e) {
                        getLogger().errorWithException("Error Spinner performClick", e);
                    }
                }
            }
        });

        return view;
    }

    public static Logger2 getLogger() {
        return LOG;
    }

}
