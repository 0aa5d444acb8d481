/*
 * Decides whether the app may use a storage path and, when it may not, prompts the user. On API 30
 * and above, canAccessStorage and requestPermission run the same chain of checks, any one of which
 * grants access; below API 30 access is assumed and no prompt is shown. requestPermission
 * additionally stops when the license check fails, then picks one of two dialogs by package-name
 * suffix. Both dialogs notify the host through onPermissionFinished once they close, and only the
 * settings dialog, on OK, sends the user to the system all-files-access screen using the host's
 * request code.
 */
package unnamed;

import androidx.core.content.PermissionChecker;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

public  class AllFilesAccessPermissionUtils {
    public final static Logger2 LOG=   new Logger2("AllFilesAccessPermissionUtils");

    /**
     * On API 30 and above path must be non-null, because equals and contains are called on it.
     */
    public boolean canAccessStorage(String path, Context context) {

        if (Build.VERSION.SDK_INT >= 30) {

            if (Environment.isExternalStorageManager()) // если  MANAGE_EXTERNAL_STORAGE есть  разрешаем
                return true;

            // Виртуальный элемент всегда доступен
            if (path.equals("VirtualItem"))
                return true;

            // Если запрашивается путь внутреннего хранилища то разрешаем доступ
            if (path.contains(context.getPackageName()))
                return  true;

            // PermissionChecker returns 0 (PERMISSION_GRANTED) when the permission is held.
            return PermissionChecker.checkSelfPermission(context,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == 0;

        }

        // Below API 30 no check is made, and every path is accepted.
        return true;
    }

    /**
     * Supplies the path, activity and request code for a request, launches the settings intent and
     * receives the completion notice.
     */
    public interface PermissionHost {
        void startActivityForResult(Intent intent, int executeRequestCode);

        String getPath();

        int getRequestCode();

        AppCompatActivity getContext();

        void onPermissionFinished();
    }

    public static Logger2 getLog() {
        return LOG;
    }


    /**
     * Each early return below ends without calling host.onPermissionFinished, so the host is
     * notified only when a dialog is actually shown.
     */
    public void requestPermission(PermissionHost host){

        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) // если  MANAGE_EXTERNAL_STORAGE есть  разрешаем
                return;

            // Виртуальный элемент всегда доступен
            if (host.getPath().equals("VirtualItem"))
                return;

            // Если запрашивается путь внутреннего хранилища то разрешаем доступ

            if (host.getPath().contains(host.getContext().getPackageName()))
                return;
            if (PermissionChecker.checkSelfPermission(host.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") ==
                    0)
                return;


            // An unlicensed app gets no dialog at all.
            if (!LicenseManager.isLicensed(host.getContext()))
                return;

            // Packages ending in either suffix get the informational dialog, which offers no route
            // to settings; every other package gets the settings dialog.
            if (host.getContext().getPackageName().endsWith(".inkpad") ||host.getContext().getPackageName().endsWith(".inkpad.eforms") )
                showNoAccessDialog(host);
            else
                showSettingsDialog(host);
        }
    }


    private void showSettingsDialog(final PermissionHost host) {
        String title = host.getContext().getString(StringIds.manageFilesTitle);
        String message = host.getContext().getString(StringIds.manageFilesMessage);
        PopupHelper.showIconPopup(
                host.getContext(), PopupHelper.infoIcon, title, message,0, true, new OkCallback() {
                    @Override
                    public void onResult(int result, Dialog dialog) {
                        // Only OK launches the settings screen; its outcome comes back through the
                        // host's activity result under getRequestCode.
                        if (result == ResourceIds.ok) {
                            getLog().debug( "Show  MANAGE_ALL_FILES_ACCESS_PERMISSION settings dialog ");
                            Intent intent = new Intent();
                            intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                            host.startActivityForResult(intent, host.getRequestCode());

                        }
                        // For any result, including cancel, the dialog is closed and the host is
                        // then told the request is finished.
                        dialog.close();
                        host.onPermissionFinished();
                    }
                });
    }


    private void showNoAccessDialog(final PermissionHost host) {
        String title = host.getContext().getString(StringIds.noFilesAccessTitle);
        String message = host.getContext().getString(StringIds.noFilesAccessMessage);
        PopupHelper.showIconPopup(
                host.getContext(), PopupHelper.infoIcon, title, message, 0, false, new OkCallback() {
                    @Override
                    public void onResult(int result, Dialog dialog) {
                        // Any result only closes the dialog and notifies the host; nothing is
                        // granted or launched.
                        dialog.close();
                        host.onPermissionFinished();
                    }
                });
    }


}
