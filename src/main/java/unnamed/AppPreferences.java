/*
 * Wraps the app's default SharedPreferences and turns stored keys into typed settings for drawing,
 * browsing, uploading, export, login and signing. Most per-channel getters build their key by
 * appending groupId to a base name, so one base name holds several separately configured groups.
 * Getters follow a few patterns. Plain reads use a default. Channel names fall back to a string
 * resource when empty. Required values throw IllegalArgumentException through requireSetting,
 * optional ones only show a toast through warnIfNotSet, and URLs pass through normalizeUrl.
 * Passwords are read in stored form, passed through LicenseUtils.decryptField and returned as char
 * arrays.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyroria.signatus.R;
import com.cyroria.signatus.license.LicenseUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences implements Serializable {
	/**
	 * Used to look up fallback labels from string resources and to show the toast in warnIfNotSet.
	 */
	public final Context context;
	/**
	 * The single store every getter reads from and setGpsEnabled writes to; it is the default
	 * shared preferences of the context given to the constructor.
	 */
	public final SharedPreferences preferences;

	public AppPreferences(Context ctx) {
		this.context = ctx;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * Copies each top-level key into a flat map, converting every value with toString, so
	 * {"a":5,"b":{"c":1}} becomes a="5" and b holding the nested object's JSON text; get can throw
	 * JSONException, which is passed on.
	 */
	public static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
		HashMap<String, String> retMap = new HashMap<>();

		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			retMap.put(key, json.get(key).toString());

		}
		return retMap;
	}

	public DrawInput.DrawMode getDrawMode() {
		// The default is SYSTEM's own string form, so a missing key goes through fromString and
		// comes back as SYSTEM.
		String val = preferences.getString("draw_mode", DrawInput.DrawMode.SYSTEM.toString());
		return DrawInput.DrawMode.fromString(val);
	}

	public String getUploadRestOidcTokenEndpoint(String groupId) {
		// Optional setting: no requireSetting here, so an unset value goes through normalizeUrl
		// and comes back unchanged; isUploadRestOidcTokenSet tests the result.
		return normalizeUrl(preferences.getString("upload_rest_oidc_token_endpoint" + groupId, null));
	}

	public boolean isBrowseRestEnabled() {
		return preferences.getBoolean("browse_rest_enabled", true);
	}

	public String getEmailSubject() {
		return preferences.getString("email_subject", "");
	}

	public boolean isShowHidden() {
		return preferences.getBoolean("show_hidden", false);
	}

	public boolean isBrowseRestCopyToLocal(String groupId) {
		return preferences.getBoolean("browse_rest_copy_to_local" + groupId, true);
	}

	public String getEmailText() {
		return preferences.getString("email_text", "");
	}

	public String getUploadWebUrl(String groupId) {

		// The key is the base name plus groupId, so group "2" reads "upload_web_url2" and the
		// empty group reads "upload_web_url" itself.
		String ret = preferences.getString("upload_web_url" + groupId, null);
		// Throws before normalization when the value is empty, so callers get an exception rather
		// than a blank URL; isUploadWebUrlSet is the non-throwing check on the same key.
		requireSetting(ret, "REST upload url");
		return normalizeUrl(ret);
	}

	public boolean isUploadRestEnabled() {
		return preferences.getBoolean("upload_rest_enabled", false);
	}

	public String getUploadFileChannelName(String groupId) {
		String ret = preferences.getString("upload_file_channel_name" + groupId, null);
		// An unset or empty name falls back to the localized menu_file label, so the UI always has
		// something to show.
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_file) : ret;
	}

	public boolean isScanningEnabled() {
		return preferences.getBoolean("scanning_enabled", false);
	}

	public boolean isPageScanAllowed() {
		return preferences.getBoolean("page_scan_allowed", true);
	}

	public boolean isDocumentScanAllowed() {
		return preferences.getBoolean("document_scan_allowed", true);
	}

	public boolean isBackButtonEnabled() {
		return preferences.getBoolean("back_button_enabled", true);
	}

	/**
	 * Numeric settings are stored as strings, so the value is parsed here; a non-numeric stored
	 * value such as "30s" makes Long.parseLong throw NumberFormatException, and the default string
	 * must itself be a valid number.
	 */
	public final long parseLongPref(String name, String defaultValue) {
		String longStr = preferences.getString(name, defaultValue);
		return Long.parseLong(longStr);
	}

	public String getUploadFileDirectory(String groupId) {
		String ret = preferences.getString("upload_file_directory" + groupId, null);
		// groupId must not be null because equals is called on it; only the empty default group
		// may leave the directory unset, and it then gets the menu_file label instead of an
		// exception.
		if (!groupId.equals("")) {
			requireSetting(ret, "Upload directory");
		}
		return (StringUtils.isEmpty(ret)) ? context.getString(R.string.menu_file) : ret;
	}

	public String getUploadWebUsername(String groupId) {
		return preferences.getString("upload_web_username" + groupId, null);
	}

	public boolean isSignAnywhereEnabled() {
		return preferences.getBoolean("sign_anywhere_enabled", true);
	}

	public char[] getLoginPassword() {
		// Defaults to the empty string rather than null before decryption; the decrypted text is
		// handed back as a char array.
		String enc = preferences.getString("login_password", "");
		final String dec = LicenseUtils.decryptField(enc);
		return StringUtils.toCharArray(dec);
	}

	public boolean isUploadCmisServerUrlSet(String groupId) {
		String url = preferences.getString("upload_cmis_server_url" + groupId, null);
		return StringUtils.isNotEmpty(url);
	}

	public boolean isUploadGoogleDriveSelected(String groupId) {
		String gd = preferences.getString("upload_google_drive", "");
		// Selection is a substring search of one shared value; if that value contains
		// "pref_upload_google_drive3", then groupId "3" counts as selected.
		return gd.indexOf("pref_upload_google_drive" + groupId) != -1;
	}

	public boolean isUploadWebUrlSet(String groupId) {
		String ret = preferences.getString("upload_web_url" + groupId, null);
		return StringUtils.isNotEmpty(ret);
	}

	public Long getLoginTimeOut() {
		// The default "30" is parsed to 30 when the key is missing, and the primitive result is
		// boxed into the Long return type.
		return parseLongPref("login_time_out", "30");
	}

	public boolean isUploadRestOidcTokenSet(String groupId) {
		// Tests the normalized endpoint; normalizeUrl leaves empty values unchanged, so an unset
		// endpoint still reports false.
		String ret = getUploadRestOidcTokenEndpoint(groupId);
		return StringUtils.isNotEmpty(ret);
	}

	public String getLoginUsername() {
		return preferences.getString("login_username", "");
	}

	public boolean isBrowseWebEnabled() {
		return preferences.getBoolean("browse_web_enabled", false);
	}

	public long getWelcomeTime() {
		// A missing value parses from "0", so callers see 0 until a time has been stored.
		return parseLongPref("welcome_time", "0");
	}

	public boolean isBrowseWebUrlSet(String groupId) {
		String ret = preferences.getString("browse_web_url" + groupId, null);
		return StringUtils.isNotEmpty(ret);
	}

	public String getMenuFileChannelName(String groupId) {
		String ret = preferences.getString("menu_file_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_file) : ret;
	}

	public CancelConfirmMode getAnnotationMode() {
		// A missing value falls back to CancelConfirmMode.getDefault(), written out with toString
		// and read back with fromString.
		String prefValue = preferences.getString("anotation_enabled", CancelConfirmMode.getDefault().toString());
		return CancelConfirmMode.fromString(prefValue);
	}

	public boolean isZipExportEnabled() {
		// CSV export turns on ZIP output whatever zip_enabled holds.
		if (isCsvExportEnabled()) {
			return true;
		}
		// Scanning without JPG-in-document also turns ZIP on; only when neither rule applies is
		// the stored zip_enabled flag used, for example csv off, scanning on and jpg on falls
		// through to the flag.
		if (isScanningEnabled() && !isJpgInDocumentEnabled()) {
			return true;
		}
		return preferences.getBoolean("zip_enabled", false);
	}

	public boolean isZoomEnabled() {
		return preferences.getBoolean("zoom_enabled", true);
	}

	public String getMenuFormChannelName(String groupId) {
		String ret = preferences.getString("menu_form_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_form) : ret;
	}

	public final String normalizeUrl(String url) {
		if (!StringUtils.isEmpty(url) && !url.startsWith("http")) {
			return "http://" + url;
		}
		return url;
	}

	public String getBrowseGoogleDriveChannelName(String groupId) {
		String ret = preferences.getString("browse_google_drive_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_google_drive) : ret;
	}

	public boolean isBiometryEnabled() {
		return preferences.getBoolean("biometry_enabled", true);
	}

	/**
	 * Softer version of requireSetting: the caller still receives the empty value and only a long
	 * toast tells the user which setting to fill in.
	 */
	public final void warnIfNotSet(String v, String name) {
		// Any exception raised while showing the toast is swallowed, so a getter never fails just
		// because the warning could not be displayed.
		try {
			if (StringUtils.isEmpty(v)) {
				PopupHelper.showLongToast(context, name + " is not set. Check settings");
			}
		} catch (Exception ignored) {
		}
	}

	public boolean isBrowseCmisServerUrlSet(String groupId) {
		String url = preferences.getString("browse_cmis_server_url" + groupId, null);
		return StringUtils.isNotEmpty(url);
	}

	public void setGpsEnabled(boolean gpsEnabled) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("gps_enabled", gpsEnabled);
		// commit writes synchronously before returning, so a following isGpsEnabled call on the
		// same store sees the new value; its boolean result is ignored.
		editor.commit();
	}

	public String getMenuWebChannelName(String groupId) {
		String ret = preferences.getString("menu_web_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_web) : ret;
	}

	public boolean isBrowseRestListUrlSet(String groupId) {
		String url = preferences.getString("browse_rest_list_url" + groupId, null);
		return StringUtils.isNotEmpty(url);
	}

	public String getScreenOrientation() {
		return preferences.getString("screen_orientation", "auto");
	}

	public boolean isBrowseRestOidcTokenSet(String groupId) {
		String ret = getBrowseRestOidcTokenEndpoint(groupId);
		return StringUtils.isNotEmpty(ret);
	}

	/**
	 * Throws IllegalArgumentException naming the setting, for example "Cmis server url must be
	 * set. Check settings"; getters use it before returning values that the caller cannot work
	 * without.
	 */
	public final void requireSetting(String v, String name) {
		if (StringUtils.isEmpty(v)) {
			throw new IllegalArgumentException(name + " must be set. Check settings");
		}
	}

	public boolean isBrowseWebQrCodeScannerEnabled() {
		return preferences.getBoolean("browse_web_qr_code_scanner", false);
	}

	public String getSignTimeFormat() {
		return preferences.getString("sign_time_format", "standart");
	}

	public boolean isBrowseGoogleDriveSelected(String groupId) {
		String gd = preferences.getString("browse_google_drive", "");
		return gd.indexOf("pref_browse_google_drive" + groupId) != -1;
	}

	public boolean isCsvExportEnabled() {
		return preferences.getBoolean("csv_export_enabled", false);
	}

	public String getSignatureWindowMode() {
		return preferences.getString("signature_window_mode", "FIXED");
	}

	public boolean isBrowseCmisEnabled() {
		return preferences.getBoolean("browse_cmis_enabled", false);
	}

	public boolean isBrowseCmisCopyToLocal(String groupId) {
		return preferences.getBoolean("browse_cmis_copy_to_local" + groupId, true);
	}

	public boolean isBrowseFileDelete() {
		return preferences.getBoolean("browse_file_delete", false);
	}

	public String getTemplatesFolder(String groupId) {
		String ret = preferences.getString("templates_folder" + groupId, "");
		// Unset forms directory only warns and returns the empty default; isTemplatesFolderSet
		// checks the same key without the toast.
		warnIfNotSet(ret, "Forms directory");
		return ret;
	}

	public boolean isUploadCmisEnabled() {
		return preferences.getBoolean("upload_cmis_enabled", false);
	}

	public String getBrowseCmisChannelName(String groupId) {
		String ret = preferences.getString("browse_cmis_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_cmis) : ret;
	}

	public String getTextFieldMode() {
		return preferences.getString("text_field_mode", "POPUP");
	}

	public boolean isDefaultFilesEnabled() {
		return preferences.getBoolean("default_files_enabled", true);
	}

	public char[] getBrowseCmisPassword(String groupId) {

		String enc = preferences.getString("browse_cmis_password" + groupId, null);
		final String dec = LicenseUtils.decryptField(enc);
		// The check runs on the decrypted text, so a stored entry that decrypts to an empty value
		// is rejected just like a missing one.
		requireSetting(dec, "Cmis server password");
		return StringUtils.toCharArray(dec);
	}

	public String getBrowseCmisQuery(String groupId) {
		String ret = preferences.getString("browse_cmis_query" + groupId, null);
		requireSetting(ret, "Cmis server query");
		return ret;
	}

	public boolean isDrawingOutCheckEnabled() {
		return preferences.getBoolean("drawing_out_check_enabled", false);
	}

	public String getBrowseCmisServerUrl(String groupId) {
		String url = preferences.getString("browse_cmis_server_url" + groupId, null);
		requireSetting(url, "Cmis server url");
		return normalizeUrl(url);
	}

	public String getUploadCmisChannelName(String groupId) {
		String ret = preferences.getString("upload_cmis_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_cmis) : ret;
	}

	public boolean isEmailEnabled() {
		return preferences.getBoolean("email_enabled", true);
	}

	public String getBrowseCmisUsername(String groupId) {
		String un = preferences.getString("browse_cmis_username" + groupId, null);
		requireSetting(un, "Cmis server user name");
		return un;
	}

	public String getUploadCmisDirectory(String groupId) {
		String directory = preferences.getString("upload_cmis_directory" + groupId, null);
		requireSetting(directory, "Upload cmis directory");
		return directory;
	}

	public boolean isBrowseFileEnabled() {
		return preferences.getBoolean("browse_file_enabled", true);
	}

	public String getBrowseFileRoot(String groupId) {
		// Same read with the warning always on; use getBrowseFileRootOrWarn with warn false, or
		// isBrowseFileRootSet, where a silent check is needed.
		return getBrowseFileRootOrWarn(groupId, true);
	}

	public char[] getUploadCmisPassword(String groupId) {
		String enc = preferences.getString("upload_cmis_password" + groupId, null);
		final String dec = LicenseUtils.decryptField(enc);
		requireSetting(dec, "Upload cmis password");
		return StringUtils.toCharArray(dec);
	}

	public String getBrowseFileRootOrWarn(String groupId, boolean warn) {
		String ret = preferences.getString("browse_file_root" + groupId, "");
		if (warn) {
			// Warns only when asked; the empty default is returned either way.
			warnIfNotSet(ret, "Local directory");
		}
		return ret;
	}

	public String getBrowseRestAckUrl(String groupId) {
		String ret = preferences.getString("browse_rest_ack_url" + groupId, null);
		return normalizeUrl(ret);
	}

	public boolean isBrowseFileRootSet(String groupId) {
		String ret = preferences.getString("browse_file_root" + groupId, "");
		return StringUtils.isNotEmpty(ret);
	}

	public String getUploadCmisServerUrl(String groupId) {
		String url = preferences.getString("upload_cmis_server_url" + groupId, null);
		requireSetting(url, "Upload cmis server url");
		return normalizeUrl(url);
	}

	public boolean isDetailsFileView() {
		return preferences.getBoolean("details_file_view", false);
	}

	public String getBrowseRestChannelName(String groupId) {
		String ret = preferences.getString("browse_rest_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_rest) : ret;
	}

	public String getUploadCmisUsername(String groupId) {
		String un = preferences.getString("upload_cmis_username" + groupId, null);
		requireSetting(un, "Upload cmis user name");
		return un;
	}

	public boolean isFlattenEnabled() {
		return preferences.getBoolean("flatten_enabled", true);
	}

	public String getBrowseRestListUrl(String groupId) {
		String url = preferences.getString("browse_rest_list_url" + groupId, null);
		requireSetting(url, "Rest list url");
		return normalizeUrl(url);
	}

	public String getUploadGoogleDriveAccountName(String groupId) {
		return preferences.getString("upload_google_drive_account_name" + groupId, null);
	}

	public String getUploadGoogleDriveChannelName(String groupId) {
		String result = preferences.getString("upload_google_drive_channel_name" + groupId, null);
		// Unlike the other channel-name getters there is no resource fallback here, so an unset
		// name throws.
		requireSetting(result, "Google Drive channel name");
		return result;
	}

	public boolean isTemplatesFolderSet(String groupId) {
		String ret = preferences.getString("templates_folder" + groupId, "");
		return StringUtils.isNotEmpty(ret);
	}

	public String getBrowseRestLoginUrl(String groupId) {
		String ret = preferences.getString("browse_rest_login_url" + groupId, null);
		return normalizeUrl(ret);
	}

	public boolean isFormEnabled() {
		return preferences.getBoolean("form_enabled", true);
	}

	public char[] getBrowseRestPassword(String groupId) {
		final String encrypted = preferences.getString("browse_rest_password" + groupId, null);
		// No requireSetting on this path, unlike the CMIS passwords, so an unset REST password is
		// passed straight to decryption and conversion.
		return StringUtils.toCharArray(LicenseUtils.decryptField(encrypted));
	}

	public String getUploadGoogleDriveDirectory(String groupId) {
		return preferences.getString("upload_google_drive_directory" + groupId, null);
	}

	public boolean isGpsEnabled() {
		return preferences.getBoolean("gps_enabled", false);
	}

	public String getBrowseRestOidcTokenEndpoint(String groupId) {
		return normalizeUrl(preferences.getString("browse_rest_oidc_token_endpoint" + groupId, null));
	}

	public String getUploadGoogleDriveDirectoryId(String groupId) {
		return preferences.getString("upload_google_drive_directory_id" + groupId, null);
	}

	public boolean isBrowseGoogleDriveEnabled() {
		return preferences.getBoolean("browse_google_drive_enabled", false);
	}

	public String getBrowseRestUsername(String groupId) {
		return preferences.getString("browse_rest_username" + groupId, null);
	}

	public String getBrowseWebUrl(String groupId) {
		String ret = preferences.getString("browse_web_url" + groupId, null);
		requireSetting(ret, "Web browser url");
		return normalizeUrl(ret);
	}

	public String getUploadRestChannelName(String groupId) {
		String ret = preferences.getString("upload_rest_channel_name" + groupId, null);
		return StringUtils.isEmpty(ret) ? context.getString(R.string.menu_rest) : ret;
	}

	public boolean isUploadGoogleDriveEnabled() {
		return preferences.getBoolean("upload_google_drive_enabled", false);
	}

	public boolean isHighQualityRendering() {
		return preferences.getBoolean("high_quality_rendering", true);
	}

	public String getBrowseGoogleDriveAccountName(String groupId) {
		return preferences.getString("browse_google_drive_account_name" + groupId, null);
	}

	public boolean isJpgInDocumentEnabled() {
		return preferences.getBoolean("jpg_in_document_enabled", false);
	}

	public String getBrowseGoogleDriveDirectory(String groupId) {
		return preferences.getString("browse_google_drive_directory" + groupId, null);
	}

	public String getUploadWebContentKey(String groupId) {
		return preferences.getString("upload_web_content_key" + groupId, null);
	}

	public boolean isKnoxEnabled() {
		return preferences.getBoolean("knox_enabled", false);
	}

	public String getUploadRestLoginUrl(String groupId) {
		String ret = preferences.getString("upload_rest_login_url" + groupId, null);
		return normalizeUrl(ret);
	}

	public boolean isUploadFileDirectorySet(String groupId) {
		String ret = preferences.getString("upload_file_directory" + groupId, null);
		return StringUtils.isNotEmpty(ret);
	}

	public boolean isUploadLocalEnabled() {
		return preferences.getBoolean("upload_local_enabled", false);
	}

	public String getBrowseGoogleDirectoryDriveId(String groupId) {
		return preferences.getString("browse_google_directory_drive_id" + groupId, null);
	}

	public HashMap<String, String> getUploadWebMetadata(String groupId) {
		String meta = preferences.getString("upload_web_metadata" + groupId, null);
		// An unset or empty metadata value yields an empty map rather than a parse error.
		if (StringUtils.isEmpty(meta)) {
			return new HashMap<>();
		}

		// Both the JSON parse and the per-key conversion in jsonToMap run inside this try.
		try {
			JSONObject jj = new JSONObject(meta);
			return jsonToMap(jj);
		} catch (Exception e) {
			// Any parse or conversion failure becomes IllegalArgumentException carrying only the
			// parser's message, for example "Bad metadata JSON :" followed by that text; the
			// original exception is not attached as a cause.
			throw new IllegalArgumentException("Bad metadata JSON :" + e.getMessage());
		}
	}

	public boolean isLoginEnabled() {
		return preferences.getBoolean("login_enabled", false);
	}

	public String getCloudSignatureEnvironment() {
		return preferences.getString("cloud_signature_environment", "MODEL");
	}

	public char[] getUploadWebPassword(String groupId) {

		String enc = preferences.getString("upload_web_password" + groupId, null);
		final String dec = LicenseUtils.decryptField(enc);
		return StringUtils.toCharArray(dec);
	}

	public boolean isMoveFile() {
		return preferences.getBoolean("move_file", false);
	}

	public String getCloudSignatureUsername() {
		return preferences.getString("cloud_signature_username", null);
	}

	public boolean isQrCodeScannerEnabled(String groupId) {
		// Stored per group, so each group toggles its own scanner, and the default is off.
		return preferences.getBoolean("qr_code_scanner_enabled" + groupId, false);
	}
}
