/*
 * Copies each FontRequestHelper.FontInfo into core's FontsContractCompat.FontInfo, field by field
 * and in the same order, and lets TypefaceCompat build the typeface from that array.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * Builds a typeface from the fonts' files through core's TypefaceCompat.
 */
public class TypefaceFactory {

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontRequestHelper.FontInfo[] fonts, int style) {
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            FontRequestHelper.FontInfo font = fonts[i];
            infos[i] = new FontsContractCompat.FontInfo(font.uri, font.ttcIndex, font.weight, font.italic, font.resultCode);
        }
        // The cancellation signal and style are passed through unchanged; an empty fonts array
        // yields an empty infos array.
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, infos, style);
    }
}
