package unnamed;

import java.util.List;

public class SignatureTagsHandler implements TagsHandler {
    public static final Logger LOG = LoggerFactory.getLogger("SignatureTagsHandler");

    @Override
    public String applySignatureTags(SignedDocument document, List<TextBoxSpec> fieldSpecs, FieldRect rect) {
        String errMessage = null;
        for (TextBoxSpec spec : fieldSpecs) {
            try {
                TextLocation location = spec.getLocation();
                if (location != null) {
                    if (!document.hasField(spec.getName(), location.getPage())) {
                        SignatureFieldFactory.addSignatureField(document, spec.getName(), location, spec.getStyle(), rect);
                    }
                } else if (SignatureConfig.stopOnMissingLocation()) {
                    // a field without a location ends processing when configured so
                    break;
                }
            } catch (Exception e) {
                errMessage = "Error adding signature fields: " + spec.getLabel();
                LOG.error(errMessage, e);
            }
        }
        return errMessage;
    }

}
