/*
 * For each spec that has a location, adds a signature field unless the document already has one
 * with that name on that page. A spec without a location is skipped, or ends the loop when
 * Config.isStopOnGap is set. Failures are logged per spec and the loop continues; it returns the
 * message for the last failing spec, or null if none failed.
 */
package unnamed;

import java.util.List;

public class SignatureTagsHandler implements TagsHandler {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("SignatureTagsHandler");

    @Override
    public String applySignatureTags(PdfDocument2 document, List<TextBoxSpec> fieldSpecs, FieldRect rect) {
        String errMessage = null;
        for (TextBoxSpec spec : fieldSpecs) {
            try {
                TextLocation location = spec.getLocation();
                if (location != null) {
                    if (!document.hasField(spec.getFieldName(), location.getPageIndex())) {
                        SignatureFieldFactory.addSignatureField(document, spec.getFieldName(), location, spec.isRequired(), rect);
                    }
                } else if (Config.isStopOnGap()) {
                    // a field without a location ends processing when configured so
                    break;
                }
            } catch (Exception e) {
                errMessage = "Error adding signature fields: " + spec.getTagName();
                LOG.error(errMessage, e);
            }
        }
        return errMessage;
    }

}
