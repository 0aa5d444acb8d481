/*
 * Static helpers that inflate checkbox, text, edit-text and spinner views from fixed layouts and
 * set their id, text or adapter. All but createPlainEditText are given table layout params with
 * margins from dimension resources, while createPlainEditText never passes through
 * applyTableParams.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

public final class TableViewFactory {

    public static CheckBox createCheckBox(LayoutInflater inflater, String text, boolean checked, int index) {
        // Inflating with a null parent leaves the layout root's own params unapplied, which is why
        // applyTableParams sets them afterwards.
        CheckBox checkBox = (CheckBox) inflater.inflate(LayoutIds.checkBoxLayout, null);
        applyTableParams(checkBox);
        // The index argument becomes the view id.
        checkBox.setId(index);
        checkBox.setChecked(checked);
        // A null text leaves the layout's own text in place.
        if (text != null) {
            checkBox.setText(text);
        }
        return checkBox;
    }

    public static EditText createEditText(LayoutInflater inflater, String text, int index) {
        EditText editText = (EditText) inflater.inflate(LayoutIds.editTextLayout, null);
        applyTableParams(editText);
        editText.setText(text);
        editText.setId(index);
        return editText;
    }

    public static Spinner createSpinner(LayoutInflater inflater, ArrayAdapter<String> adapter, int index) {
        Spinner spinner = (Spinner) inflater.inflate(LayoutIds.spinnerLayout, null);

        applyTableParams(spinner);
        spinner.setId(index);
        spinner.setAdapter(adapter);

        return spinner;
    }

    public static EditText createPlainEditText(LayoutInflater inflater, String text, int index) {
        EditText editText = (EditText) inflater.inflate(LayoutIds.plainEditTextLayout, null);
        editText.setText(text);
        editText.setId(index);
        return editText;
    }

    public static TextView createTextView(LayoutInflater inflater, String text) {
        TextView textView = (TextView) inflater.inflate(LayoutIds.textViewLayout, null);
        applyTableParams(textView);
        textView.setText(text);
        return textView;
    }

    public static TextView createTextViewWithId(LayoutInflater inflater, String text, int id) {
        TextView editText = TableViewFactory.createTextView(inflater, text);
        editText.setId(id);
        return editText;
    }

    /**
     * The margins are read in left, top, right, bottom order; width and height keep the
     * TableLayout.LayoutParams defaults of match-parent and wrap-content.
     */
    public static void applyTableParams(View view) {
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams();
        Resources res = view.getResources();
        lp.setMargins(res
                .getDimensionPixelSize(DimenIds.marginLeft), res
                .getDimensionPixelSize(DimenIds.marginTop), res
                .getDimensionPixelSize(DimenIds.marginRight), res
                .getDimensionPixelSize(DimenIds.marginBottom));
        view.setLayoutParams(lp);
    }
}
