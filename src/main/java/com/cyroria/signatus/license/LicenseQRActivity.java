/*
 * Turns a scanned QR code into login credentials. On start it checks camera and phone-state
 * permissions, requesting them if needed, then launches the scanner. The result arrives in
 * onActivityResult, which decodes one of three content formats and hands the credentials to the
 * static authCallback. Parse failures log, close the activity and show a toast; a cancelled scan
 * just closes it.
 */
package com.cyroria.signatus.license;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.common.cryptoutils.Crypto;

import unnamed.AuthCallback;
import unnamed.AuthSession;
import unnamed.Config;
import unnamed.Logger2;
import androidx.core.content.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.PopupHelper;
import unnamed.ScanIntegrator;
import unnamed.ScanResult;
import unnamed.StringResources;
import unnamed.StringUtils;

public class LicenseQRActivity extends Activity implements AuthSession {

	public static final Logger2 logger = new Logger2("LicenseQRActivity");

	/**
	 * Shared by every instance. It must be set through setAuthCallback before a scan result
	 * arrives.
	 */
	public static AuthCallback<AuthCredentials.BasicCredentials> authCallback;

	public static void setAuthCallback(AuthCallback callback) {
		LicenseQRActivity.authCallback = callback;
	}

	/**
	 * Returns true as soon as any entry equals PERMISSION_DENIED; an empty array gives false.
	 */
	public final boolean hasDeniedPermission(final int[] grantResults, final int PERMISSION_DENIED) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Its message reaches the user through the catch in onActivityResult.
	 */
	public final void throwInvalidQrCode() {
		throw new RuntimeException("Invalid QR Code");
	}

	@Override
    public void close() {
		finish();
    }

    @Override
    public void showError(String message) {
		logger.warn("Authentication failed : " + message);
		PopupHelper.showLongToast(this, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result codes other than OK and CANCELED are ignored and leave the activity open.
		if (Activity.RESULT_OK == resultCode) {
			ScanResult scanResult = ScanIntegrator.parseActivityResult(requestCode, resultCode, intent);
			try {
				AuthCredentials.BasicCredentials credentials = null;
				logger.debug("------ SCAN RESULT ---------");
				logger.debug("\n" + scanResult);
				logger.debug("----------------------------");

				final String content = scanResult.getContent();
				// A semicolon at index 6 or later marks the plain "id;encoded" form. For example,
				// "user01;abc" has one at index 6, giving id "user01" plus the decoded rest, with
				// no endpoint passed.
				if (content.indexOf(";", 6) != -1) {
					final String[] parts = content.split(";");
					credentials = new AuthCredentials.BasicCredentials(
							  parts[0]
							, StringUtils.decode(parts[1])
					);
				} else if (content.startsWith("002")) {
                    // Content starting with "002" is parsed by LicenseUtils; a null result shows
                    // the scan-error toast.
                    credentials = LicenseUtils.parseScanResult(content);
                    if (credentials == null) {
                        PopupHelper.showLongToast(this, getString(StringResources.scanError));
                    }
                } else {
					// Any other content is decrypted first. A null result, or one without a
					// semicolon, ends in the invalid-code exception.
					final String decrypted = Crypto.decryptString(content, LicenseUtils.emptyBytes, true);
					if (decrypted == null || !decrypted.contains(";")) {
						throwInvalidQrCode();
					}
					final String[] parts = decrypted.split(";");

					logger.info("ID: " + parts[0]);

					// With exactly two fields, the endpoint is read from a config key made of
					// "license.server.url." plus the id, so id "abc" reads
					// "license.server.url.abc". With three or more fields, the third field is
					// used. split drops trailing empty fields, so "abc;" yields one field, fails
					// on index access and lands in the catch.
					final String endpoint = parts.length == 2
							? Config.getString("license.server.url." + parts[0])
							: parts[2]
					;
					credentials = new AuthCredentials.BasicCredentials(
							  parts[0]
							, StringUtils.decode(parts[1])
							, endpoint
					);
				}

				authCallback.onSuccess(this, credentials);
			} catch (Exception e) {
				logger.errorWithException("Error parse scan result", e);
				finish();
				// The exception message is appended to the scan-error text, so a bad code shows
				// that text followed by "Invalid QR Code".
				PopupHelper.showLongToast(LicenseQRActivity.this, getString(StringResources.scanError) + e.getMessage());
			}
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean bReadPhoneState = false;
		boolean bCamera = false;

		// Check permissions
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            bCamera = true;
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            bReadPhoneState = true;
        }

		// Both permissions must already be granted to scan at once. Otherwise three are requested,
		// including storage read, which is not checked here.
		if (bReadPhoneState && bCamera) {
			new ScanIntegrator(this).initiateScan();
		} else {
			PermissionRequester.requestPermissions(
                      this
                    , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE
					, Manifest.permission.CAMERA}
            );
        }
    }

	@Override
	public void onRequestPermissionsResult(final int requestCode
			, @NonNull final String[] permissions
			, @NonNull final int[] grantResults
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Any permission result, whatever its request code, decides the next step: one denial
		// closes the activity, otherwise scanning starts.
		if (hasDeniedPermission(grantResults, PackageManager.PERMISSION_DENIED)) {
			finish();
		} else {
			new ScanIntegrator(this).initiateScan();
		}
	}
}
