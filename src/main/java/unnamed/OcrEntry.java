package unnamed;

import com.cyroria.signatus.ocr.OcrActivity;

/**
 * Opens the OCR scan; the config is handed to the engine as it is.
 */
public class OcrEntry extends ActivityEntry<OcrActivity> {

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    @Override
    public Class<? extends OcrActivity> defaultActivityClass() {
        return OcrActivity.class;
    }

    @Override
    public String defaultName() {
        return "onOcrActivity";
    }

    public String getConfig(){return getString(10, null);}
    public void setConfig(String value){put(10, value);}
}
