/*
 * Turns a font-family XML resource into one of two FontEntry forms. A ProviderFontEntry is built
 * when the tag names a font provider authority, query and package; otherwise a
 * FontFamilyFilesEntry lists the nested font files. parseFontFamily advances to the first start
 * tag and hands off to readFontFamily, which reads the tag attributes through
 * Resources.obtainAttributes and then walks the child events. readFontFile and skipElement each
 * leave the parser on the end tag of the element they consumed, which lets the outer loops stop on
 * the parent's end tag. Certificate string arrays are Base64-decoded into byte lists for the
 * provider request.
 */
package unnamed;

import android.content.res.Resources;
import androidx.core.provider.FontRequest;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses font family XML resources into {@link FontEntry} objects.
 *
 */
public class FontResourceParser {

    /**
     * Marker type shared by the two entry classes that readFamilyEntry can return; it declares no
     * members.
     */
    public interface FontEntry {
    }

    /**
     * Downloadable-font description, built when the font-family tag carries provider attributes.
     * fetchStrategy defaults to 1 and timeoutMs to 500 when those attributes are absent.
     */
    public static final class ProviderFontEntry implements FontEntry {

        public final FontRequest request;
        public final int fetchStrategy;
        public final int timeoutMs;
        public final String systemFontFamily;

        public ProviderFontEntry(FontRequest request, int fetchStrategy, int timeoutMs, String systemFontFamily) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeoutMs = timeoutMs;
            this.systemFontFamily = systemFontFamily;
        }

        public int getFetchStrategy() {
            return this.fetchStrategy;
        }

        public FontRequest getRequest() {
            return this.request;
        }

        public String getSystemFontFamily() {
            return this.systemFontFamily;
        }

        public int getTimeoutMs() {
            return this.timeoutMs;
        }
    }

    /**
     * Describes one <font> child. weight defaults to 400, italic is true only when the style
     * attribute equals 1, and ttcIndex and resourceId default to 0.
     */
    public static final class FontFileEntry {

        public final String path;
        public final int weight;
        public final boolean italic;
        public final String variationSettings;
        public final int ttcIndex;
        public final int resourceId;

        public FontFileEntry(String path, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.path = path;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getPath() {
            return this.path;
        }

        public int getResourceId() {
            return this.resourceId;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public String getVariationSettings() {
            return this.variationSettings;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    /**
     * Result for a font-family tag without full provider attributes. It holds the parsed <font>
     * children in document order; an empty list of children yields null instead of this entry.
     */
    public static final class FontFamilyFilesEntry implements FontEntry {

        public final FontFileEntry[] fonts;

        public FontFamilyFilesEntry(FontFileEntry[] fonts) {
            this.fonts = fonts;
        }

        public FontFileEntry[] getFonts() {
            return this.fonts;
        }
    }

    /**
     * Thin wrapper over TypedArray.getType, used by readCertificateSets to tell a nested-array
     * reference from a plain string entry.
     */
    public static class TypeArrayHelper {
        public static int getType(final TypedArray ta, final int index) {
            return ta.getType(index);
        }
    }

    public static int getAttributeType(final TypedArray ta, final int index) {
        return TypeArrayHelper.getType(ta, index);
    }

    /**
     * Parses the font family
     * @param parser The parser containing the font family.
     * @param resources The resources used to access caller application assets.
     * @return The entry for the <font-family> tag, or null.
     * @throws XmlPullParserException if no start tag is found or the XML is malformed
     * @throws IOException if reading the XML fails
     */
    public static FontEntry parseFontFamily(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        while (true) {
            int type = parser.next();
            // Skips events until the first START_TAG (2). Reaching END_DOCUMENT (1) first means
            // the document has no element, so it throws.
            if (type != 2 && type != 1) {
            } else if (type != 2) {
                throw new XmlPullParserException("No start tag found");
            } else {
                return readFontFamily(parser, resources);
            }
        }
    }

    /**
     * Reads the provider certificates as a list of sets, each set a list of decoded byte arrays. A
     * zero id or an empty array yields an empty list.
     */
    public static List<List<byte[]>> readCertificateSets(Resources resources, int resourceId) {
        if (resourceId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(resourceId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> arrayList = new ArrayList<>();
            // A first element of type 1 (a TypedValue reference) means the array lists further
            // string arrays, one set each; entries whose id is 0 are skipped.
            if (getAttributeType(typedArray, 0) == 1) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int resourceId2 = typedArray.getResourceId(i, 0);
                    if (resourceId2 != 0) {
                        arrayList.add(decodeCertificates(resources.getStringArray(resourceId2)));
                    }
                }
            } else {
                // Otherwise the array itself holds the Base64 strings and forms the single set.
                arrayList.add(decodeCertificates(resources.getStringArray(resourceId)));
            }
            return arrayList;
        } finally {
            // The TypedArray is recycled on every path, including the early return for an empty
            // array.
            typedArray.recycle();
        }
    }

    /**
     * Parses the font family.
     * @param parser The parser containing the font family.
     * @param resources The resources used to access caller application assets.
     * @return The entry for the <font-family> tag, or null if the tag is another one.
     * @throws IOException if reading the XML fails
     * @throws XmlPullParserException if the XML is malformed
     */
    public static FontEntry readFontFamily(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        // require throws unless the parser sits on a START_TAG named font-family, so any other
        // root tag fails here.
        parser.require(2, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamilyEntry(parser, resources);
        }
        skipElement(parser);
        return null;
    }

    public static FontEntry readFamilyEntry(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        // Every attribute is read before recycle(); the TypedArray must not be touched afterwards.
        TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleable.FONT_FAMILY);
        String authority = obtainAttributes.getString(FontStyleable.FONT_PROVIDER_AUTHORITY);
        String query = obtainAttributes.getString(FontStyleable.FONT_PROVIDER_QUERY);
        String providerPackage = obtainAttributes.getString(FontStyleable.FONT_PROVIDER_PACKAGE);
        int certsId = obtainAttributes.getResourceId(FontStyleable.FONT_PROVIDER_CERTS, 0);
        int fetchStrategy = obtainAttributes.getInteger(FontStyleable.FONT_PROVIDER_FETCH_STRATEGY, 1);
        int timeoutMs = obtainAttributes.getInteger(FontStyleable.FONT_PROVIDER_FETCH_TIMEOUT, 500);
        String systemFontFamily = obtainAttributes.getString(FontStyleable.FONT_PROVIDER_SYSTEM_FONT_FAMILY);
        obtainAttributes.recycle();
        // If any of authority, query or package is missing, the file-list form is used; only all
        // three together select the provider form.
        if (authority == null || query == null || providerPackage == null) {
            List<FontFileEntry> arrayList = new ArrayList<>();
            // Reads until the font-family END_TAG (3). Each <font> START_TAG is parsed by
            // readFontFile, which stops on that font's END_TAG, and any other element is skipped
            // whole.
            while (parser.next() != 3) {
                if (parser.getEventType() == 2) {
                    if (parser.getName().equals("font")) {
                        arrayList.add(readFontFile(parser, resources));
                    } else {
                        skipElement(parser);
                    }
                }
            }
            // No <font> children means no usable family, so null is returned rather than an empty
            // entry.
            if (arrayList.isEmpty()) {
                return null;
            }
            FontFileEntry[] fontFileArr = new FontFileEntry[arrayList.size()];
            return new FontFamilyFilesEntry(arrayList.toArray(fontFileArr));
        }
        // The provider form does not read child content; it passes over it with skipElement.
        while (parser.next() != 3) {
            skipElement(parser);
        }
        // A certsId of 0 (no certificate attribute) gives an empty certificate list from
        // readCertificateSets.
        return new ProviderFontEntry(new FontRequest(authority, query, providerPackage, readCertificateSets(resources, certsId)), fetchStrategy, timeoutMs, systemFontFamily);
    }

    public static FontFileEntry readFontFile(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        // Each attribute prefers the newer styleable index and falls back to its legacy index when
        // the newer one has no value. fontFallbackStyle is reused to hold whichever index was
        // chosen.
        TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleable.FONT);
        int fontFallbackStyle;
        if (obtainAttributes.hasValue(FontStyleable.FONT_WEIGHT)) {
            fontFallbackStyle = FontStyleable.FONT_WEIGHT;
        } else {
            fontFallbackStyle = FontStyleable.FONT_WEIGHT_LEGACY;
        }
        int weight = obtainAttributes.getInt(fontFallbackStyle, 400);
        if (obtainAttributes.hasValue(FontStyleable.FONT_STYLE)) {
            fontFallbackStyle = FontStyleable.FONT_STYLE;
        } else {
            fontFallbackStyle = FontStyleable.FONT_STYLE_LEGACY;
        }
        // Only a style value of exactly 1 counts as italic; an absent value reads as 0, which is
        // normal.
        boolean italic = (1 == obtainAttributes.getInt(fontFallbackStyle, 0));
        if (obtainAttributes.hasValue(FontStyleable.FONT_TTC_INDEX)) {
            fontFallbackStyle = FontStyleable.FONT_TTC_INDEX;
        } else {
            fontFallbackStyle = FontStyleable.FONT_TTC_INDEX_LEGACY;
        }
        String variationSettings;
        if (!obtainAttributes.hasValue(FontStyleable.FONT_VARIATION_SETTINGS)) {
            variationSettings = obtainAttributes.getString(FontStyleable.FONT_VARIATION_SETTINGS_LEGACY);
        } else {
            variationSettings = obtainAttributes.getString(FontStyleable.FONT_VARIATION_SETTINGS);
        }
        // Reads the TTC index chosen above; variationSettings is picked in between without
        // touching fontFallbackStyle.
        int fontFallbackTtcIndex = obtainAttributes.getInt(fontFallbackStyle, 0);
        if (obtainAttributes.hasValue(FontStyleable.FONT_RESOURCE)) {
            fontFallbackStyle = FontStyleable.FONT_RESOURCE;
        } else {
            fontFallbackStyle = FontStyleable.FONT_RESOURCE_LEGACY;
        }
        int resourceId = obtainAttributes.getResourceId(fontFallbackStyle, 0);
        // The same font attribute yields both the resource id and its string form, which is stored
        // as path.
        String path = obtainAttributes.getString(fontFallbackStyle);

        obtainAttributes.recycle();
        // Consumes any content up to this font's END_TAG, so the caller's loop resumes at the next
        // sibling.
        while (parser.next() != 3) {
            skipElement(parser);
        }
        return new FontFileEntry(path, weight, italic, variationSettings, fontFallbackTtcIndex, resourceId);
    }

    public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Expects the parser to be on a START_TAG and returns once its matching END_TAG is read.
        // For example, entering <a><b/></a> at a: START b gives depth 2, END b gives 1, and END a
        // gives 0 and stops.
        int depth = 1;
        while (depth > 0) {
            int next = parser.next();
            if (next != 2) {
                if (next == 3) {
                    depth--;
                }
            } else {
                depth++;
            }
        }
    }

    /**
     * Decodes each string with Base64 default flags, keeping input order; a malformed string makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static List<byte[]> decodeCertificates(String[] certificates) {
        List<byte[]> result = new ArrayList<>();
        for (String certificate : certificates) {
            result.add(Base64.decode(certificate, 0));
        }
        return result;
    }

}
