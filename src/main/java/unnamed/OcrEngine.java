package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An OCR engine loaded by name: it starts its scan screen for a result and turns that result into
 * the recognized fields, or null when nothing was recognized.
 */
public interface OcrEngine {
    void startScan(Activity activity, String config);

    Bundle parseResult(int requestCode, int resultCode, Intent data);
}
