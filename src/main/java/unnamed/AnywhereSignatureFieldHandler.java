/*
 * A signature field handler that no field can use and that has no icon. On save, it builds a real
 * signature field in the document's signature profile from the current field's name, page and
 * rectangle. It then reloads that page's fields and switches the handler over to the new field.
 * Any exception while adding is rethrown unchecked, so the save fails.
 */
package unnamed;

import android.content.Context;

public class AnywhereSignatureFieldHandler extends SignatureFieldHandler {

    public static final Logger2 LOGGER = new Logger2("AnywhereSignatureFieldHandler");


    @Override
    public int getIconResId() {
        return -1;
    }

    @Override
    public boolean isSupported(FormField field, Context context) {
        return false;
    }

    @Override
    public void onSave() {
        super.onSave();
        try {
            FormField newField = getDocument().getSignatureProfile().addSignatureField(getField().getName(), getField().getPageNumber(), new FieldRect(getField().getLeft(), getField().getTop(), getField().getRight(), getField().getBottom()), false);
            if(newField == null) {
                LOGGER.warn("newField == null");
                return ;
            }
            // Reloads the page so its field list includes the field just added.
            getDocument().loadPageFields(getField().getPageNumber());
            setField(newField);

        } catch (Exception ex) {
            throw new RuntimeException("Failed to add signature field", ex);
        }

    }

    @Override
    public void resetView() {

    }
}
