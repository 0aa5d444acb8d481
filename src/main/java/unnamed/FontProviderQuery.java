/*
 * Fetches a font family from its provider and copies the result into the app's FontRequestHelper
 * types: each font's uri, TTC index, weight, italic flag and result code, plus the overall status
 * code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Asks the request's font provider for its fonts through core's FontsContractCompat.
 */
public class FontProviderQuery {

    /**
     * Throws NameNotFoundException when the provider package cannot be found.
     */
    public static FontRequestHelper.FontFamilyResult getFontFamilyResult(Context context, FontRequest request, CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, cancellationSignal, request);
        FontsContractCompat.FontInfo[] infos = result.getFonts();
        // A null font array from the provider gives an empty array, not null, so the loop is
        // skipped.
        FontRequestHelper.FontInfo[] fonts = new FontRequestHelper.FontInfo[infos == null ? 0 : infos.length];
        for (int i = 0; i < fonts.length; i++) {
            FontsContractCompat.FontInfo info = infos[i];
            fonts[i] = FontRequestHelper.FontInfo.create(info.getUri(), info.getTtcIndex(), info.getWeight(), info.isItalic(), info.getResultCode());
        }
        return FontRequestHelper.FontFamilyResult.create(result.getStatusCode(), fonts);
    }
}
