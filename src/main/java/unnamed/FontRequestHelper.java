/*
 * Static entry points for loading fonts through a font provider. requestTypeface wraps the
 * caller's callback with a handler and then either blocks with a timeout or starts an asynchronous
 * request. fetchFontFamily queries the provider for the matching fonts, and buildTypeface turns
 * those FontInfo entries into a Typeface. FontFamilyResult and FontInfo are immutable holders for
 * the query status and for each font's uri, collection index, weight, style and result code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;

public class FontRequestHelper {
	public static Typeface buildTypeface(Context context, CancellationSignal cancellationSignal, FontInfo[] fonts) {
		return TypefaceFactory.createFromFontInfo(context, cancellationSignal, fonts, 0);
	}

	public static FontFamilyResult fetchFontFamily(Context context, CancellationSignal cancellationSignal, FontRequest requestInfo) throws PackageManager.NameNotFoundException {
		return FontProviderQuery.getFontFamilyResult(context, requestInfo, cancellationSignal);
	}

	public static Typeface requestTypeface(Context context, FontRequest requestInfo, int style, boolean isBlocking, int timeout, Handler handler, FontResultCallback callback) {
		// The callback is wrapped with the handler so results reach the caller through that
		// handler, whichever mode is chosen below.
		HandlerCallbackRelay requestCallback = new HandlerCallbackRelay(callback, handler);
		// Blocking requests use timeout; the asynchronous path does not receive the timeout and
		// returns without waiting for the font.
		return isBlocking ? FontRequestWorker.requestFontSync(context, requestInfo, requestCallback, style, timeout) : FontRequestWorker.requestFontAsync(context, requestInfo, style, null, requestCallback);
	}

	public static class FontResultCallback {

		public FontResultCallback() {
		}

		public void onTypefaceRetrieved(Typeface typeface) {
			throw null;
		}

		public void onFontRetrievalFailed(int reason) {
			throw null;
		}
	}

	/**
	 * Pairs a status code from the provider query with the fonts it returned; fonts is stored as
	 * given.
	 */
	public static class FontFamilyResult {
		public final int statusCode;
		public final FontInfo[] fonts;

		@Deprecated
		public FontFamilyResult(int statusCode, FontInfo[] fonts) {
			this.statusCode = statusCode;
			this.fonts = fonts;
		}

		public static FontFamilyResult create(int statusCode, FontInfo[] fonts) {
			return new FontFamilyResult(statusCode, fonts);
		}

		public int getStatusCode() {
			return this.statusCode;
		}

		public FontInfo[] getFonts() {
			return this.fonts;
		}
	}

	/**
	 * Describes one font file: its content uri, the face index inside a collection file, its
	 * weight, whether it is italic and a per-font result code.
	 */
	public static class FontInfo {
		public final Uri uri;
		public final int ttcIndex;
		public final int weight;
		public final boolean italic;
		public final int resultCode;

		@Deprecated
		public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
			// uri goes through Preconditions.checkNotNull before it is stored.
			this.uri = Preconditions.checkNotNull(uri);
			this.ttcIndex = ttcIndex;
			this.weight = weight;
			this.italic = italic;
			this.resultCode = resultCode;
		}

		public static FontInfo create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
			return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
		}

		public Uri getUri() {
			return this.uri;
		}

		public int getTtcIndex() {
			return this.ttcIndex;
		}

		public int getWeight() {
			return this.weight;
		}

		public boolean isItalic() {
			return this.italic;
		}

		public int getResultCode() {
			return this.resultCode;
		}
	}
}
