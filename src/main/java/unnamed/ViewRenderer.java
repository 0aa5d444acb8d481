package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes the view of one form field and reads its value back; FieldRegistry holds one per input type.
 */
public interface ViewRenderer {

    View createView(FormField2 field, LayoutInflater inflater, Context context);

    String getValue(View view);

    default void setValue(View view, String value) {
    }

    default void showError(View view, String message) {
    }

    default void clearError(View view) {
    }
}
