/*
 * Describes the HTML5 wizard entry: the activity class and fragment it opens with, its default
 * name, and typed accessors for its settings. Each setting is kept in the base entry under a fixed
 * integer slot from 10 to 16 and is read through getString or getBoolean with a default.
 */
package unnamed;

import com.cyroria.signatus.html5wizard.Html5WizardActivity;

/**
 * Opens an HTML5 wizard: its page URL, title, upload channels, the folder downloads are saved
 * to, the last download and the signature name the saved files carry.
 */
public class WizardController extends ActivityEntry<Html5WizardActivity> {

    @Override
    public BaseFragment createRouter() {
        return new Html5WizardFragment();
    }

    @Override
    public Class<? extends Html5WizardActivity> defaultActivityClass() {
        return Html5WizardActivity.class;
    }

    @Override
    public String defaultName() {
        return "onHtml5WizardActivity";
    }

    /**
     * The URL, channels, last download, save folder and signature read as null when unset, the
     * title as an empty string and zoom as false. Each slot number must stay unique, because two
     * properties sharing one would overwrite each other's value.
     */
    public String getUrl(){return getString(10, null);}
    public void setUrl(String value){put(10, value);}
    public String getTitle(){return getString(11, "");}
    public void setTitle(String value){put(11, value);}
    public String getChannels(){return getString(12, null);}
    public void setChannels(String value){put(12, value);}
    public String getLastDownloadPath(){return getString(13, null);}
    public void setLastDownloadPath(String value){put(13, value);}
    public String getSaveDirectory(){return getString(14, null);}
    public void setSaveDirectory(String value){put(14, value);}
    public String getSignature(){return getString(15, null);}
    public void setSignature(String value){put(15, value);}
    public boolean isSupportZoom(){return getBoolean(16, false);}
    public void setSupportZoom(boolean value){put(16, value);}
}
