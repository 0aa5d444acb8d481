/*
 * Detects once, when the class loads, whether android.os.Build can be loaded, and exposes the
 * answer as a constant and a getter.
 */
package unnamed;

import kotlin.ResultKt;

public final class AndroidEnvironment {

    public static final boolean IS_ANDROID;

    public static final boolean isAndroid() {
        return IS_ANDROID;
    }

    // Running on Android when android.os.Build can be loaded
    static {
        Object resultValue;
        boolean buildClassFound;
        try {
            ResultBox.Companion companion = ResultBox.Companion;
            resultValue = ResultBox.box(Class.forName("android.os.Build"));
        } catch (Throwable th) {
            ResultBox.Companion companion = ResultBox.Companion;
            resultValue = ResultBox.box(ResultKt.createFailure(th));
        }
        // Any throwable from the lookup becomes a failed result, so a missing class gives false
        // instead of breaking class initialization.
        buildClassFound = ResultBox.isSuccess(resultValue);
        IS_ANDROID = buildClassFound;
    }
}
