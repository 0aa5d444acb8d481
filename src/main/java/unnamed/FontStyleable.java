/*
 * Indices into a TypedArray obtained with FONT_FAMILY or FONT. FONT_FAMILY is built from the
 * attribute ids at class load and sorted, and each FONT_PROVIDER_* index is then found in it by
 * binary search, so every index matches the attribute's place in the sorted array. The FONT_*
 * indices come directly from core's generated styleable constants.
 */
package unnamed;

import java.util.Arrays;

/**
 * Attribute arrays and indices of font-family XML (core's R.styleable.FontFamily and
 * FontFamilyFont). The un-prefixed attributes are the app-namespace ones; the LEGACY indices are
 * the android: ones. FONT_FAMILY adds fontProviderSystemFontFamily, which core 1.3 does not
 * declare, and is kept sorted as obtainAttributes needs.
 */
public final class FontStyleable {
    /**
     * The order of the arguments does not matter, because sorted reorders them in place; adding an
     * attribute needs no manual renumbering.
     */
    public static final int[] FONT_FAMILY = sorted(androidx.core.R.attr.fontProviderAuthority,
            androidx.core.R.attr.fontProviderCerts, androidx.core.R.attr.fontProviderFetchStrategy,
            androidx.core.R.attr.fontProviderFetchTimeout, androidx.core.R.attr.fontProviderPackage,
            androidx.core.R.attr.fontProviderQuery, com.cyroria.signatus.R.attr.fontProviderSystemFontFamily);
    /**
     * These initializers must stay below FONT_FAMILY: static fields initialize in order, and an
     * earlier one would search a null array and throw.
     */
    public static final int FONT_PROVIDER_AUTHORITY = index(androidx.core.R.attr.fontProviderAuthority);
    public static final int FONT_PROVIDER_CERTS = index(androidx.core.R.attr.fontProviderCerts);
    public static final int FONT_PROVIDER_FETCH_STRATEGY = index(androidx.core.R.attr.fontProviderFetchStrategy);
    public static final int FONT_PROVIDER_FETCH_TIMEOUT = index(androidx.core.R.attr.fontProviderFetchTimeout);
    public static final int FONT_PROVIDER_PACKAGE = index(androidx.core.R.attr.fontProviderPackage);
    public static final int FONT_PROVIDER_QUERY = index(androidx.core.R.attr.fontProviderQuery);
    public static final int FONT_PROVIDER_SYSTEM_FONT_FAMILY = index(com.cyroria.signatus.R.attr.fontProviderSystemFontFamily);

    /**
     * FONT is core's own array, so its indices are core's constants and need no lookup.
     */
    public static final int[] FONT = androidx.core.R.styleable.FontFamilyFont;
    public static final int FONT_RESOURCE = androidx.core.R.styleable.FontFamilyFont_font;
    public static final int FONT_RESOURCE_LEGACY = androidx.core.R.styleable.FontFamilyFont_android_font;
    public static final int FONT_STYLE = androidx.core.R.styleable.FontFamilyFont_fontStyle;
    public static final int FONT_STYLE_LEGACY = androidx.core.R.styleable.FontFamilyFont_android_fontStyle;
    public static final int FONT_TTC_INDEX = androidx.core.R.styleable.FontFamilyFont_ttcIndex;
    public static final int FONT_TTC_INDEX_LEGACY = androidx.core.R.styleable.FontFamilyFont_android_ttcIndex;
    public static final int FONT_VARIATION_SETTINGS = androidx.core.R.styleable.FontFamilyFont_fontVariationSettings;
    public static final int FONT_VARIATION_SETTINGS_LEGACY = androidx.core.R.styleable.FontFamilyFont_android_fontVariationSettings;
    public static final int FONT_WEIGHT = androidx.core.R.styleable.FontFamilyFont_fontWeight;
    public static final int FONT_WEIGHT_LEGACY = androidx.core.R.styleable.FontFamilyFont_android_fontWeight;

    /**
     * Sorts the varargs array in place and returns that same array.
     */
    private static int[] sorted(int... attrs) {
        Arrays.sort(attrs);
        return attrs;
    }

    /**
     * Returns a negative value if attr is not in FONT_FAMILY, which cannot happen for the
     * attributes listed above.
     */
    private static int index(int attr) {
        return Arrays.binarySearch(FONT_FAMILY, attr);
    }
}
