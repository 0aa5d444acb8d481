package unnamed;

import java.util.List;

/**
 * Turns found signature tags into fields; returns an error message, or null.
 */
public interface TagsHandler {
    String applySignatureTags(PdfDocument2 document, List<TextBoxSpec> fieldSpecs, FieldRect rect);
}
