/*
 * Drives downloads of server item lists into local folders and keeps first-run and app-version
 * markers in a private SharedPreferences file. syncProducts is the core: it fetches a root item,
 * downloads its children, marks each stored item as updated and reports to a SyncCallback.
 * syncGroupFiles starts one of two chained sequences depending on the stored mode, and each step
 * class issues the next startSync from its onResult. syncForms and syncLocalList run a single
 * download instead. Requests run on AsyncTask's thread pool, so results arrive later through
 * callbacks.
 */
package com.cyroria.signatus.product;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.license.LicenseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.DeviceUtils;
import unnamed.Logger2;
import androidx.core.content.PermissionChecker;
import unnamed.RestCoreTask;
import unnamed.RestData;
import unnamed.RestItemTask;
import unnamed.RestListTask;
import unnamed.Result3;
import unnamed.StringUtils;
import unnamed.VirtualFile;
import unnamed.WizardFolders;

public class ProductSyncHelper {

    public static final Logger2 logger = new Logger2("OnStartPopupController");
    /**
     * Preferences file name, which is the fully qualified class name; the first-run and
     * last-version keys share this file.
     */
    public static final String prefsName = ProductSyncHelper.class.getName();

    public static Logger2 getLogger(){
        return logger;
    }

    /**
     * Entry point the step classes use to chain downloads; it only forwards to syncProducts.
     */
    public static void startSync(final AuthCredentials.BasicCredentials credentials, final String domain, final String url,
                                 final boolean setAcknowledgement, final Context context, final String folderPath,
                                 final boolean clearDownloadDir, final ProductSyncHelper.SyncCallback callback) {

        syncProducts(credentials, domain, url, setAcknowledgement, context, folderPath, clearDownloadDir, callback);

    }

    public static void fetchItems(final RestData input, final Context context, final RestCoreTask.ResultCallback<List<VirtualFile>> callback) {
        runItemListTask(input, context, callback);
    }

    /**
     * True until markOpened has stored IS_OPENED, because a missing key reads as false.
     */
    public static boolean isFirstRun(Context context){
        SharedPreferences prefs = getPrefs(context);
        return !prefs.getBoolean("IS_OPENED", false);
    }



    /**
     * Runs two requests in sequence: an item request for the root at url, then a list request that
     * downloads the root's children into folderPath. The callback gets false if the root request
     * fails. Otherwise it gets true only when the list request succeeds with at least one stored
     * item.
     */
    public static void syncProducts(final AuthCredentials.BasicCredentials credentials, final String domain, final String url, final boolean setAcknowledgement,
                                    final Context context, final String folderPath, final boolean clearDownloadDirectory, final ProductSyncHelper.SyncCallback callback) {

        final RestData input = new RestData();
        input.setAuthenticationDeprecated(credentials);
        input.setDownloadDirPath(folderPath);
        input.setListUrl(url);
        input.setLoginUrl(WizardFolders.buildLoginUrl(domain, context));
        input.setClearDownloadDir(clearDownloadDirectory);
        input.setShowProgress(true);
        input.setRetryOnFailure(false);
        input.setVerifySsl(true);

        // The acknowledgement URL comes from decryptPassword with a null group, unlike the group
        // URLs. The device serial is sent as JSON under the extra metadata key data, in the form
        // data={"SN":serial}.
        if (setAcknowledgement) {
            try {
                String ackUrl = LicenseUtils.decryptPassword(null, context) + "/rest/ack";
                input.setAckUrl(ackUrl);

                JSONObject jsonData = new JSONObject();
                jsonData.put("SN", DeviceUtils.getSerialNumber(context));
                Map<String, String> extraData = new HashMap<>();
                extraData.put("data", jsonData.toString());

                input.setExtraMetadata(extraData);
            } catch (Exception ex) {
                // A failure here is only logged and the sync continues, possibly with the ack URL
                // already set but without the metadata.
                getLogger().error("Error set ack data");
            }
        }

        runItemTask(input, context, new RestCoreTask.ResultCallback<VirtualFile>() {
            @Override
            public void onResult(Result3<VirtualFile> result) {

                if(!result.isSuccess()){
                    if(callback != null){
                        callback.onResult(false);
                    }
                    return;
                }

                final VirtualFile root = result.getData();
                final List<VirtualFile> children = root.getChildren();
                // The children become the download list of the same RestData, so the second
                // request reuses its credentials, folder, clearing and ack settings.
                input.setItems(children);

                ProductSyncHelper.fetchItems(input, context, new RestCoreTask.ResultCallback<List<VirtualFile>>() {
                    @Override
                    public void onResult(Result3<List<VirtualFile>> result) {


                        // An empty download counts as failure for the callback, although the
                        // marking loop below still runs on any successful result.
                        boolean success = result.isSuccess() && result.getData().size() > 0;

                        if(result.isSuccess()){
                            for (VirtualFile storedItem : result.getData()) {

                                getLogger().info("Stored Item :" + storedItem.getName() + ", ID : " + storedItem.getUri() + ", modified :" + storedItem.getLastModified());


                                // Prefers the remote child with the same URI, so markUpdated sees
                                // the server's metadata such as the modification time. Without a
                                // match, the stored item itself is passed.
                                VirtualFile updateItem = storedItem;
                                for (VirtualFile remoteItem : children) {
                                    if (storedItem.getUri().equals(remoteItem.getUri())) {
                                        updateItem = remoteItem;
                                        break;
                                    }
                                }

                                getLogger().info("For update controller Item :" + updateItem.getName() + ", ID : " + updateItem.getUri() + ", modified :" + updateItem.getLastModified());
                                FileUpdateController.markUpdated(updateItem, context);
                            }
                        }

                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                });
            }
        });



    }


    /**
     * Stored mode 002 selects the flat-list chain with acknowledgements: FormSyncStep,
     * ProfileSyncStep, LocalFilesSyncStep, then FormFilesDoneCallback. Any other mode selects
     * FilesSyncStep, ProfileFilesSyncStep, LocalFilesSyncStep2, then FilesDownloadDoneCallback. In
     * both chains, openPending decides whether the files step runs, a non-empty urlForms switches
     * that step to urlCloud, and onFinish is reached through the last step.
     */
    public static void syncGroupFiles(AuthCredentials.BasicCredentials credentials, String group, String urlForms, String urlCloud, String urlCloudFolder,
                                      boolean openPending, Context context, SyncCallback onFinish) {
        /*Save messages of each save operation*/
        final StringBuffer message = new StringBuffer();
        String urlRest = null;

        String folderPath = null;
        boolean setAcknowledgement = false;
        SyncCallback deferredCallback = null;


        String stored_mode = LicenseUtils.getStoredMode(context);

        if (StringUtils.isNotEmpty(stored_mode) && "002".equals(stored_mode)) {
            /*get formulars via flat-list*/
            urlRest = LicenseUtils.decryptPassword(group, context) + "/rest/list/flat?state=form&group=" + group;
            folderPath = WizardFolders.getFormsFolder(context).getPath();
            // then profile, local files and form files via the flat-list
            deferredCallback = new FormSyncStep(group, context, credentials, openPending, urlForms, urlCloud, message, onFinish);
            setAcknowledgement = true;
        } else {

            /*get folder and files*/
            urlRest = resolveFormUrl(urlCloud, group, context);
            folderPath = WizardFolders.getFormsFolder(context).getPath();
            // then profile, local files and files from the site's document library
            deferredCallback = new FilesSyncStep(group, context, credentials, urlCloudFolder, openPending, urlForms, urlCloud, message, onFinish);
            setAcknowledgement = false;
        }

        // In both modes the forms folder is cleared before the download. The step object receives
        // the result and starts the next download.
        ProductSyncHelper.syncProducts(credentials, group, urlRest, setAcknowledgement, context, folderPath, true, deferredCallback);
    }

    /**
     * Runs the full chain with no custom URLs. Forms come from resolveFormUrl's default site path
     * and, when openPending is set, files come from the server-derived URL.
     */
    public static void syncGroup(AuthCredentials.BasicCredentials credentials, String group, boolean openPending, Context context, SyncCallback onFinish){
        syncGroupFiles(credentials, group, null, null, null, openPending, context, onFinish);
    }


    /**
     * Downloads only the forms into the cleared forms folder, using the same mode switch as
     * syncGroupFiles; the callback receives syncProducts' result directly.
     */
    public static void syncForms(AuthCredentials.BasicCredentials credentials, String group, String forms, Context context, SyncCallback callback){
        String stored_mode = LicenseUtils.getStoredMode(context);

        String folderPath = null;
        String urlRest = null;
        boolean setAcknowledgement = false;

        if (StringUtils.isNotEmpty(stored_mode) && "002".equals(stored_mode)){
            /*get formulars via flat-list*/
            urlRest = LicenseUtils.decryptPassword(group, context) + "/rest/list/flat?state=form&group=" + group;
            setAcknowledgement = true;
        } else {
            urlRest = resolveFormUrl(forms, group, context);
        }

        folderPath = WizardFolders.getFormsFolder(context).getPath();

        ProductSyncHelper.syncProducts(credentials, group, urlRest, setAcknowledgement, context, folderPath, true, callback);
    }



    /**
     * Works like syncForms, but for the local list. Mode 002 uses state=local on the flat list;
     * otherwise the URL comes from WizardFolders.getFolderUrl with the local kind. The result is
     * stored in the cleared local folder.
     */
    public static void syncLocalList(AuthCredentials.BasicCredentials credentials, String group, String forms, Context context, SyncCallback callback){
        String stored_mode = LicenseUtils.getStoredMode(context);

        String folderPath = null;
        String urlRest = null;
        boolean setAcknowledgement = false;

        if (StringUtils.isNotEmpty(stored_mode) && "002".equals(stored_mode)){
            /*get formulars via flat-list*/
            urlRest = LicenseUtils.decryptPassword(group, context) + "/rest/list/flat?state=local&group=" + group;
            setAcknowledgement = true;
        } else {
            urlRest = WizardFolders.getFolderUrl(forms, group, "local", context);

        }

        folderPath = WizardFolders.getLocalFolder(context).getPath();
        ProductSyncHelper.syncProducts(credentials, group, urlRest, setAcknowledgement, context, folderPath, true, callback);
    }

    /**
     * Returns the empty string when no version has been saved yet.
     */
    public static String getLastVersionUpdate(Context pContext) {
        SharedPreferences prefs = getPrefs(pContext);
        return prefs.getString("LastVersionUpdate", "");
    }





    /**
     * Completion hook for a sync; the step classes implement it to chain the next download.
     */
    public interface SyncCallback {
        public void onResult(boolean success);
    }



    /**
     * A non-empty userUrl is returned unchanged. Otherwise the result is the default form path of
     * the group's site, for example .../Sites/d42/documentLibrary/DOWNLOAD/ToSign/DEFAULT/Form for
     * group 42.
     */
    public static String resolveFormUrl(String userUrl, String domain, Context context){
        return StringUtils.isEmpty(userUrl) ?
                LicenseUtils.decryptPassword(domain, context) + "/alfresco/s/signatus/list/Company%20Home/Sites/d" + domain + "/documentLibrary/DOWNLOAD/ToSign/DEFAULT/Form" : userUrl;
    }

    public static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Without write-storage permission nothing is done, including the markers, so the checks
     * repeat on the next call. On first run, the folders are created before IS_OPENED is stored.
     * When the saved version differs from the app version, the Profile folder is created and the
     * new version is saved, so that part runs once per version change.
     */
    public static void checkVersionUpdate(Context pContext) {
        if(PermissionChecker.checkSelfPermission(pContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            return;

        if (ProductSyncHelper.isFirstRun(pContext)) {
            WizardFolders.createFolders(pContext);
            markOpened(pContext);
        }

        String appVersion = DeviceUtils.getAppVersion(pContext);
        //Check Last saved version update
        if (!ProductSyncHelper.getLastVersionUpdate(pContext).equals(appVersion)) {
            //The Version number is differents start updating local folder

            getLogger().warn("Start Last Version Update: " + getLastVersionUpdate(pContext));

            //Create Profile folder
            WizardFolders.createFolder(pContext, "Profile");

            //Update the last version used
            ProductSyncHelper.saveLastVersion(pContext, appVersion);
        }
    }

    public static void markOpened(Context context){
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_OPENED", true);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public static void saveLastVersion(Context pContext, String pVersion) {
        SharedPreferences prefs = getPrefs(pContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LastVersionUpdate", pVersion);
        editor.commit();
    }

    public static void runItemListTask(RestData input, Context pContext, RestCoreTask.ResultCallback<List<VirtualFile>> callback) {

        RestListTask task = new RestListTask(null, pContext, input);
        task.setRecursive(false);

        task.setCallback(callback);
        // THREAD_POOL_EXECUTOR lets several tasks run in parallel instead of queuing on
        // AsyncTask's default serial executor; runItemTask below does the same.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public static void runItemTask(RestData input, Context pContext, RestCoreTask.ResultCallback<VirtualFile> callback){

        RestItemTask task = new RestItemTask(null, pContext, input);
        task.setCallback(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }





}
