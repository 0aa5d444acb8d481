package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns text tags in a document into form fields. Each key of the tag map is a text to find; its
 * name is the key without the characters that are not letters, digits or '_' ("{{sig1}}" is
 * "sig1"). Names starting with "sig" become signature fields, the others text fields holding the
 * map's value. A name ending in '_' marks a required field. The fields take the tags' names.
 */
public final class TagConverter {
    public static final String SIGNATURE_PREFIX = "sig";

    /**
     * Returns the error messages, or an empty string.
     */
    public static String convert(PdfDocument2 document, FieldRect rect, Map<String, String> tags) {
        Map<String, List<TextLocation>> found = document.findTexts(tags.keySet(), document.getPageCount() - 1);
        List<TextBoxSpec> signatures = new ArrayList<>();
        List<TextBoxSpec> texts = new ArrayList<>();
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            List<TextLocation> locations = found.get(tag.getKey());
            TagSpec spec = new TagSpec(tag.getKey(), tag.getValue(),
                    locations == null || locations.isEmpty() ? null : locations.get(0));
            if (spec.getFieldName().startsWith(SIGNATURE_PREFIX)) {
                signatures.add(spec);
            } else {
                texts.add(spec);
            }
        }
        StringBuilder messages = new StringBuilder();
        if (!signatures.isEmpty()) {
            append(messages, new SignatureTagsHandler().applySignatureTags(document, signatures, rect));
        }
        if (!texts.isEmpty()) {
            append(messages, document.addTextBoxes(texts));
        }
        return messages.toString();
    }

    public static void append(StringBuilder messages, String message) {
        if (message != null) {
            if (messages.length() > 0) {
                messages.append('\n');
            }
            messages.append(message);
        }
    }

    public static class TagSpec implements TextBoxSpec {
        public final String tag;
        public final String name;
        public final String data;
        public final TextLocation location;

        public TagSpec(String tag, String data, TextLocation location) {
            this.tag = tag;
            this.name = tag.replaceAll("[^A-Za-z0-9_]", "");
            this.data = data;
            this.location = location;
        }

        @Override
        public String getTagName() {
            return name;
        }

        @Override
        public String getFieldName() {
            return name;
        }

        @Override
        public TextLocation getLocation() {
            return location;
        }

        @Override
        public String getTagData() {
            return data;
        }

        @Override
        public boolean isRequired() {
            return name.endsWith("_");
        }

        @Override
        public int getJustification() {
            return 0;
        }
    }
}
