package unnamed;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;
import androidx.core.graphics.BlendModeCompat;

/** Turns a BlendModeCompat into the framework's BlendMode or PorterDuff.Mode (core's BlendModeUtils). */
public final class TintModeResolver {
    public static final BlendModeResolver blendModeResolver = new BlendModeResolver();

    public static final class BlendModeResolver {
        /** The BlendMode of the same name, as an Object so the type is touched only on API 29+. */
        public Object toBlendMode(BlendModeCompat mode) {
            return mode == null ? null : BlendMode.valueOf(mode.name());
        }
    }

    /** The PorterDuff.Mode of the same name; null for the modes PorterDuff does not have. */
    public static PorterDuff.Mode toPorterDuffMode(BlendModeCompat mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case SRC_OVER:
            case SRC_IN:
            case SRC_ATOP:
            case DST_OVER:
            case DST_IN:
            case DST_ATOP:
            case SRC:
            case DST:
            case SRC_OUT:
            case DST_OUT:
            case CLEAR:
            case XOR:
            case DARKEN:
            case LIGHTEN:
            case SCREEN:
            case OVERLAY:
                return PorterDuff.Mode.valueOf(mode.name());
            case PLUS:
                return PorterDuff.Mode.ADD;
            case MODULATE:
                return PorterDuff.Mode.MULTIPLY;
            default:
                return null;
        }
    }
}
