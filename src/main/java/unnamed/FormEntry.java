/*
 * Describes the entry that starts FormActivity under the name "onFormActivity" and has no router
 * fragment. It stores the title, subtitle, caption, optional-action flag and template path under
 * integer keys 10 to 14 of the entry's storage.
 */
package unnamed;

import com.cyroria.signatus.uiforms.FormActivity;

/**
 * Opens a PDF template as a native form; the fields come from FormManager, which loaded the
 * template before.
 */
public class FormEntry extends ActivityEntry<FormActivity> {

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    @Override
    public Class<? extends FormActivity> defaultActivityClass() {
        return FormActivity.class;
    }

    @Override
    public String defaultName() {
        return "onFormActivity";
    }

    public String getTitle(){return getString(10, null);}
    public void setTitle(String value){put(10, value);}
    public String getSubtitle(){return getString(11, null);}
    public void setSubtitle(String value){put(11, value);}
    /**
     * An unset caption reads as an empty string, while an unset title, subtitle or template path
     * reads as null.
     */
    public String getCaption(){return getString(12, "");}
    public void setCaption(String value){put(12, value);}
    /**
     * The optional action stays hidden unless this is set to false.
     */
    public boolean isOptionalActionHidden(){return getBoolean(13, true);}
    public void setOptionalActionHidden(boolean value){put(13, value);}
    public String getTemplatePath(){return getString(14, null);}
    public void setTemplatePath(String value){put(14, value);}
}
