package unnamed;

import com.cyroria.signatus.drawview.FreeDrawView;

public interface DrawViewListener {
    /**
     * Receives the FreeDrawView once it is attached.
     */
    void onDrawViewAttached(FreeDrawView signatureDrawView);
}
