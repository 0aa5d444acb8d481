package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * App-wide notices sent as broadcasts limited to the app's own package.
 */
public final class BatteryUtils {

    public static final String ACTION_CONTENT_CHANGED = "com.cyroria.signatus.CONTENT_CHANGED";

    public static void notifyContentChanged(Context context) {
        context.sendBroadcast(new Intent(ACTION_CONTENT_CHANGED).setPackage(context.getPackageName()));
    }
}
