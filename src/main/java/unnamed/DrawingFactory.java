/*
 * Creates the drawing objects: a new StrokePen for each pen and a BiometricStrokes bound to the
 * given context.
 */
package unnamed;

import android.content.Context;

public class DrawingFactory {

    public static Pen newPen() {
        return new StrokePen();
    }

    public static BiometricStrokes newStrokes(Context context) {
        return new BiometricStrokes(context);
    }
}
