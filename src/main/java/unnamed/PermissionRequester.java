/*
 * Wraps Activity.requestPermissions and splits the arrays a permission result brings back into the
 * names that were granted and those that were denied.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester {

    /**
     * The only request code whose answer BaseMenuActivity hands to onPermissionsResult.
     */
    public static final int REQUEST_CODE = 251;

    public static void requestPermissions(Activity activity, String[] permissions) {
        requestForResult(activity, permissions, REQUEST_CODE);
    }

    public static void requestForResult(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static List<String> getGrantedPermissions(String[] permissions, int[] grantResults) {
        return select(permissions, grantResults, true);
    }

    public static List<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        return select(permissions, grantResults, false);
    }

    private static List<String> select(String[] permissions, int[] grantResults, boolean granted) {
        List<String> result = new ArrayList<>();
        // Pairs the arrays by index and stops at the shorter one, so unmatched entries are
        // ignored; e.g. [CAMERA, STORAGE] with [GRANTED, DENIED] gives [CAMERA] as granted and
        // [STORAGE] as denied.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Any result other than PERMISSION_GRANTED counts as denied.
            if ((grantResults[i] == PackageManager.PERMISSION_GRANTED) == granted) {
                result.add(permissions[i]);
            }
        }
        return result;
    }
}
