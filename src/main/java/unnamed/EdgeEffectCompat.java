package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/**
 * Helper for accessing features in {@link EdgeEffect}.
 */
public final class EdgeEffectCompat {

    /**
     * Create a new EdgeEffect for the provided context.
     *
     * @param context The context to use for displaying the effect.
     * @param attrs   Attributes from the inflating widget.
     *
     * @return A new edge effect.
     */
    public static EdgeEffect create(Context context, AttributeSet attrs) {
        // The attributes are used only from API 31; older platforms build the effect from the
        // context alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return EdgeEffectApi31.create(context, attrs);
        } else {
            return new EdgeEffect(context);
        }
    }

    /**
     * Reports the current deformation state of the edge effect as a distance.
     * <p>
     * Returns the platform value on API 31 and newer, and 0 on older platform versions.
     *
     * @param edgeEffect The edge effect to return the distance from.
     */
    public static float getDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        } else {
            return 0f;
        }
    }

    /**
     * Passes a pull to the edge effect.
     *
     * @param edgeEffect    The edge effect to update
     * @param deltaDistance Change in distance since the last call.
     * @param displacement  The displacement from the starting side of the effect.
     */
    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // Always uses the two-argument pull, whatever the platform version.
        EdgeEffectApi14.onPull(edgeEffect, deltaDistance, displacement);
    }

    /**
     * A view should call this when content is pulled away from an edge by the user.
     *
     * @param edgeEffect The edge effect to update
     * @param deltaDistance Change in distance since the last call.
     * @param displacement The displacement from the starting side of the effect of the given
     *                     motion event.
     *
     * @return The amount of {@code deltaDistance} that was consumed.
     * <p>
     * On devices with API version 31 and newer the value of the consumed delta distance
     * returned is used.
     * <p>
     * On API version 30 and older the entire delta distance is always returned.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance,
                                       float displacement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        } else {
            onPull(edgeEffect, deltaDistance, displacement);
            return deltaDistance;
        }
    }

    public static class EdgeEffectApi14 {
        public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            edgeEffect.onPull(deltaDistance, displacement);
        }
    }

    public static class EdgeEffectApi31 {
        public static float getDistance(EdgeEffect edgeEffect) {
            // Any failure reading the distance reports 0, as on platforms before API 31.
            try {
                return edgeEffect.getDistance();
            } catch (Throwable e) {
                return 0f;
            }
        }

        public static EdgeEffect create(Context context, AttributeSet attrs) {
            // If the attribute-taking constructor throws, the effect is built from the context
            // alone.
            try {
                return new EdgeEffect(context, attrs);
            } catch (Throwable e) {
                return new EdgeEffect(context);
            }
        }

        public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            try {
                // If this call throws, the pull is still applied through onPull but 0 is reported
                // as consumed, whereas the pre-31 path reports the full delta.
                return edgeEffect.onPullDistance(deltaDistance, displacement);
            } catch (Throwable e) {
                edgeEffect.onPull(deltaDistance, displacement);
                return 0f;
            }
        }
    }

}
