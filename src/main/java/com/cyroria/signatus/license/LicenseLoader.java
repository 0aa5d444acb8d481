/*
 * Checks and refreshes the app's device license in the background through an AsyncTask whose
 * doInBackground picks one of two channels: a REST rules endpoint when the license settings hold a
 * REST config, otherwise a CMIS repository reached through per-device folder paths. Both channels
 * store a received license through LicenseSettings.saveLicense, set the shared licenseUpdated flag
 * and return a user-facing message or null. onPreExecute shows a progress dialog unless silent is
 * set. onPostExecute hides the dialog, toasts any non-null message and passes licenseUpdated to
 * the optional listener. silent and the listener should be set before execute, since both the
 * background work and the UI callbacks read them.
 */
package com.cyroria.signatus.license;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.cyroria.signatus.auth.AuthCredentials;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ObjectId;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.exceptions.CmisContentAlreadyExistsException;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CmisDmsUtils;
import unnamed.StringResources;
import unnamed.StringUtils;
import androidx.core.content.PermissionChecker;
import unnamed.RestClient;
import unnamed.Config;
import unnamed.LicenseManager;
import unnamed.LicensePreferences;
import unnamed.RestPost;
import unnamed.LicenseSettings;
import unnamed.StreamUtils;
import unnamed.UiUtils;
import unnamed.Logger2;
import unnamed.PopupHelper;
import unnamed.DeviceUtils;
import unnamed.Result3;
import unnamed.GpsLocationUtils;
import unnamed.RandomInterval;

public class LicenseLoader extends AsyncTask<Void, Integer, String> {

    public static final Logger2 LOG = new Logger2("LicenseLoader");
    public final Context context;
    /**
     * Created only by showProgress when not silent, so it stays null in silent mode, and
     * hideProgress checks for that.
     */
    public ProgressDialog progressDialog;

    /**
     * Starts false and is set by whichever update channel runs. onPostExecute passes it to the
     * listener, so it reports whether this run ended with a current license.
     */
    public boolean licenseUpdated;
    public UpdateListener listener;

    /**
     * Called from onPostExecute after a completed run only; a cancelled task hides the dialog but
     * never reaches this callback.
     */
    public interface UpdateListener {
        void onUpdateFinished(boolean updated);
    }

    /**
     * Suppresses the progress dialog and, in several failure branches, turns the returned message
     * into null so that nothing is toasted.
     */
    public boolean silent = false;

    public LicenseLoader(Context cxt) {
        context = cxt;
    }

    @Override
    public String doInBackground(Void... args) {
        // Without this permission the whole check is skipped: null means no toast, and the
        // listener receives false.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LOG.error("Permission READ_PHONE_STATE is not granted.Skip license check");
            licenseUpdated = false;
            return null;
        }

        final LicenseSettings licenseSettings = new LicenseSettings(context);
        // A REST config in the settings selects the REST channel; otherwise the CMIS repository is
        // used.
        if (licenseSettings.getRestConfig() != null) {
            return updateViaRest(licenseSettings);
        } else {
            return updateViaCmis(licenseSettings);
        }
    }

    public final String updateViaCmis(LicenseSettings licenseSettings) {
        // The CMIS user is "d" plus the device number, e.g. device number 42 gives "d42", which is
        // also the site name in every repository path below.
        String cmisUser = "d" + licenseSettings.getDeviceNumber();
        final String serverUrl = buildCmisUrl(cmisUser, licenseSettings);
        char[] password = licenseSettings.getPassword();
        String message = null;
        final Session cmisSession;
        LOG.debug("start cmis License Update url: " + serverUrl);
        cmisSession = CmisDmsUtils.openCmisSession(context, cmisUser, password, serverUrl, true);
        if (cmisSession == null) {
            message = CmisDmsUtils.getLastError();
            LOG.info("cmisSession is null, " + message);
            // In silent mode a plain connection error is dropped so that an offline check shows
            // nothing; any other session error is still returned.
            if (message != null && getSilent()) {
                if (message.equals(context.getString(StringResources.connectionError))) {
                    message = null;
                }
            }
            licenseUpdated = false;
            return message;
        } else {

            // The presence of a license file under DEVICES/<uniqueId>/licenses decides between
            // refreshing an existing assignment and trying to assign a new one.
            String deviceFile = String.format("/Sites/%s/documentLibrary/DEVICES/%s/licenses/Signatus.lic", cmisUser, DeviceUtils.getUniqueId(context));
            final Document deviceLicFile = (Document) findObjectByPath(deviceFile, cmisSession);
            if (deviceLicFile != null) {
                // The saved stream id marks the license content stored last time; a matching id
                // means there is nothing to download, and the run counts as updated.
                if (!deviceLicFile.getContentStreamId().equals(licenseSettings.getStreamId())) {
                    LOG.warn("id: " + deviceLicFile.getContentStreamId());
                    LOG.warn("oldId: " + licenseSettings.getStreamId());
                    final String out = readLicenseContent(deviceLicFile);
                    if (out != null) {
                        String oldVersion = licenseSettings.getVersion();

                        String folderDeviceFolder = String.format("/Sites/%s/documentLibrary/DEVICES/%s", cmisUser, DeviceUtils.getUniqueId(context));
                        Folder deviceFolder = (Folder) findObjectByPath(folderDeviceFolder, cmisSession);

                        // The device folder's creation time is stored with the license as its
                        // timestamp.
                        licenseSettings.saveLicense(out, deviceLicFile.getContentStreamId(), deviceFolder.getCreationDate().getTimeInMillis());
                        // Validity is checked after saving, so it judges the new license; an
                        // invalid license is still stored, only the message gains the invalid
                        // notice.
                        boolean licenseValid = LicenseManager.isValidNextDay(context);
                        message = context.getString(StringResources.licenseLoaded) + " ";
                        if (!licenseValid) {
                            message += context.getString(StringResources.licenseInvalid);
                        }
                        String newVersion = licenseSettings.getVersion();
                        // The flag is raised only when the version string changes, so new content
                        // carrying the same version leaves it as it was.
                        if (!newVersion.equals(oldVersion)) {
                            licenseUpdated = true;
                        }
                    }
                } else {
                    LOG.info("The same license is scanned");
                    licenseUpdated = true;
                }

            } else {
                // A folder for this device under UNLICENCED_DEVICES clears the stored license with
                // nulls and zero, and the message stays null.
                String folderUnlicencedDevice = String.format("/Sites/%s/documentLibrary/UNLICENCED_DEVICES/%s", cmisUser, DeviceUtils.getUniqueId(context));
                Folder unlicencedDeviceFolder = (Folder) findObjectByPath(folderUnlicencedDevice, cmisSession);
                if (unlicencedDeviceFolder != null) {
                    licenseSettings.saveLicense(null, null, 0l);
                } else {
                    // New assignment: the entries in the site's DEVICES folder are counted against
                    // the number_licenses limit read from the site-wide license file.
                    String folderDeviceFolder = String.format("/Sites/%s/documentLibrary/DEVICES", cmisUser);
                    Folder deviceFolder = (Folder) findObjectByPath(folderDeviceFolder, cmisSession);
                    String licLicenseFile = String.format("/Sites/%s/documentLibrary/LICENSES/Signatus.lic", cmisUser);
                    final Document licFile = (Document) findObjectByPath(licLicenseFile, cmisSession);
                    if (licFile != null && deviceFolder != null) {
                        try {
                            Long devicesCount = deviceFolder.getChildren().getTotalNumItems();
                            final String out = readLicenseContent(licFile);
                            if (out == null) {
                                message = context.getString(StringResources.licenseNotAvailable);
                                licenseUpdated = false;
                                return message;
                            }
                            String strLicenceCount = LicensePreferences.parseLicense(context, out, licenseSettings.getDeviceNumber()).getProperty("number_licenses");
                            // A missing or empty number_licenses means no limit, because
                            // Long.MAX_VALUE is never reached. With limit "5", five existing
                            // devices give 5 >= 5 and are refused, while four devices let this one
                            // be assigned.
                            Long licenseCount = Long.MAX_VALUE;
                            if (!StringUtils.isEmpty(strLicenceCount)) {
                                licenseCount = Long.valueOf(strLicenceCount);
                            }
                            if (devicesCount >= licenseCount) {
                                // A refused device has its stored license cleared, and the message
                                // names the maximum.
                                licenseSettings.saveLicense(null, null, 0l);
                                message = context.getString(StringResources.licenseNotAvailable) + "(Maximum: " + strLicenceCount + ")";
                                licenseUpdated = false;
                            } else {
                                // An existing trial folder for this device is moved into DEVICES,
                                // which keeps its object and creation date; otherwise a fresh
                                // folder is created from buildDeviceProperties.
                                String folderDevice = String.format("/Sites/%s/documentLibrary/TRIALS/%s", cmisUser, DeviceUtils.getUniqueId(context));
                                Folder deviceTrialFolder = (Folder) findObjectByPath(folderDevice, cmisSession);
                                if (deviceTrialFolder != null) {
                                    String folderTrialFolder = String.format("/Sites/%s/documentLibrary/TRIALS", cmisUser);
                                    Folder trialFolder = (Folder) findObjectByPath(folderTrialFolder, cmisSession);

                                    deviceTrialFolder.move(trialFolder, deviceFolder);
                                    LOG.info("Move folder device uid: " + DeviceUtils.getUniqueId(context) + " ,oid: " + deviceTrialFolder.getId());
                                } else {
                                    // "Signatus" and "License" fill the owner name and surname
                                    // properties of the new folder.
                                    ObjectId moved = cmisSession.createFolder(buildDeviceProperties(context, "Signatus", "License"), deviceFolder);
                                    LOG.info("Creade folder device uid: " + DeviceUtils.getUniqueId(context) + " ,oid: " + moved);
                                    deviceTrialFolder = (Folder) cmisSession.getObject(moved);
                                }
                                // The shared license content is saved with the site license's
                                // stream id, so the next CMIS run compares against it at the
                                // stream-id check.
                                licenseSettings.saveLicense(out, licFile.getContentStreamId(), deviceTrialFolder != null ? deviceTrialFolder.getCreationDate().getTimeInMillis() : null);
                                licenseUpdated = true;
                                message = context.getString(StringResources.licenseAssigned) + "";
                            }
                        } catch (CmisContentAlreadyExistsException cex) {
                            licenseUpdated = false;
                            LOG.error("Folder Exists: " + cex.getMessage());
                        } catch (Exception ex) {
                            String result = context.getString(StringResources.licenseUpdateError);
                            LOG.errorWithException(ex.getMessage() + " ," + result, ex);
                            message = result;
                            licenseUpdated = false;
                        }
                    } else {
                        // Reached when either the site license file or the DEVICES folder cannot
                        // be found.
                        message = context.getString(StringResources.licenseNotAvailable);
                        licenseUpdated = false;
                    }
                }
            }
        }
        return message;
    }

    public final void showProgress() {
        // Any failure while building or showing the dialog is only logged, so the update itself
        // still runs.
        try {
            if (!silent) {
                progressDialog = new ProgressDialog(context);
                UiUtils.hideDialogNavigationBar(progressDialog);
                progressDialog.setMessage(context.getString(StringResources.progressMessage));
                progressDialog.show();
            }
        } catch (Exception ex) {
            LOG.warn("Error show progress dialog:" + ex.getMessage());
        }
    }

    public static String readContentStream(ContentStream contentStream) throws IOException {
        // Decodes the stream as UTF-8 and appends 4096-char chunks until read returns -1; a
        // zero-length read just loops again. The finally block closes the reader, and with it the
        // stream, even when reading throws.
        final InputStreamReader r = new InputStreamReader(contentStream.getStream(), "UTF-8");

        final StringBuilder sb = new StringBuilder();

        try {
            char[] buffer = new char[1024 * 4];
            do {
                int n = r.read(buffer, 0, buffer.length);
                if (n > 0) {
                    sb.append(buffer, 0, n);
                } else if (n == -1) {
                    break;
                }
            } while (true);
        } finally {
            r.close();
        }

        return sb.toString();

    }

    // properties of a newly created device folder
    public static HashMap<String, Object> buildDeviceProperties(Context context, String lname, String fname) {
        // The object type id names the folder type plus the property groups whose mdm: properties
        // follow. The cmis:name is the device unique id, which is exactly what the
        // DEVICES/<uniqueId> and TRIALS/<uniqueId> paths look up later.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("cmis:objectTypeId", "F:mdm:device,P:mdm:deviceData,P:cm:titled");
        properties.put("cmis:name", DeviceUtils.getUniqueId(context));
        properties.put("mdm:kiosk", Boolean.FALSE);
        properties.put("mdm:owner_name", lname);
        properties.put("mdm:owner_surname", fname);
        properties.put("mdm:mac_address", DeviceUtils.getMacAddresses());
        // This may make a network request for the external address, so building the properties
        // blocks the background thread until that request finishes or fails.
        properties.put("mdm:ip_address", getExternalIpOrDefault());
        // Example result: "Version: <ver> ,SN: <serial> ,IMEI: <id>". Each identifier is appended
        // only when it is non-empty.
        String appsInfo = "Version: " + DeviceUtils.getAppVersion(context);
        String sn = DeviceUtils.getSerialNumber(context);
        if (StringUtils.isNotEmpty(sn)) {
            appsInfo += " ,SN: " + sn;
        }
        String simSn = DeviceUtils.getSimSerialNumber(context);
        if (StringUtils.isNotEmpty(simSn)) {
            appsInfo += " ,SimSN: " + simSn;
        }
        String imei = DeviceUtils.getDeviceId(context);
        if (StringUtils.isNotEmpty(imei)) {
            appsInfo += " ,IMEI: " + imei;
        }
        properties.put("mdm:apps", appsInfo);
        properties.put("mdm:gps", GpsLocationUtils.getFormattedLocation(context));

        NetworkInfo networkInfo = DeviceUtils.getActiveNetworkInfo2(context);
        String networkType = DeviceUtils.getNetworkTypeName(networkInfo);
        properties.put("mdm:connection_type", networkType);

        // A new GregorianCalendar holds the current moment, so the online status records the time
        // of folder creation in GMT.
        final Calendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        properties.put("mdm:online_status", gc);
        return properties;
    }

    /**
     * Returns the decoded content, or null when the document has no content stream or reading
     * fails. Callers treat null as the license being unavailable.
     */
    public final String readLicenseContent(Document licFile) {
        try {
            ContentStream cs = licFile.getContentStream();
            if (cs != null) {
                final String out = readContentStream(cs);
                return out;
            } else {
                String result = context.getString(StringResources.licenseNotAvailable);
                LOG.error("No content. " + result);
                return null;
            }
        } catch (Exception ex) {
            String result = context.getString(StringResources.licenseNotAvailable);
            LOG.errorWithException(ex.getMessage() + " ," + result, ex);
            return null;
        }
    }

    /**
     * Every exception, including object-not-found, maps to null, so callers use null as the test
     * for existence. The casts at the call sites assume the path names the expected kind of
     * object.
     */
    public static CmisObject findObjectByPath(String path, Session cmisSession) {
        CmisObject folder = null;
        try {
            folder = cmisSession.getObjectByPath(path);
        } catch (Exception ex) {
            folder = null;
        }
        return folder;
    }


    /**
     * Appends the CMIS AtomPub binding path to the base URL that resolveServerUrl picks for this
     * user.
     */
    public static String buildCmisUrl(String lname, LicenseSettings licenseSettings) {
        return resolveServerUrl(lname, licenseSettings) + "/alfresco/cmisatom";
    }

    /**
     * Logs in, posts a listLicense request with device details to the rules endpoint and
     * interprets the answer. After a successful update it may post an updateDevice request
     * carrying a new check interval.
     */
    public final String updateViaRest(LicenseSettings licenseSettings) {
        String username = licenseSettings.getDeviceNumber();
        String serverUrl = licenseSettings.getServerUrl();
        char[] password = licenseSettings.getPassword();
        String message = null;

        LOG.debug("start rest License Update url: " + serverUrl);
        if (serverUrl != null) {
            final Result3 loginResult =
                    RestClient.login(serverUrl + "/api/login", username, password, -1, -1, true);
            if (loginResult.isSuccess()) {
                final HashMap data = new HashMap();
                // The request id is the current time in milliseconds, as text.
                data.put("id", "" + System.currentTimeMillis());
                final JSONObject obj = new JSONObject();
                try {
                    obj.put("reason", "listLicense");
                    final String imei = DeviceUtils.getDeviceId(context);
                    obj.put("IMEI", imei);
                    obj.put("SN", DeviceUtils.getSerialNumber(context));
                    obj.put("simSerialNumber", DeviceUtils.getSimSerialNumber(context));
                    final String uid = DeviceUtils.getUniqueId(context);
                    obj.put("UID", uid);
                    obj.put("appVesion", DeviceUtils.getAppVersion(context));
                    obj.put("firstInstallTime", DeviceUtils.getFirstInstallTime(context));
                    obj.put("licenseVersion", licenseSettings.getVersion());
                    // The stream id is reported only while a valid-until date can be read from the
                    // stored license; otherwise an empty string is sent.
                    obj.put("licenseStreamID", LicenseManager.getValidUntil(context) != null ? licenseSettings.getStreamId() : "");
                    obj.put("OS", android.os.Build.VERSION.RELEASE);
                    obj.put("model", android.os.Build.MODEL);
                    obj.put("manufacturer", android.os.Build.MANUFACTURER);
                    final String locale = context.getResources().getConfiguration().locale.getDisplayLanguage();
                    obj.put("locale", locale);
                    NetworkInfo networkInfo = DeviceUtils.getActiveNetworkInfo2(context);
                    obj.put("networkType", DeviceUtils.getNetworkTypeName(networkInfo));
                    obj.put("GPS", GpsLocationUtils.getFormattedLocation(context));
                    obj.put("type", "O");
                    String gsf = DeviceUtils.getAndroidId(context);
                    obj.put("GSF", gsf == null ? "" : gsf);
                    // -1 means no interval is stored yet, so the field is left out.
                    if (licenseSettings.getInterval() != -1) {
                        obj.put("interval", licenseSettings.getInterval());
                    }
                } catch (JSONException ex) {
                    LOG.errorWithException("Error create json object.", ex);
                }
                data.put("data", obj.toString());
                try {
                    final Result3 r;
                    // Cookie credentials from the login select the authenticated post with
                    // configured timeouts; any other credential type falls back to the plain post.
                    if (loginResult.getValue() instanceof AuthCredentials.CookieCredentials) {
                        final AuthCredentials.CookieCredentials cookie = (AuthCredentials.CookieCredentials) loginResult.getValue();
                        r = RestPost.postWithAuth(serverUrl + "/rest/rules", null, null, "application/json", cookie, data, Config.getConnectTimeoutPost(), Config.getReadTimeoutPost(), true);
                    } else {
                        r = RestPost.postPdf(serverUrl + "/rest/rules", null, null, data, true);
                    }
                    String result = null;
                    if (r.isSuccess()) {
                        LOG.debug("rest info: " + r.getMessage() + " , status: " + r.getStatusCode() + " ,code: " + r.getCode());
                        LOG.debug("r: " + r);
                        LOG.debug("out: " + ((String) r.getValue()));
                        JSONObject out = new JSONObject((String) r.getValue());
                        message = out.optString("message");
                        LOG.debug("info message: " + message);

                        result = out.optString("result");
                        String resultCode = out.optString("code");
                        // Any code other than "SUCCESS", including a missing one that optString
                        // turns into "", is handled as an error response.
                        if (!"SUCCESS".equals(resultCode)) {
                            LOG.warn("error rest: " + r.getMessage() + " , status: " + r.getStatusCode() + " ,code: " + r.getCode() + " ,Result: " + (String) r.getValue());
                            LOG.debug("error code: " + result);
                            // Only these two error results clear the stored license; other errors
                            // leave it untouched.
                            if ("errorBlackListDevice".equals(result) || "errorCreateDevice".equals(result)) {
                                licenseSettings.saveLicense(null, null, 0l);
                            }
                            if (!getSilent()) {
                                return message;
                            }
                            return null;
                        } else {
                            String licenseContent = null;
                            // "actualDevice" means the stored license is current: nothing is
                            // saved, and since licenseContent stays null the message becomes null.
                            if ("actualDevice".equals(result)) {
                                LOG.debug("Device is actual");
                                licenseUpdated = true;
                            } else {
                                // The result is either a JSON object carrying metadata and license
                                // text, or the raw license text itself.
                                if (result.startsWith("{") && result.endsWith("}")) {
                                    JSONObject licJson = new JSONObject(result);
                                    licenseSettings.saveMetadata(licJson.optString("metadata"));
                                    licenseContent = licJson.optString("license");
                                } else {
                                    licenseContent = result;
                                }
                            }

                            if (licenseContent != null) {
                                // The server message is passed in the position the CMIS channel
                                // uses for the content stream id, so the value later returned by
                                // getStreamId comes from the server.
                                licenseSettings.saveLicense(licenseContent, message, System.currentTimeMillis());
                                // A license without a readable valid-until date is still kept; it
                                // is only logged.
                                if (LicenseManager.getValidUntil(context) == null) {
                                    LOG.warn("Error getValidUntil from lic file.");
                                }
                                licenseUpdated = true;
                                boolean licenseValid = LicenseManager.isValidNextDay(context);
                                message = context.getString(StringResources.licenseLoaded) + ". ";
                                if (!licenseValid) {
                                    message = message + context.getString(StringResources.licenseInvalid);
                                }
                            } else {
                                message = null;
                            }
                            // Interval handling runs for both a fresh license and "actualDevice",
                            // since both set the flag.
                            if (licenseUpdated) {
                                // a failure while updating the interval keeps the license message
                                try {
                                    //load interval
                                    int previousInterval = licenseSettings.getInterval();
                                    LOG.debug("Previously saved random interval:" + previousInterval);
                                    // RandomInterval.generate receives the previous interval, and
                                    // a new value is stored only when generation succeeds.
                                    Result3<Integer> randomNextInterval = RandomInterval.generate(context, previousInterval);
                                    if (randomNextInterval.isSuccess()) {
                                        int nextInterval = randomNextInterval.getValue();
                                        licenseSettings.setInterval(nextInterval);

                                        // The follow-up updateDevice post reuses the same request
                                        // object with reason and interval replaced, and it is sent
                                        // only when a license was just delivered.
                                        if (!"actualDevice".equals(result)) {
                                            obj.put("reason", "updateDevice");
                                            obj.put("interval", nextInterval);
                                            data.put("data", obj.toString());
                                            Result3 restClientResponse;
                                            if (loginResult.getValue() instanceof AuthCredentials.CookieCredentials) {
                                                final AuthCredentials.CookieCredentials cookie = (AuthCredentials.CookieCredentials) loginResult.getValue();
                                                restClientResponse = RestPost.postWithAuth(serverUrl + "/rest/rules", null, null, "application/json", cookie, data, Config.getConnectTimeoutPost(), Config.getReadTimeoutPost(), true);
                                            } else {
                                                restClientResponse = RestPost.postPdf(serverUrl + "/rest/rules", null, null, data, true);
                                            }
                                            if (restClientResponse.isSuccess()) {
                                                JSONObject restJson = new JSONObject((String) restClientResponse.getValue());
                                                // A missing result defaults to "{}", which parses to
                                                // an empty object and gives interval -1, meaning the
                                                // local value stays.
                                                String restResult = restJson.optString("result", "{}");
                                                JSONObject resultJson = new JSONObject(restResult);
                                                int serverInterval = resultJson.optInt("interval", -1);

                                                LOG.debug("ContentManagement server random interval :" + serverInterval);
                                                // A server interval that is present and different
                                                // wins: local 30 with server 45 regenerates from 45
                                                // and stores 45.
                                                if (serverInterval != -1 && serverInterval != nextInterval) {
                                                    LOG.debug("ContentManagement. Using server random interval");
                                                    RandomInterval.generate(context, serverInterval);
                                                    licenseSettings.setInterval(serverInterval);
                                                }
                                            } else {
                                                LOG.error("Error updateDevice :" + restClientResponse);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    LOG.errorWithException("Error Rest POST execute: ", ex);
                                    return message;
                                }
                            }
                            return message;
                        }
                    } else {
                        // An HTTP-level failure takes its message from a JSON error body when one
                        // parses; otherwise the message is null, and non-silent runs fall back to
                        // the transport message.
                        LOG.warn("error rest: " + r.getMessage() + " , status: " + r.getStatusCode() + " ,code: " + r.getCode() + " ,result: " + (String) r.getValue());
                        try {
                            message = new JSONObject((String) r.getValue()).optString("message");
                        } catch (Exception ex) {
                            message = null;
                        }
                        if (!getSilent() && message == null) {
                            message = r.getMessage();
                        }
                        return message;
                    }
                } catch (Exception ex) {
                    // Any exception in the rules request or its response handling ends with null,
                    // so nothing is toasted and the flag keeps whatever value it had reached.
                    LOG.errorWithException("Error Rest POST execute: ", ex);
                    return null;
                }
            } else {
                LOG.warn("rest login is wrong: " + loginResult.getMessage() + " , status: " + loginResult.getStatusCode() + " ,code: " + loginResult.getCode());
                // A failed login returns the login message only when not silent.
                if (!getSilent()) {
                    return loginResult.getMessage();
                }
                return null;
            }
        } else {
            LOG.error("Invalid License Server URL.");
            // A missing server URL gives a fixed text when not silent; silent runs fall through to
            // the final null.
            if (!getSilent()) {
                return "Invalid License Server URL.";
            }
        }
        return null;
    }

    public static String resolveServerUrl(String username, LicenseSettings licenseSettings) {
        // Precedence: the URL from settings, then the per-user config key
        // "license.server.url.<username>", then the general key with a built-in default host.
        String serverUrl = licenseSettings.getServerUrl();
        //get server url for user
        if (serverUrl == null && username != null && !"".equals(username.trim()) && Config.getString("license.server.url." + username) != null) {
            serverUrl = Config.getString("license.server.url." + username);
        }
        //get default server url (if config is not set)
        if (serverUrl == null) {
            serverUrl = Config.getStringOrDefault("license.server.url", "license.server.example");
        }
        //give it protocol if not there
        if (!serverUrl.startsWith("http")) {
            serverUrl = "https://" + serverUrl;
        }
        LOG.debug("getURL: " + serverUrl);
        return serverUrl;
    }

    public static String getExternalIpOrDefault() {
        // Falls back to the device's own IP address when the external lookup returns null.
        String ret = fetchExternalIp();
        return (ret != null) ? ret : DeviceUtils.getIpAddress(true);
    }

    public static String fetchExternalIp() {
        // Asks a public web service for the address as plain text over HTTP; only a 200 response
        // is read, and any exception is logged and yields null.
        String myIP = null;
        try {
            URL url = new URL("http://wtfismyip.com/text");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == 200) //success
            {
                InputStream responseStream = new BufferedInputStream(urlConnection.getInputStream());
                myIP = StreamUtils.readString(responseStream);
                responseStream.close();
                urlConnection.disconnect();
            }
        } catch (Exception ex) {
            LOG.warn("Error get external IP :" + ex.getMessage());
        }
        return myIP;
    }

    public boolean getSilent() {
        return silent;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setSilent(boolean mode) {
        this.silent = mode;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }

    @Override
    public void onPostExecute(String out) {
        hideProgress();
        if (out != null) {
            PopupHelper.showLongToast(context, out);
            PopupHelper.showLongToast(context, out);
        }
        if (listener != null) {
            listener.onUpdateFinished(licenseUpdated);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        hideProgress();
    }

    public final void hideProgress() {
        try {
            // The null check covers silent runs and failed dialog creation, and isShowing avoids
            // cancelling a dialog that is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception ex) {
            LOG.warn("Error cancel progress dialog:" + ex.getMessage());
        }
    }

}
