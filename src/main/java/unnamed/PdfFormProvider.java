package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * A PDF form: opened from the path set, read field by field, saved in place or to another path.
 */
public interface PdfFormProvider {

    boolean save(boolean flatten);

    String getName();

    Map<String, String> getFieldValues();

    boolean open(Context context);

    String[] getAppearanceStates(String fieldName);

    String getFieldValue(String fieldName);

    boolean saveAs(String newPath, boolean flatten);

    void setPath(String path);
}
