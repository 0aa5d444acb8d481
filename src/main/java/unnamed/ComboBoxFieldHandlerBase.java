/*
 * Places a drop-down spinner over a form field's area on a page view and writes the user's choice
 * back to the signing session's profile. attach stores the session, field and index, then builds a
 * RelativeLayout sized and placed from the field's geometry and adds it to the parent. Subclasses
 * supply the background and react to committed changes. highlight and commitValue rely on the
 * state attach stored, so attach must run first.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public abstract class ComboBoxFieldHandlerBase implements ViewCallbacks {

    public static final Logger2 LOG = new Logger2("ComboBoxFieldHandlerBase");

    public FormField field;

    public int viewIndex;

    public ViewGroup parentView;

    public SignatureSession document;

    /**
     * Null until attach builds the view, which it skips for connected sessions and hidden fields;
     * highlight passes it on as it is.
     */
    public RelativeLayout layout;

    @Override
    public void checkState() {
    }

    public FormField getField() {
        return field;
    }

    public int getIndex() {
        return viewIndex;
    }

    @Override
    public void attach(final SignatureSession document, final FormField field, final Context context, int index, final ViewGroup parent) {
        this.document = document;
        this.field = field;
        this.parentView = parent;
        this.viewIndex = index;
        try {
            // Tracking happens before the early returns, so the field is recorded even when no
            // view is built.
            EventTracker.trackField(field.getName(), field.getValue());

            if (document.isConnected()) {
                return;
            }

            if (!this.field.isVisible()) {
                return;
            }

            PointF[] rawBounds = FieldGeometry.toViewRect(document.getSettings(), this.field, index);
            PointF leftTop = rawBounds[0];
            PointF rightBottom = rawBounds[1];

            // The two corners may come in either order; absolute differences and minimums give a
            // positive size and the top-left margins. Example: corners (300, 80) and (100, 40)
            // give width 200, height 40 and margins 100 and 40.
            int width = Math.abs((int) (rightBottom.x - leftTop.x));
            int height = Math.abs((int) (rightBottom.y - leftTop.y));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

            layoutParams.leftMargin = (int) (Math.min(leftTop.x, rightBottom.x));
            layoutParams.topMargin = (int) (Math.min(leftTop.y, rightBottom.y));

            layout = new RelativeLayout(context);
            layout.setBackgroundResource(getBackgroundResource());
            layout.setLayoutParams(layoutParams);

            Spinner spinner = new Spinner(context);
            spinner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            final List<String> items = new ArrayList<>();
            // Position 0 is a blank entry, so each listed value sits one position later than in
            // getValues; a current value not in the list leaves the blank selected.
            items.add("");
            String value = this.field.getValue();
            String[] values = this.field.getValues();
            int selectedIndex = 0;
            for (int i = 0; i < values.length; i++) {
                String item = values[i];
                items.add(item);
                if (item.equals(value)) {
                    // If values repeat, the last match wins.
                    selectedIndex = i + 1;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The spinner also reports this initial selection. The position check below stops that
            // report from committing a value.
            spinner.setSelection(selectedIndex);
            final int[] lastPosition = {selectedIndex};
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Repeated reports of the same position are ignored, which includes the first
                    // report after setSelection.
                    if (position == lastPosition[0]) {
                        return;
                    }
                    lastPosition[0] = position;
                    String selectedValue = items.get(position);
                    String currentValue = ComboBoxFieldHandlerBase.this.field.getValue();
                    // When the stored value is null, any pick is committed, the blank one
                    // included.
                    if (currentValue == null || !currentValue.equals(selectedValue)) {
                        // The blank entry is committed as null, which clears the field instead of
                        // storing an empty string.
                        if (position == 0) {
                            selectedValue = null;
                        }
                        commitValue(selectedValue);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            layout.addView(spinner);

            parent.addView(layout);
        } catch (Exception e) {
            // A failure while building is logged and the field is left without a spinner, though
            // the fields set above are already stored.
            LOG.errorWithException("Error add spinner", e);
        }
    }

    @Override
    public void highlight(FormField field) {
        ViewMarker.markView(layout, parentView);
    }

    public final void commitValue(String value) {
        // The profile is updated before the event, the cache flag and the subclass hook, so
        // onValueChanged runs after the value is stored.
        document.getSignatureProfile().setFieldValue(field, value);
        EventTracker.trackEvent(DocumentEvent.COMBOBOX_CHANGED, field.getName(), value);
        document.setCacheEnabled(true);
        onValueChanged();
    }

    /**
     * Drawable resource set as the background of the spinner's container.
     */
    public abstract int getBackgroundResource();

    /**
     * Called after each committed change.
     */
    public abstract void onValueChanged();

}
