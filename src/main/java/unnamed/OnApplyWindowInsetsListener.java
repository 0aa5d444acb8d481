package unnamed;

import android.view.View;

public interface OnApplyWindowInsetsListener {
  /**
   * Given a view and its insets, returns the insets that result.
   */
  WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
