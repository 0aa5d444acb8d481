package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.Executor;

/**
 * Runs a font request through core's FontsContractCompat, which caches typefaces by request and
 * style and posts the result to the relay's handler.
 */
public class FontRequestWorker {

    /**
     * Waits up to timeout milliseconds and returns the typeface, or null.
     */
    public static Typeface requestFontSync(Context context, FontRequest request, HandlerCallbackRelay callback, int style, int timeout) {
        return FontsContractCompat.requestFont(context, request, style, true, timeout, callback.handler, callback);
    }

    /**
     * Returns the cached typeface, or null while the request runs on core's own font thread (the
     * executor is not used).
     */
    public static Typeface requestFontAsync(Context context, FontRequest request, int style, Executor executor, HandlerCallbackRelay callback) {
        return FontsContractCompat.requestFont(context, request, style, false, 0, callback.handler, callback);
    }
}
