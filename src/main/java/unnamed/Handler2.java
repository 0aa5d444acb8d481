package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Makes the adapter of a spinner field from its values.
 */
public interface Handler2 {

    ArrayAdapter<String> createAdapter(Context context, String[] values);
}
