/*
 * Places an editor over a form field, sized exactly to its view rectangle. attach chooses a live
 * EditText for supported writable fields, or else the subclass's read-only layout, with its icon
 * when that layout is an ImageView. Every edit goes through commitValue, which updates the
 * document, records the value, enables the session cache and, if a listener is set, asks it to
 * check the field's actions. Invisible fields get no view.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A text field edited in place over its rectangle; a field the handler does not support shows the
 * read-only layout instead.
 */
public abstract class BaseFieldHandler implements ViewCallbacks {

    public SignatureSession document;
    public FormField field;
    public ViewGroup container;
    public View view;
    /**
     * Optional. It is set by setEventListener and is only told after a committed edit.
     */
    public ViewEvent listener;
    public int pageIndex;

    public abstract int getLayoutResource();

    public abstract int getIconResource();

    @Override
    public void setEventListener(ViewEvent listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSupported(FormField field, Context context) {
        return true;
    }

    @Override
    public void attach(SignatureSession session, FormField field, Context context, int pageIndex, ViewGroup container) {
        this.document = session;
        this.field = field;
        this.pageIndex = pageIndex;
        this.container = container;
        if (!field.isVisible()) {
            return;
        }
        PointF[] corners = FieldGeometry.toViewRect(session.getSettings(), field, pageIndex);
        int width = Math.abs((int) (corners[1].x - corners[0].x));
        int height = Math.abs((int) (corners[1].y - corners[0].y));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = (int) Math.min(corners[0].x, corners[1].x);
        params.topMargin = (int) Math.min(corners[0].y, corners[1].y);
        // A read-only field always gets the read-only layout, even when the subclass supports its
        // type.
        if (isSupported(field, context) && !field.isReadOnly()) {
            view = createEditor(context, height);
        } else {
            view = LayoutInflater.from(context).inflate(getLayoutResource(), container, false);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(getIconResource());
            }
        }
        view.setLayoutParams(params);
        container.addView(view);
    }

    public final EditText createEditor(Context context, int height) {
        EditText edit = new EditText(context);
        // A translucent blue tint: alpha 0x20 over pure blue, so the page shows through the
        // editor.
        edit.setBackgroundColor(0x200000FF);
        edit.setPadding(2, 0, 2, 0);
        edit.setSingleLine(true);
        // The text height is 60% of the field height in pixels; for example, a 50-pixel field gets
        // 30-pixel text.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.6f);
        // The field's value is set before the watcher is added, so the starting text is not
        // committed back to the document.
        edit.setText(field.getValue());
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change commits, so the document is written on each keystroke rather
                // than when editing ends.
                commitValue(s.toString());
            }
        });
        return edit;
    }

    public final void commitValue(String value) {
        document.getSignatureProfile().setFieldValue(field, value);
        EventTracker.trackField(field.getName(), value);
        document.setCacheEnabled(true);
        if (listener != null) {
            listener.onViewEvent(field, pageIndex, ViewEvent.Type.CHECK_ACTIONS);
        }
    }

    @Override
    public void highlight(FormField field) {
        ViewMarker.markView(view, container);
    }

    @Override
    public void checkState() {
    }
}
