package unnamed;

import android.graphics.BlendMode;
import androidx.core.graphics.BlendModeCompat;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

/**
 * Helper for accessing features in {@link ColorFilter}.
 */

public class ColorFilterCompat {
    /**
     * Creates a ColorFilter for tinting source pixels.
     *
     * @param color An ARGB color.
     * @param mode  A blending mode that defines the transfer of color onto a
     *              source pixel.
     * @return A blending color filter or {@code null} if mode cannot be
     * converted to a blend mode (on API 29 and later) or to a
     * {@link PorterDuff.Mode} (before API 29).
     */

    public static ColorFilter createColorFilter(int color, BlendModeCompat mode) {
        // BlendMode and BlendModeColorFilter exist only from API 29; older versions use PorterDuff
        // modes.
        if (Build.VERSION.SDK_INT >= 29) {

            // A mode with no blend equivalent yields a null filter, not an exception.
            Object blendMode = TintModeResolver.blendModeResolver.toBlendMode(mode);
            return blendMode != null
                ? BlendModeHelper.createBlendModeColorFilter(color, blendMode) : null;

        } else {

            PorterDuff.Mode porterDuffMode = TintModeResolver.toPorterDuffMode(mode);
            return porterDuffMode != null ? new PorterDuffColorFilter(color, porterDuffMode)
                : null;

        }
    }

    public static class BlendModeHelper {

        /**
         * Takes Object so the BlendMode type appears only here; it is reached only on API 29 and
         * later.
         */
        public static ColorFilter createBlendModeColorFilter(int color, Object mode) {
            return new BlendModeColorFilter(color, (BlendMode) mode);
        }
    }
}
