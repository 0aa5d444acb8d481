/*
 * Contract for an object that holds one Drawable, which can be read or replaced.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {

  void setDrawable(Drawable value);

  Drawable getDrawable();

}
