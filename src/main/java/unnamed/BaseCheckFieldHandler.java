/*
 * Places a square check box over a form field and keeps the document in step with it. attach sizes
 * and positions the button from the field's view rectangle. The button's listener writes the new
 * value to the document, records it, enables the session cache, and only then calls the subclass's
 * onCheckedChanged. Invisible fields get no button.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

/**
 * A check box drawn over its field; a change is written to the document before the subclass
 * hears of it.
 */
public abstract class BaseCheckFieldHandler implements ViewCallbacks, CompoundButton.OnCheckedChangeListener {

    public SignatureSession document;
    public FormField field;
    public ViewGroup container;
    public CompoundButton button;
    public int index;

    public abstract int getLayoutResource();

    public FormField getField() {
        return field;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void attach(SignatureSession session, FormField field, Context context, int pageIndex, ViewGroup container) {
        this.document = session;
        this.field = field;
        this.index = pageIndex;
        this.container = container;
        if (!field.isVisible()) {
            return;
        }
        PointF[] corners = FieldGeometry.toViewRect(session.getSettings(), field, pageIndex);
        // The box is a square whose side is the larger of width and height. For example, corners
        // (10,20) and (40,30) give width 30 and height 10, so the result is a 30-pixel square at
        // left margin 10 and top margin 20.
        int size = Math.max(Math.abs((int) (corners[1].x - corners[0].x)), Math.abs((int) (corners[1].y - corners[0].y)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.leftMargin = (int) Math.min(corners[0].x, corners[1].x);
        params.topMargin = (int) Math.min(corners[0].y, corners[1].y);
        button = (CompoundButton) LayoutInflater.from(context).inflate(getLayoutResource(), container, false);
        button.setLayoutParams(params);
        // The starting state is set before the listener is attached, so showing the field writes
        // nothing back to the document.
        button.setChecked(field.isChecked());
        button.setEnabled(isSupported(field, context) && !field.isReadOnly());
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An unchecked box always stores "Off", and a checked box stores the field's
                // export value.
                String value = isChecked ? BaseCheckFieldHandler.this.field.getExportValue() : "Off";
                document.getSignatureProfile().setFieldValue(BaseCheckFieldHandler.this.field, value);
                EventTracker.trackField(BaseCheckFieldHandler.this.field.getName(), value);
                document.setCacheEnabled(true);
                BaseCheckFieldHandler.this.onCheckedChanged(buttonView, isChecked);
            }
        });
        container.addView(button);
    }

    @Override
    public void highlight(FormField field) {
        ViewMarker.markView(button, container);
    }

    @Override
    public void checkState() {
    }
}
