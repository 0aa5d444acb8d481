/*
 * Builds a spinner adapter over the given strings with the platform's stock layouts, one for the
 * closed spinner and one for each dropdown row.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows the values as they are, one per row.
 */
public class DefaultHandler2 implements Handler2 {

    @Override
    public ArrayAdapter<String> createAdapter(Context context, String[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
