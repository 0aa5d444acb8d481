package unnamed;

import com.cyroria.signatus.drawview.FreeDrawView;

public interface DrawViewListener {
    /**
     * Receives the FreeDrawView once it is attached, and again when a stroke starts on it.
     */
    void onDrawViewAttached(FreeDrawView signatureDrawView);
}
