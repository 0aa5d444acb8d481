package unnamed;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.provider.FontsContractCompat;

/**
 * Hands a font request's result to the caller's callback; the request posts it to handler first.
 */
public class HandlerCallbackRelay extends FontsContractCompat.FontRequestCallback {
    public final FontRequestHelper.FontResultCallback callback;
    public final Handler handler;

    public HandlerCallbackRelay(FontRequestHelper.FontResultCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onTypefaceRetrieved(Typeface typeface) {
        this.callback.onTypefaceRetrieved(typeface);
    }

    @Override
    public void onTypefaceRequestFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }
}
