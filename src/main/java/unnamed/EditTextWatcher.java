/*
 * Text watcher contract that adds attaching to an EditText, initializing with a Context and an
 * integer limit.
 */
package unnamed;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

public interface EditTextWatcher extends TextWatcher {
    void attach(EditText editText);

    void initialize(Context context);

    void setLimit(int limit);
}
