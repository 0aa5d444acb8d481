/*
 * Runs the main menu screen's startup checks and imports licenses from QR codes. onCreate may open
 * WelcomeActivity for a license valid into the next day. requestStartupPermissions then asks for
 * storage, phone and camera access and, with GPS on, for location; the permission callbacks turn
 * GPS off, load a QR code, or start the version check and a refresh. QR text comes from a bundled
 * asset, a file in the license import folder, or an app answering the
 * "com.cyroria.signatus.initApp" intent under request code 105. Each route ends in importLicense,
 * whose LicenseLoader reports to onUpdateFinished.
 */
package com.cyroria.signatus.product;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.license.LicenseLoader;
import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.menu.MainMenuActivity;
import com.cyroria.signatus.product.pref.QuickPreferenceActivity;
import com.google.zxing.Result;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.LicenseManager;
import unnamed.LicensePreferences;
import unnamed.Logger2;
import androidx.core.content.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.PopupHelper;
import unnamed.QrImageDecoder;
import unnamed.StringUtils;

public class MenuActivity extends MainMenuActivity {
    public static final Logger2 LOG = new Logger2(MenuActivity.class.getSimpleName());

    @Override
    public void openMenuItem(int id) {
        // The settings entry of this menu and action_settings in onOptionsItemSelected both open
        // QuickPreferenceActivity.
        if(id == R.id.menu_settings) {
            Intent intent = new Intent(this, QuickPreferenceActivity.class);
            startActivity(intent);
        }
        else {
            super.openMenuItem(id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 1, a successful result triggers a refresh and any other result shows the toast.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                runAction(R.id.action_refresh);
            }
            else {
                Toast.makeText(this, "Google Drive is disabled.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            final String message = data.getStringExtra("message");
            if ("qrcode".equals(message)) {
                final String stringData = data.getStringExtra("value");
                if (stringData != null) {
                    final InputStream inputStream = new ByteArrayInputStream(Base64.decode(stringData, Base64.NO_PADDING));
                    final Result result = QrImageDecoder.decode(inputStream);
                    if (result != null && StringUtils.isNotEmpty(result.getText())) {
                        importLicense(result.getText());
                    }
                }
            }
        }
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits by SecureRandom; length 20
     * gives 20 characters and zero or less gives an empty string.
     */
    public static String generateRandomString(int length) {
        String seed = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            sb.append(seed.charAt(rnd.nextInt(seed.length())));
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPreferences settings = new AppPreferences(this);

        // Runs before super.onCreate; a zero install timestamp skips it, and this activity still
        // goes on to request permissions.
        if (LicensePreferences.getInstallTimestamp(this) != 0 && LicenseManager.isValidNextDay(this)) {
            Intent licenseIsValid = new Intent(this, WelcomeActivity.class);
            licenseIsValid.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(licenseIsValid);
        }

        super.onCreate(savedInstanceState);

        // request permissions
        requestStartupPermissions(this, settings);
    }

    /**
     * Code 252 is the location request from requestStartupPermissions: when neither fine nor
     * coarse location was granted the GPS preference is turned off, so the next start does not ask
     * again. Any other code retries the QR load, since storage and phone access may now be
     * granted, and super runs after either branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // gps request
        if (requestCode == 252) {
            AppPreferences settings = new AppPreferences(this);
            List<String> grantedPermissions = PermissionRequester.getGrantedPermissions(permissions, grantResults);
            if (!grantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !grantedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                settings.setGpsEnabled(false);
            }
        } else {
            // Проверяем есть ли файл фотографии(как текст) в папке указанной в настройках и обновляем его
            loadQrCodeFromStorage();
        }
        // execute super startup permissions
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // Continuing needs both phone state and camera; otherwise an error popup is shown and
        // finish closes this screen.
        List<String> grantedPermissions = PermissionRequester.getGrantedPermissions(permissions, grantResults);
        if (grantedPermissions.contains(Manifest.permission.READ_PHONE_STATE) &&
                grantedPermissions.contains(Manifest.permission.CAMERA)) {
            ProductSyncHelper.checkVersionUpdate(this);
            runAction(R.id.action_refresh);
        } else {
            PopupHelper.showErrorPopup(this, "Permission", "Permission READ and WRITE to EXTERNAL STORAGE or CAMERA is off.");
            finish();
        }
    }

    public void requestStartupPermissions(Activity activity, AppPreferences settings) {
        final String[] requiredPermissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA
        };

        String[] permissions;

        // Add storage/phone dialog
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The full set of four is requested only when the license check started or a trial is
            // required; otherwise nothing is requested here.
            if (LicenseManager.startLicenseCheckIfValid(activity) || LicenseManager.isTrialRequired(activity)) {
                PermissionRequester.requestPermissions(activity, requiredPermissions);
            } else {
                LOG.debug("Permission dialog will be open in LicenseActivity");
            }
        }

        // Add location access dialog
        if (settings.isGpsEnabled() && !hasLocationPermission()) {
            // The QR load starts here only when no location dialog is shown.
            permissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            PermissionRequester.requestForResult(activity, permissions, 252);
        } else {
            loadQrCodeFromStorage();
        }
    }

    public final boolean hasLocationPermission() {
        // Either fine or coarse location counts as granted.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final void loadQrCodeFromStorage() {
        // Without write-storage and phone-state permission nothing is loaded.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                String qr_text = null;
                String[] docs = getResources().getAssets().list("");

                // Sources are tried in order: bundled asset, then import-folder file, then the
                // initApp intent; the asset and intent routes stop early when the license is valid
                // into the next day.
                if (Arrays.asList(docs).contains("QrCode.png")) {
                    if (LicenseManager.isValidNextDay(this))
                        return;

                    // A null decode result throws here and is caught and logged by the outer
                    // handler.
                    Result result = QrImageDecoder.decode(getAssets().open("QrCode.png"));
                    qr_text = result.getText();
                    LOG.info("Load QrCode from assets.");

                } else {
                    // The import-folder file is read whatever the license state and is deleted
                    // only after it yields non-empty text, so a good code is imported once.
                    File qr_file = new File(LicenseUtils.getImportDir(this).getPath() + File.separator + "QrCode.png");
                    if (qr_file.exists() && qr_file.isFile()) {
                        InputStream inputStream = new FileInputStream(qr_file);
                        Result r = QrImageDecoder.decode(inputStream);

                        if (r != null && StringUtils.isNotEmpty(r.getText())) {
                            qr_text = r.getText();
                            qr_file.delete();
                        }
                        LOG.info("Load QrCode from import dir.");
                    } else {
                        if (LicenseManager.isValidNextDay(this))
                            return;

                        Intent intent = new Intent();
                        intent.setAction("com.cyroria.signatus.initApp");

                        String key = generateRandomString(20);

                        // The code is String.hashCode of the package name followed by the random
                        // key; both go into the JSON message with version "1" and data "qrcode",
                        // and the reply returns through onActivityResult with code 105.
                        final int signature = (this.getApplicationContext().getPackageName() + key).hashCode();

                        String message = "{\"version\":\"1\", \"key\":\"" + key + "\", \"data\":\"qrcode\" , \"code\":\"" + signature + "\"}";
                        intent.putExtra("message", message);
                        try {
                            startActivityForResult(intent, 105);
                        } catch (Exception e) {
                            // Activity not found
                        }
                    }
                }
                if (qr_text != null)
                    importLicense(qr_text);
            } catch (Exception e) {
                LOG.errorWithException("Error get QrCode from assets", e);
            }
        }
    }

    public final void importLicense(String qr_text) {
        try {
            // The parsed credentials are saved and a LicenseLoader is started with this activity
            // as listener, so the outcome reaches onUpdateFinished; any exception is logged.
            BasicCredentials basicCredentials = LicenseUtils.parseScanResult(qr_text);
            if (basicCredentials == null) {
                PopupHelper.showLongToast(this, getString(R.string.err_auth_failed));
            }
            LicenseUtils.saveCredentials(basicCredentials, this);
            LicenseLoader licenseLoader = new LicenseLoader(this);
            licenseLoader.setListener(this);
            licenseLoader.execute();

        } catch (Exception e) {
            LOG.errorWithException("Error update License", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean show = super.onCreateOptionsMenu(menu);
        // The actualize item is made visible only when the package name ends with ".signatus".
        if (getPackageName().endsWith(".signatus")) {
            MenuItem actualize = findMenuItem(R.id.action_actualize_default);
            if (actualize != null) {
                actualize.setVisible(true);
            }
        }
        return show;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, QuickPreferenceActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleMessage(Message message) {
        // Super handles the message first; a clear-menu message then drops the selection by
        // setting -1.
        super.handleMessage(message);
        if(message.what == R.id.action_clear_menu) {
            setSelectedId(-1);
        }
    }

    public final void loadLicense(Context context, boolean reload, ProductSyncHelper.SyncCallback callback) {
        // Stored credentials and group id are used when both exist; otherwise, for a ".signatus"
        // package, they come from the bundled "qrcode990022.png" barcode.
        BasicCredentials basicCredentials = LicenseUtils.getCredentials(context);
        String groupId = LicenseManager.getId(context);
        // Если учётные данные не загружены, берём их из встроенного qr кода
        if ((basicCredentials == null || StringUtils.isEmpty(groupId)) && getPackageName().endsWith(".signatus")) {
            basicCredentials = ProductUtils.loadAuthFromBarcode(this, "qrcode990022.png");
            // Example: a barcode username "123" becomes group id "123" and the username becomes
            // "d123".
            groupId =  basicCredentials.getUsername();
            basicCredentials.setUsername("d"+groupId);
        }
        applyLicense(basicCredentials, groupId, context, reload, callback);
    }

    public final void applyLicense(BasicCredentials basicCredentials, String groupId, Context context, boolean reload, ProductSyncHelper.SyncCallback callback) {
        // Hands everything straight to ProductSyncHelper.syncGroup with the same reload flag and
        // callback.
        ProductSyncHelper.syncGroup(basicCredentials, groupId, reload, context, callback);
    }

    @Override
    public void onUpdateFinished(boolean result) {
        int viewId;
        // On success the license is loaded again with reload set and no callback before the
        // updated toast; on failure only the expired toast appears.
        if (result) {
            loadLicense(this, true, null);
            viewId = R.string.err_License_updated;
        } else {
            viewId = R.string.licence_expired;
        }
        PopupHelper.showLongToast(this, getString(viewId));
        LOG.info("License loaded is success: "+ result);
    }
}
