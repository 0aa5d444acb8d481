/*
 * Cursor adapter whose list views and drop-down views are both inflated from layout resources by a
 * LayoutInflater taken from the context; subclasses still bind the cursor data to those views.
 */
package unnamed;

import android.content.Context;
import androidx.cursoradapter.widget.CursorAdapter;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Convenient adapter class that creates its view with a layout inflater.
 */
public abstract class CursorInflaterAdapter extends CursorAdapter {

    public LayoutInflater inflater;
    public int layoutId;
    public int resourceId;

    @Deprecated
    public CursorInflaterAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layoutId = layout;
        // The drop-down layout starts as the same resource as the main layout, so both views look
        // alike unless resourceId is changed afterwards.
        this.resourceId = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(resourceId, parent, false);
    }

}
