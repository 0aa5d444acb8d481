package com.cyroria.signatus.product;

import unnamed.CameraActivityEntry;
import unnamed.CmisBrowserSettings;
import unnamed.OcrEntry;
import unnamed.PrinterRequestHandler;
import unnamed.Result3;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ScanActivityRegistration;
import unnamed.ScanResult;
import com.cyroria.signatus.annotation.AnnotationActivity;
import unnamed.AnnotationCallback;
import unnamed.DrawingEntry;
import unnamed.NoteEntry;
import com.cyroria.signatus.camera.CameraActivity;
import unnamed.StorageDirs;
import com.cyroria.signatus.signdoc.DocumentSettings;
import unnamed.PermissionRequester;
import android.app.Activity;
import android.Manifest;
import unnamed.LicenseDetails;
import unnamed.LicenseManager;
import unnamed.NetworkChangeReceiver;
import android.net.ConnectivityManager;
import android.content.IntentFilter;
import android.content.Intent;
import java.io.File;
import unnamed.PreferencesImporter;
import unnamed.PathUtils;
import unnamed.RestData;
import unnamed.FileFilters;
import unnamed.FileEntry;
import unnamed.FileBrowserFragment;
import java.util.List;
import java.util.Map;
import android.os.Bundle;
import unnamed.VirtualFile;
import unnamed.StringResources;
import unnamed.PopupHelper;
import java.io.IOException;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;

import com.cyroria.signatus.R;

import unnamed.AppPreferences;
import unnamed.FormEntry;
import unnamed.DriveMenuEntry;
import unnamed.JsonFileItem;
import unnamed.LoginConfig;
import unnamed.FormManager;
import unnamed.PdfOpener;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import unnamed.IdResources;
import unnamed.Logger2;
import unnamed.MenuItemInfo;
import unnamed.MenuItemRegistry;
import unnamed.ResourceIds;
import unnamed.SignatusHandler;
import unnamed.AuthCallback;
import unnamed.AuthSession;
import unnamed.SendEmailSettings;
import unnamed.WebPageTask;
import unnamed.WizardController;
import unnamed.WizardFolders;
import unnamed.Html5WizardFragment;
import com.cyroria.signatus.auth.AuthHolder;
import com.cyroria.signatus.auth.AuthLauncher;
import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import android.net.Uri;
import android.webkit.URLUtil;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's controller: every screen sends its actions here, and each arrives at the method named
 * on + the sender's class (or the entry's callback name).
 */
public class ProductHandler extends SignatusHandler {
    public static final Logger2 LOG = new Logger2("ProductHandler");
    public static final int MAIN_MENU_CLIENT = 1;
    public static final int DOCUMENT_CLIENT = 2;
    /**
     * The screen of another app's action request, while the wizard opened for it is on screen.
     */
    public static final int NATIVE_WIZARD_CLIENT = 12;
    /**
     * How long the welcome screen shows before it closes by itself.
     */
    public static final long WELCOME_DELAY_MS = 2000;

    public final Context context;
    public NetworkChangeReceiver networkReceiver;
    public final RestProductHelper rest = new RestProductHelper(this);
    /**
     * The form on screen, from its template.
     */
    public FormEntry formEntry;

    /**
     * The screen of another app's request to sign a document, while that document is open.
     */
    public Messenger nativeCaller;
    /**
     * The CMIS browser whose checked-out document is open on the document screen, and the key its
     * copy is encrypted with.
     */
    public Messenger cmisCaller;
    public byte[] cmisKey;
    public Messenger wizardCaller;
    public Messenger wizardScanCaller;
    public Messenger wizardQrCaller;
    public Messenger wizardNoteCaller;
    public File wizardNoteFile;
    public File wizardScanFile;
    public String wizardSavePath;
    public boolean nativePdfData;

    public ProductHandler(Context context) {
        this.context = context;
    }

    public void onMenuActivity(Message msg) {
        if (msg.what == IdResources.main_action) {
            ClientRegistry.register(MAIN_MENU_CLIENT, msg.replyTo);
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver(new Messenger(this));
                context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            importSettings();
            showChannels();
            sendCommand(msg.replyTo, IdResources.reload);
            if (!LicenseManager.isValidNextDay(context) && !LicenseManager.isTrialRequired(context)) {
                new LicenseDetails().startActivity(context);
            }
        } else if (msg.what == R.id.action_refresh || msg.what == IdResources.license_loaded) {
            sendCommand(msg.replyTo, IdResources.reload);
        } else if (msg.what == IdResources.license_not_loaded) {
            sendCommand(msg.replyTo, IdResources.reload);
        } else if (msg.what == ResourceIds.UP) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        } else if (msg.what == R.id.menu_file) {
            openFileBrowser();
        } else if (msg.what == R.id.menu_web) {
            openWeb();
        } else if (msg.what == R.id.menu_cmis) {
            openCmisBrowser();
        } else if (msg.what == R.id.menu_rest) {
            rest.browse(R.id.menu_rest, "", context);
        } else if (msg.what == R.id.menu_google_drive) {
            openGoogleDrive(R.id.menu_google_drive, "", null);
        } else if (msg.what == R.id.menu_form && new File(WizardFolders.getWizardDir(context), "index.html").isFile()) {
            openWizard(new File(WizardFolders.getWizardDir(context), "index.html"));
        } else if (msg.what == R.id.menu_form) {
            openFormBrowser();
        } else if (msg.what == R.id.menu_outbox) {
            startUpload("show");
        } else if (msg.what != ResourceIds.DEFAULT_ACTION && msg.what != ResourceIds.ON_RESUME) {
            LOG.info("Menu action " + context.getResources().getResourceEntryName(msg.what));
        }
    }

    /**
     * Shows in the drawer the channels that the settings enable.
     */
    public void showChannels() {
        AppPreferences settings = new AppPreferences(context);
        setVisible(R.id.menu_file, settings.isBrowseFileEnabled());
        setVisible(R.id.menu_form, settings.isFormEnabled());
        setVisible(R.id.menu_web, settings.isBrowseWebEnabled());
        setVisible(R.id.menu_cmis, settings.isBrowseCmisEnabled());
        setVisible(R.id.menu_rest, settings.isBrowseRestEnabled());
        setVisible(R.id.menu_google_drive, settings.isBrowseGoogleDriveEnabled());
    }

    public static void setVisible(int itemId, boolean visible) {
        MenuItemInfo item = MenuItemRegistry.get(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void onWelcomeActivity(final Message msg) {
        if (msg.what == R.id.action_created) {
            final Messenger replyTo = msg.replyTo;
            postDelayed(() -> sendCommand(replyTo, ResourceIds.messageFinish), WELCOME_DELAY_MS);
        } else if (msg.what == R.id.action_ok || msg.what == R.id.action_cancel || msg.what == ResourceIds.UP) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        }
    }

    public void onAboutActivity(Message msg) {
        if (msg.what == IdResources.license_loaded || msg.what == IdResources.license_not_loaded) {
            sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
        }
    }

    /**
     * Settings: a changed value recreates the screen, closing settings shows the channels as now
     * set in the main menu, and zipped logs go to the LOG channel's folder for the next upload.
     */
    public void onQuickPreferenceActivity(Message msg) {
        if (msg.what == IdResources.MSG_RECREATE) {
            // switching GPS on asks for location access; a refusal switches it off again
            if ("gps_enabled".equals(msg.getData().getString("Key")) && "true".equals(msg.getData().getString("Value"))) {
                PermissionRequester.requestForResult((Activity) msg.obj, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 252);
            } else {
                sendCommand(msg.replyTo, IdResources.MSG_RECREATE);
            }
        } else if (msg.what == IdResources.preferencesChanged) {
            showChannels();
        } else if (msg.what == IdResources.MSG_FINISH) {
            showChannels();
            sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
            sendCommand(msg.replyTo, IdResources.MSG_CLOSE);
        } else if (msg.what == IdResources.ACTION_ZIP_LOG) {
            VirtualFile zip = (VirtualFile) msg.getData().getSerializable("ZIP_LOG_FILE_ITEM");
            try {
                zip.moveTo(ChannelRegistry.findChannel(ChannelRegistry.ChannelType.LOG.toString(), context).getItem(), true);
                PopupHelper.showLongToastRes(context, StringResources.logsReadyToSend);
            } catch (IOException e) {
                LOG.errorWithException("Error moving the log archive", e);
            }
        }
    }

    /**
     * Opens the local file browser on the file channel's root folder (the storage root when the
     * setting is empty), with search and selection.
     */
    public void openFileBrowser() {
        AppPreferences settings = new AppPreferences(context);
        FileBrowserFragment browser = new FileBrowserFragment();
        if (settings.isBrowseFileRootSet("")) {
            browser.setRootFolder(new FileEntry(settings.getBrowseFileRoot("")));
        }
        browser.setFilter(new FileFilters.DefaultFilter());
        browser.setData(context.getString(R.string.menu_file));
        browser.setSelectMode(true);
        browser.startActivity(context);
    }

    /**
     * The file browser: refresh reloads the list, a long click starts selecting, a picked PDF
     * opens for signing, and the selection is sent to an upload channel.
     */
    public void onFileBrowserActivity(Message msg) {
        Bundle data = msg.getData();
        if (msg.what == IdResources.actionRefresh || msg.what == IdResources.reload) {
            sendCommand(msg.replyTo, IdResources.reload);
        } else if (msg.what == IdResources.file_begin || msg.what == IdResources.file_update
                || msg.what == IdResources.enter_select_mode) {
            Bundle reply = new Bundle();
            reply.putSerializable("FILE_ITEM", data.getSerializable("FILE_ITEM"));
            sendCommandWithData(msg.replyTo, IdResources.enter_select_mode, reply);
        } else if (msg.what == IdResources.file_end) {
            VirtualFile item = (VirtualFile) data.getSerializable("FILE_ITEM");
            if (PathUtils.hasExtension(item.getName(), ".pdf")) {
                openDocument(item);
            }
        } else if (msg.what == IdResources.send_selected) {
            sendFiles((List<VirtualFile>) data.getSerializable("SELECTED_FILE_ITEMS"), msg.replyTo);
        } else if (msg.what == ResourceIds.UP) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        }
    }

    /**
     * The REST browser shown in the main menu: it shows its list when created, a pull to refresh
     * lists the channel again, an opened folder is listed from its own URL, and a picked item is
     * downloaded and opened. Its request, group suffix and menu item travel with each action.
     */
    public void onRestBrowser(Message msg) {
        Map<String, Object> extras = (Map<String, Object>) msg.getData().getSerializable("TransferData");
        String suffix = (String) extras.get("suffix");
        if (msg.what == IdResources.actionRefresh) {
            sendCommand(msg.replyTo, IdResources.reload);
        } else if (msg.what == IdResources.reload) {
            rest.browse((Integer) extras.get("menuID"), suffix, context);
        } else if (msg.what == IdResources.file_pause) {
            rest.openFolder((VirtualFile) msg.getData().getSerializable("FILE_ITEM"), suffix, msg.replyTo, context);
        } else if (msg.what == IdResources.file_end) {
            rest.open((VirtualFile) msg.getData().getSerializable("FILE_ITEM"), suffix,
                    (RestData) extras.get("REST_DATA"), context);
        }
    }

    /**
     * Opens the Drive screen for the browse channel: it lists the channel's folder, or with a file id
     * downloads that file.
     */
    public void openGoogleDrive(int menuId, String suffix, String fileId) {
        AppPreferences settings = new AppPreferences(context);
        LoginConfig config = new LoginConfig();
        config.setAccountName(settings.getBrowseGoogleDriveAccountName(suffix));
        config.setDirectory(settings.getBrowseGoogleDriveDirectory(suffix));
        config.setMenuName(settings.getBrowseGoogleDriveChannelName(suffix));
        config.setSuffix(suffix);
        config.setMenuId(menuId);
        config.fileId = fileId;
        DriveMenuEntry entry = new DriveMenuEntry();
        entry.setLoginConfig(config);
        entry.startActivity(context);
    }

    /**
     * The Drive screen's answers: its listing shows in a file browser as the menu detail, and a
     * downloaded file opens on the document screen.
     */
    public void onGoogleDriveActivity(Message msg) {
        Bundle data = msg.getData();
        if (msg.what == R.id.action_browse_file) {
            JsonFileItem root = new JsonFileItem(data.getString("TransferData"));
            FileBrowserFragment browser = new FileBrowserFragment();
            browser.setRootFolder(root);
            browser.setAllowNavigation(false);
            browser.setFilter(new FileFilters.DefaultFilter());
            browser.setData(data.getString("menuName"));
            browser.setTag("onDriveBrowser");
            Map<String, Object> extras = new java.util.HashMap<>();
            extras.put("suffix", data.getString("suffix"));
            extras.put("menuID", data.getInt("menuID"));
            browser.setExtras(extras);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MENU_DETAIL_ENTRY", browser);
            sendCommandWithArg(ClientRegistry.getMessenger(MAIN_MENU_CLIENT), R.id.action_menu_detail, bundle,
                    data.getInt("menuID"));
        } else if (msg.what == R.id.action_sign_document) {
            File pdf = new File(new File(context.getCacheDir(), "drive"), data.getString("filename"));
            try {
                org.apache.commons.io.FileUtils.writeByteArrayToFile(pdf, (byte[]) data.getSerializable("TransferData"));
                openDocument(new FileEntry(pdf));
            } catch (IOException e) {
                LOG.errorWithException("Cannot keep the Drive file " + pdf, e);
            }
        }
    }

    /**
     * A file picked from the Drive listing is downloaded through the Drive screen.
     */
    public void onDriveBrowser(Message msg) {
        Map<String, Object> extras = (Map<String, Object>) msg.getData().getSerializable("TransferData");
        if (msg.what == IdResources.file_end) {
            JsonFileItem item = (JsonFileItem) msg.getData().getSerializable("FILE_ITEM");
            openGoogleDrive((Integer) extras.get("menuID"), (String) extras.get("suffix"), item.getField("id", null));
        }
    }

    /**
     * Opens the CMIS channel's browser on the channel's server, user and query; documents are
     * checked out when opened, their cached copies not encrypted.
     */
    public void openCmisBrowser() {
        AppPreferences settings = new AppPreferences(context);
        CmisBrowserSettings entry = new CmisBrowserSettings();
        entry.setUrl(settings.getBrowseCmisServerUrl(""));
        entry.setUsername(settings.getBrowseCmisUsername(""));
        entry.setPassword(settings.getBrowseCmisPassword(""));
        entry.setAlias(settings.getBrowseCmisQuery(""));
        entry.setFlagOne(false);
        entry.setData(settings.getBrowseCmisChannelName(""));
        entry.startActivity(context);
    }

    /**
     * The CMIS browser: a tap opens the document (the browser downloads it, then it goes to the
     * document screen, whose signed result the browser checks in), a long tap starts selecting,
     * the selection is downloaded and its folder shown; back or home close it.
     */
    public void onCMISBrowserActivity(Message msg) {
        Bundle data = msg.getData();
        if (msg.what == ResourceIds.action_item_click) {
            sendCommandWithData(msg.replyTo, ResourceIds.actionOpenDocument, data);
        } else if (msg.what == ResourceIds.action_item_long_click) {
            sendCommandWithData(msg.replyTo, ResourceIds.actionStartSelection, data);
        } else if (msg.what == ResourceIds.actionSendSelected) {
            sendCommandWithData(msg.replyTo, ResourceIds.actionDownloadSelected, data);
        } else if (msg.what == ResourceIds.actionOpenPdf) {
            cmisCaller = msg.replyTo;
            cmisKey = data.getByteArray("Key");
            openDocument(new FileEntry(data.getString("PDFpath")));
        } else if (msg.what == ResourceIds.actionOpenPdfs) {
            List<String> paths = (List<String>) data.getSerializable("PDFpath");
            FileBrowserFragment browser = new FileBrowserFragment();
            browser.setRootFolder(new FileEntry(new File(paths.get(0)).getParent()));
            browser.setFilter(new FileFilters.DefaultFilter());
            browser.setData(new AppPreferences(context).getBrowseCmisChannelName(""));
            browser.setSelectMode(true);
            browser.startActivity(context);
        } else if (msg.what == ResourceIds.actionCheckIn || msg.what == ResourceIds.UP) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        }
    }

    /**
     * Opens a picked PDF on the document screen.
     */
    public void openDocument(VirtualFile file) {
        LOG.info("Open document " + file.getPath());
        DocumentSettings entry = new DocumentSettings();
        entry.setActivityClass(DocumentActivity.class);
        entry.setDocumentName(file.getName());
        entry.setSourcePath(file.getPath());
        entry.setOutputPath(new File(StorageDirs.getDir(context, "Signed", true), file.getName()).getPath());
        AppPreferences preferences = new AppPreferences(context);
        entry.setZoomEnabled(preferences.isZoomEnabled());
        entry.setStatus(preferences.getAnnotationMode());
        entry.setDate(preferences.getSignTimeFormat());
        entry.setLocationEnabled(preferences.isGpsEnabled());
        entry.setAnnotationEnabled(preferences.isSignAnywhereEnabled());
        entry.setSaveEnabled(false);
        // Back to the file browser is allowed.
        entry.put(200, true);
        entry.startActivity(context);
    }

    /**
     * Opens a note kept in the state file; saving it also writes each page as a PNG into the output
     * folder, and then the screen closes.
     */
    public void openNote(String title, File stateFile, File outputDir) {
        NoteEntry entry = new NoteEntry();
        entry.setTitle(title);
        entry.setFilePath(stateFile.getPath());
        entry.setOutputDir(outputDir.getPath());
        entry.startActivity(context);
    }

    /**
     * The note: a saved note or the home button closes it; back closes it by itself. The wizard
     * that opened it hears the saved note's path, or CANCEL when it closes unsaved.
     */
    public void onNoteActivity(Message msg) {
        if (msg.what == ResourceIds.saveNote || msg.what == ResourceIds.UP) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        }
        if (wizardNoteCaller != null && (msg.what == ResourceIds.saveNote || msg.what == ResourceIds.UP || msg.what == ResourceIds.cancel)) {
            JSONObject result = new JSONObject();
            try {
                if (msg.what == ResourceIds.saveNote) {
                    result.put("status", "OK");
                    result.put("path", wizardNoteFile.getPath());
                } else {
                    result.put("status", "CANCEL");
                }
            } catch (JSONException e) {
                LOG.errorWithException("Wizard note", e);
            }
            answerWizard(wizardNoteCaller, IdResources.note, result.toString());
            wizardNoteCaller = null;
        }
    }

    /**
     * Opens a one-page drawing; the callback gets the picture when the user confirms it.
     */
    public void openDrawing(String title, AnnotationCallback callback) {
        AnnotationActivity.callback = callback;
        DrawingEntry entry = new DrawingEntry();
        entry.setTitle(title);
        entry.startActivity(context);
    }

    /**
     * The drawing screen closes by itself on OK, back and a confirmed cancel; nothing to answer.
     */
    public void onAnnotationActivity(Message msg) {
    }

    /**
     * Lets the user choose an upload channel and puts the files into its folder, the outbox. The
     * originals are removed when the settings allow deleting browsed files.
     */
    public void sendFiles(final List<VirtualFile> files, final Messenger replyTo) {
        if (files == null || files.isEmpty()) {
            return;
        }
        UploadChannelPopup.show(context, new UploadChannelPopup.ChannelCallback() {
            @Override
            public void onChannelChosen(ChannelRegistry.Channel channel) {
                boolean move = new AppPreferences(context).isBrowseFileDelete();
                for (VirtualFile file : files) {
                    putIntoChannel(file, channel, move);
                }
                sendCommand(replyTo, IdResources.exit_select_mode);
                sendCommand(replyTo, IdResources.reload);
                sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
                startUpload("show");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Moves or copies a file into the channel's folder, where it waits for the next upload; false
     * when that fails.
     */
    public static boolean putIntoChannel(VirtualFile file, ChannelRegistry.Channel channel, boolean move) {
        VirtualFile target = new FileEntry(new File(channel.getItem().getPath(), file.getName()));
        try {
            if (move) {
                file.moveTo(target);
            } else {
                file.copyTo(target);
            }
            return true;
        } catch (IOException e) {
            LOG.errorWithException("Cannot send " + file.getPath(), e);
            return false;
        }
    }

    /**
     * Takes in the certificate, seal and settings left in the import folders at start; an
     * imported settings file restarts the app.
     */
    public void importSettings() {
        PreferencesImporter importer = new PreferencesImporter(context);
        importer.importLicenseFiles();
        importer.importPreferences();
    }

    /**
     * Uploads everything waiting in the channel folders in the background; the service reports
     * each step to onUploadTask.
     */
    public void startUpload(String urlType) {
        Intent intent = new Intent(context, ProductUploadService.class);
        intent.putExtra("com.cyroria.signatus.MESSENGER", new Messenger(this));
        intent.putExtra("com.cyroria.signatus.RESULT", urlType);
        context.startService(intent);
    }

    public void onUploadTask(Message msg) {
        Bundle data = msg.getData();
        if (msg.what == R.id.action_upload) {
            LOG.info("Upload " + data.getString("channelName") + ": " + data.getInt("cout"));
        } else if (msg.what == R.id.action_uploaded) {
            LOG.info("Uploaded " + data.getString("message", "") + " to " + data.getString("channelName"));
        } else if (msg.what == R.id.action_failed) {
            LOG.warn("Upload failed " + data.getString("message", "") + " to " + data.getString("channelName"));
        }
        sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
    }

    /**
     * The document screen: a saved or submitted document goes into the chosen upload channel's
     * folder, the outbox, and the screen closes; cancel, close, abort and the product screen's
     * cancel and back close it without a result. Discard reloads the source on the screen itself;
     * scan takes a picture with the camera for that screen.
     */
    public void onDocumentActivity(Message msg) {
        final Messenger replyTo = msg.replyTo;
        if (wizardCaller != null && (msg.what == ResourceIds.action_submit || msg.what == ResourceIds.action_save)) {
            answerWizard(msg.getData().getString("SignedPDFpath"));
            sendCommand(replyTo, ResourceIds.messageFinish);
        } else if (nativeCaller != null && (msg.what == ResourceIds.action_submit || msg.what == ResourceIds.action_save)) {
            answerNativeCaller(msg.getData().getString("SignedPDFpath"));
            sendCommand(replyTo, ResourceIds.messageFinish);
        } else if (cmisCaller != null && (msg.what == ResourceIds.action_submit || msg.what == ResourceIds.action_save)) {
            Bundle data = new Bundle();
            data.putString("SignedPDFpath", msg.getData().getString("SignedPDFpath"));
            data.putByteArray("Key", cmisKey);
            sendCommandWithData(cmisCaller, ResourceIds.actionSigned, data);
            cmisCaller = null;
            sendCommand(replyTo, ResourceIds.messageFinish);
        } else if (msg.what == ResourceIds.action_submit || msg.what == ResourceIds.action_save) {
            final VirtualFile signed = new FileEntry(msg.getData().getString("SignedPDFpath"));
            UploadChannelPopup.show(context, new UploadChannelPopup.ChannelCallback() {
                @Override
                public void onChannelChosen(ChannelRegistry.Channel channel) {
                    putIntoChannel(signed, channel, true);
                    sendCommand(replyTo, ResourceIds.messageFinish);
                    sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
                }

                @Override
                public void onCancel() {
                    sendCommand(replyTo, ResourceIds.messageFinish);
                }
            });
        } else if (msg.what == ResourceIds.action_cancel || msg.what == ResourceIds.action_close
                || msg.what == ResourceIds.action_abort || msg.what == R.id.action_canceled
                || msg.what == R.id.action_back || msg.what == ResourceIds.UP) {
            if (cmisCaller != null) {
                sendCommand(cmisCaller, ResourceIds.actionCheckIn);
                cmisCaller = null;
            }
            if (nativeCaller != null) {
                Bundle data = new Bundle();
                data.putString("message", "The document was not signed.");
                sendCommandWithData(nativeCaller, ResourceIds.cancel, data);
            }
            if (wizardCaller != null) {
                answerWizard(null);
            }
            sendCommand(replyTo, ResourceIds.messageFinish);
        } else if (msg.what == R.id.action_email) {
            sendEmail(msg.getData().getString("path"));
        } else if (msg.what == R.id.action_scan) {
            ClientRegistry.register(DOCUMENT_CLIENT, replyTo);
            CameraActivity.setPostProcessor(null);
            new CameraActivityEntry().startActivity(context);
        }
    }

    /**
     * The camera: the picture taken for the document screen's scan goes to that screen, which puts
     * it into the document.
     */
    public void onCameraActivity(Message msg) {
        if (msg.what == IdResources.actionDone && wizardScanCaller != null) {
            JSONObject result = new JSONObject();
            try {
                FileUtils.writeByteArrayToFile(wizardScanFile, msg.getData().getByteArray("CAMERA_DATA"));
                result.put("status", "OK");
                result.put("path", wizardScanFile.getPath());
            } catch (IOException | JSONException e) {
                LOG.errorWithException("Wizard scan", e);
            }
            // plain slashes: the wizard cuts its base folder off the path in this text
            answerWizard(wizardScanCaller, IdResources.scan, result.toString().replace("\\/", "/"));
            wizardScanCaller = null;
        } else if (msg.what == IdResources.actionDone) {
            Bundle data = new Bundle();
            data.putByteArray(String.valueOf(R.id.action_scan), msg.getData().getByteArray("CAMERA_DATA"));
            sendCommandWithData(getClient(DOCUMENT_CLIENT), R.id.action_scan, data);
        }
    }

    /**
     * Opens the barcode scanner; its result comes back to onScanActivity.
     */
    public void openScan() {
        new ScanActivityRegistration().startActivity(context);
    }

    /**
     * The barcode scan: the scanned text arrives with done, and the scan screen closes. The wizard
     * that asked for the QR code gets the text under the qrCode key; a cancelled scan has none.
     */
    public void onScanActivity(Message msg) {
        if (msg.what == IdResources.actionDone) {
            ScanResult result = (ScanResult) msg.getData().getSerializable("SCAN_RESULT");
            LOG.info("Scanned " + result);
            answerWizard(wizardQrCaller, IdResources.qrCode, result.getContent());
            wizardQrCaller = null;
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        }
    }

    /**
     * Opens the OCR scan with the engine's config; the recognized fields come back to
     * onOcrActivity.
     */
    public void openOcr(String config) {
        OcrEntry entry = new OcrEntry();
        entry.setConfig(config);
        entry.startActivity(context);
    }

    /**
     * The OCR scan closes by itself: OK brings the recognized fields, cancel nothing.
     */
    public void onOcrActivity(Message msg) {
        if (msg.what == R.id.action_ok) {
            LOG.info("OCR fields " + msg.getData().keySet());
        } else if (msg.what == R.id.action_cancel) {
            LOG.info("OCR cancelled");
        }
    }

    /**
     * The wizard's receipt print (printBon, its request JSON under "data"): the request goes to
     * the payment terminal, and the request JSON filled with the terminal's answer, its code and
     * message goes back under the printBon key.
     */
    public void printBon(Message msg) {
        final Messenger replyTo = msg.replyTo;
        try {
            new PrinterRequestHandler(context).dispatch(new JSONObject(msg.getData().getString("data")),
                    new PrinterRequestHandler.Callback() {
                        @Override
                        public void onResult(Result3<JSONObject> result) {
                            JSONObject reply = result.getData() != null ? result.getData() : new JSONObject();
                            try {
                                reply.put("code", result.getCode());
                                reply.put("message", result.getMessage());
                            } catch (JSONException e) {
                                LOG.errorWithException("printBon reply", e);
                            }
                            answerWizard(replyTo, IdResources.printBon, reply.toString());
                        }
                    });
        } catch (JSONException e) {
            LOG.errorWithException("printBon request", e);
        }
    }

    /**
     * The licence screen: it closes at once when the licence is valid, and after a licence was
     * loaded, which also refreshes the main menu; a refused check is told to the user.
     */
    public void onLicenceActivity(Message msg) {
        if (msg.what == IdResources.showLicence) {
            if (LicenseManager.isValidNextDay(context)) {
                sendCommand(msg.replyTo, ResourceIds.messageFinish);
            }
        } else if (msg.what == IdResources.licenseUpdated) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
            sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
        } else if (msg.what == IdResources.licenseNotUpdated) {
            PopupHelper.showLongToastRes(context, R.string.licence_expired);
        }
    }

    /**
     * Opens the file browser on the templates folder of the forms channel; a picked PDF opens as a
     * native form.
     */
    public void openFormBrowser() {
        AppPreferences settings = new AppPreferences(context);
        FileBrowserFragment browser = new FileBrowserFragment();
        browser.setTag("onFormBrowser");
        browser.setRootFolder(new FileEntry(settings.getTemplatesFolder("")));
        browser.setFilter(new FileFilters.DefaultFilter());
        browser.setData(settings.getMenuFormChannelName(""));
        browser.startActivity(context);
    }

    public void onFormBrowser(Message msg) {
        if (msg.what == IdResources.file_end) {
            VirtualFile item = (VirtualFile) msg.getData().getSerializable("FILE_ITEM");
            if (PathUtils.hasExtension(item.getName(), ".pdf")) {
                openForm(new File(item.getPath()));
            }
        } else {
            onFileBrowserActivity(msg);
        }
    }

    /**
     * Loads a copy of the template, so the template itself stays empty, with the descriptor that
     * lies beside it under the same name with ".json" (the fields' views, labels and validators).
     */
    public void openForm(File template) {
        try {
            File copy = new File(context.getCacheDir(), "form_" + template.getName());
            FileUtils.copyFile(template, copy);
            File descriptorFile = new File(template.getParent(), template.getName().replaceAll("(?i)\\.pdf$", ".json"));
            JSONObject descriptor = descriptorFile.exists()
                    ? new JSONObject(FileUtils.readFileToString(descriptorFile, "UTF-8")) : null;
            FormManager.getInstance().loadFormAndReport(context, descriptor, copy.getPath(), true);
            if (FormManager.getInstance().getCurrentForm() == null) {
                return;
            }
            FormEntry entry = new FormEntry();
            entry.setTitle(descriptor != null ? descriptor.optString("title", null) : null);
            entry.setCaption(template.getName());
            entry.setTemplatePath(template.getPath());
            formEntry = entry;
            entry.startActivity(context);
        } catch (Exception e) {
            LOG.errorWithException("Cannot open form " + template, e);
            PopupHelper.showLongToastRes(context, StringResources.formLoadError);
        }
    }

    /**
     * The form: its menu shows the entry's caption; save writes the values into the PDF (flattened
     * when the settings say) and asks for the name to keep it under in the Signed folder, with a CSV
     * beside it when CSV export is on; defaults puts the template's values back; cancel closes.
     */
    public void onFormActivity(Message msg) {
        final Messenger replyTo = msg.replyTo;
        if (msg.what == ResourceIds.DEFAULT_ACTION) {
            Bundle reply = new Bundle();
            reply.putSerializable("ACTIVITY_ENTRY_KEY", formEntry);
            sendCommandWithData(replyTo, IdResources.msg_update_menu, reply);
        } else if (msg.what == IdResources.menu_secondary_action) {
            sendCommand(replyTo, IdResources.msg_set_defaults);
        } else if (msg.what == IdResources.menu_primary_action || msg.what == IdResources.menu_optional_action) {
            final FormEntry entry = formEntry;
            FormManager.getInstance().exportForm(context, (success, path) -> {
                if (!success) {
                    PopupHelper.showLongToastRes(context, R.string.form_save_error);
                    sendCommand(replyTo, IdResources.msg_build_form);
                    return;
                }
                PdfOpener.openPdf(context, entry.getTemplatePath(), StorageDirs.getDir(context, "Signed", true).getPath(),
                        (saved, savedPath) -> onFormSaved(saved, savedPath, replyTo));
            });
        } else if (msg.what == IdResources.action_cancel || msg.what == ResourceIds.UP) {
            sendCommand(replyTo, ResourceIds.messageFinish);
        }
    }

    public void onFormSaved(boolean saved, String savedPath, Messenger replyTo) {
        if (!saved) {
            PopupHelper.showLongToastRes(context, R.string.form_save_error);
            return;
        }
        if (new AppPreferences(context).isCsvExportEnabled()) {
            ProductUtils.exportCsv(FormManager.getInstance().getFields(), savedPath.replaceAll("\\.pdf$", ".csv"));
        }
        PopupHelper.showLongToast(context, context.getString(R.string.form_saved, new File(savedPath).getName()));
        sendCommand(replyTo, ResourceIds.messageFinish);
        sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
    }

    /**
     * Opens the drawer's web channel: its page, titled with the channel's name.
     */
    public void openWeb() {
        AppPreferences settings = new AppPreferences(context);
        WebPageTask task = new WebPageTask();
        task.setUrl(settings.getBrowseWebUrl(""));
        task.setTitle(settings.getMenuWebChannelName(""));
        task.startActivity(context);
    }

    /**
     * The web page: back, close and the navigation button leave it; the page's login asks the user,
     * and a download is fetched with the page's cookie and opened when it is a PDF.
     */
    public void onWebActivity(Message msg) {
        final Messenger replyTo = msg.replyTo;
        if (msg.what == IdResources.back_action || msg.what == IdResources.clickMessage
                || msg.what == IdResources.cancelMenuItem || msg.what == ResourceIds.UP) {
            sendCommand(replyTo, ResourceIds.messageFinish);
        } else if (msg.what == IdResources.authMessage) {
            new AuthLauncher().show(context, new AuthCallback<BasicCredentials>() {
                @Override
                public void onCancel(AuthSession session) {
                    session.close();
                }

                @Override
                public void onShow(AuthSession session) {
                }

                @Override
                public void onSuccess(AuthSession session, BasicCredentials credentials) {
                    AuthHolder.getInstance().remember(credentials);
                    Bundle data = new Bundle();
                    data.putSerializable("PASSWORD_AUTHENTIFICATION", credentials);
                    sendCommandWithData(replyTo, IdResources.authMessage, data);
                    session.close();
                }
            });
        } else if (msg.what == IdResources.downloadStartMessage) {
            final Bundle data = msg.getData();
            new Thread(() -> {
                String url = data.getString("DOWNLOAD_URL");
                File file = new File(new File(context.getCacheDir(), "web"),
                        URLUtil.guessFileName(url, null, data.getString("MIME_TYPE")));
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (data.getString("COOKIE") != null) {
                        connection.setRequestProperty("Cookie", data.getString("COOKIE"));
                    }
                    try (InputStream in = connection.getInputStream()) {
                        org.apache.commons.io.FileUtils.copyInputStreamToFile(in, file);
                    }
                    post(() -> {
                        if (PathUtils.hasExtension(file.getName(), ".pdf")) {
                            openDocument(new FileEntry(file));
                        }
                    });
                } catch (IOException e) {
                    LOG.errorWithException("Download failed " + url, e);
                    post(() -> PopupHelper.showLongToastRes(context, R.string.err_download));
                }
                sendCommand(replyTo, IdResources.clearFlagMessage);
            }).start();
        }
    }

    /**
     * Opens the HTML5 wizard page with the upload channels; the page's local channel is the local
     * folder, the other channels' downloads come to onHtml5WizardActivity.
     */
    public void openWizard(File page) {
        AppPreferences settings = new AppPreferences(context);
        WizardController entry = new WizardController();
        entry.setUrl(Uri.fromFile(page).toString());
        entry.setTitle(settings.getMenuFormChannelName(""));
        entry.setChannels(ChannelRegistry.channelsToJson(context, true));
        entry.setSaveDirectory(WizardFolders.getSaveDir(context).getPath());
        Html5WizardFragment.setPathResolver(channel -> "LOCAL".equalsIgnoreCase(channel)
                ? WizardFolders.getLocalFolder(context).getPath() : null);
        entry.startActivity(context);
    }

    /**
     * The wizard's calls that need the service: download, download list, acknowledgement, send to
     * an upload channel and upload, delete from a channel's outbox, start an application, save to
     * the local channel, sign a PDF or preview it (the document screen; the signature status comes
     * back when it closes), receipt print, scan (a camera picture into
     * the page's folder), QR code (the app's scanner), note and web page; cancel and logout close
     * it. File update, post request and the status of another app's action request (the page's, or
     * the wizard's CANCEL as it closes), too. Each result goes back as JSON under the call's id.
     */
    public void onHtml5WizardActivity(Message msg) {
        final Messenger replyTo = msg.replyTo;
        final Bundle data = msg.getData();
        if (msg.what == IdResources.download) {
            new Thread(() -> wizardDownload(replyTo, data)).start();
        } else if (msg.what == IdResources.downloadList) {
            new Thread(() -> wizardDownloadList(replyTo, data)).start();
        } else if (msg.what == IdResources.sendAck) {
            new Thread(() -> wizardSendAck(replyTo, data)).start();
        } else if (msg.what == IdResources.saveToLocalChannel) {
            wizardSaveToLocalChannel(replyTo, data);
        } else if (msg.what == IdResources.send) {
            wizardSend(replyTo, data);
        } else if (msg.what == IdResources.upload) {
            startUpload("show");
        } else if (msg.what == IdResources.deleteFile) {
            ChannelRegistry.Channel channel = ChannelRegistry.findChannel(data.getString("channel"), context);
            if (channel != null) {
                new File(channel.getItem().getPath(), new File(data.getString("file")).getName()).delete();
            }
        } else if (msg.what == IdResources.startApplication) {
            wizardStartApplication(replyTo, data.getString("name"));
        } else if (msg.what == IdResources.preview) {
            openDocument((VirtualFile) data.getSerializable("path"));
        } else if (msg.what == IdResources.signPdf) {
            wizardCaller = replyTo;
            wizardSavePath = data.getString("savePath");
            openDocument(new FileEntry(data.getString("path")));
        } else if (msg.what == IdResources.printBon) {
            printBon(msg);
        } else if (msg.what == IdResources.updateFile) {
            wizardUpdateFile(replyTo, data);
        } else if (msg.what == IdResources.postRequest) {
            new Thread(() -> wizardPostRequest(replyTo, data)).start();
        } else if (msg.what == IdResources.nativeIntent) {
            wizardNativeIntent(replyTo, data);
        } else if (msg.what == ResourceIds.actionSignatureStatus) {
            answerNativeWizardCaller(data);
        } else if (msg.what == IdResources.scan) {
            wizardScanCaller = replyTo;
            wizardScanFile = new File(data.getString("savePath"), data.getString("file", "scan-" + System.currentTimeMillis() + ".jpg"));
            CameraActivity.setPostProcessor(null);
            new CameraActivityEntry().startActivity(context);
        } else if (msg.what == IdResources.qrCode) {
            wizardQrCaller = replyTo;
            openScan();
        } else if (msg.what == IdResources.note) {
            File save = new File(data.getString("savePath"));
            wizardNoteCaller = replyTo;
            wizardNoteFile = save;
            openNote(save.getName(), save, save.getParentFile());
        } else if (msg.what == IdResources.openWeb) {
            WebPageTask task = new WebPageTask();
            task.setUrl(data.getString("url"));
            task.startActivity(context);
        } else if (msg.what == IdResources.cancel || msg.what == IdResources.logout || msg.what == ResourceIds.UP) {
            sendCommand(replyTo, ResourceIds.messageFinish);
        } else if (msg.what != ResourceIds.ON_RESUME) {
            LOG.info("Wizard action " + context.getResources().getResourceEntryName(msg.what));
        }
    }

    /**
     * Sends the wizard its answer to a call, under the call's id.
     */
    public void answerWizard(Messenger caller, int call, String answer) {
        Bundle data = new Bundle();
        data.putString(String.valueOf(call), answer);
        sendCommandWithData(caller, call, data);
    }

    /**
     * GETs the url (Basic auth when a user is given) into savePath.
     */
    public void wizardDownload(Messenger replyTo, Bundle data) {
        JSONObject result = new JSONObject();
        String savePath = data.getString("savePath");
        try {
            result.put("savePath", data.getString("path"));
            result.put("code", data.getString("transactionCode"));
            HttpURLConnection connection = wizardConnection(data);
            File file = new File(savePath);
            if (file.exists() && !data.getBoolean("overwrite")) {
                throw new IOException("File exists: " + file.getName());
            }
            try (InputStream in = connection.getInputStream()) {
                FileUtils.copyInputStreamToFile(in, file);
            }
            result.put("status", "OK");
            result.put("message", "Download OK");
        } catch (IOException | JSONException e) {
            LOG.errorWithException("Wizard download failed", e);
            try {
                result.put("status", "ERROR");
                result.put("message", "" + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        answerWizard(replyTo, IdResources.download, result.toString());
    }

    /**
     * GETs the url's JSON list; the page gets it under "data" with the status.
     */
    public void wizardDownloadList(Messenger replyTo, Bundle data) {
        JSONObject result;
        try (InputStream in = wizardConnection(data).getInputStream()) {
            result = unnamed.JsonHelper.createResult(new org.json.JSONArray(org.apache.commons.io.IOUtils.toString(in, "UTF-8")), "OK");
        } catch (IOException | JSONException e) {
            LOG.errorWithException("Wizard download list failed", e);
            result = unnamed.JsonHelper.createResult(new org.json.JSONArray(), "ERROR");
        }
        answerWizard(replyTo, IdResources.downloadList, result.toString());
    }

    /**
     * POSTs the page's acknowledgement (id, data, state) to the REST channel's ack URL; a body
     * naming NonSpecificRestError is a failure.
     */
    public void wizardSendAck(Messenger replyTo, Bundle data) {
        JSONObject result = new JSONObject();
        try {
            Bundle request = new Bundle(data);
            request.putString("url", new AppPreferences(context).getBrowseRestAckUrl(""));
            HttpURLConnection connection = wizardConnection(request);
            unnamed.MultipartWriter writer = new unnamed.MultipartWriter(connection, "UTF-8");
            for (String key : new String[]{"id", "data", "state"}) {
                if (data.getString(key) != null) {
                    writer.addField(key, data.getString(key));
                }
            }
            writer.finish();
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = org.apache.commons.io.IOUtils.toString(in, "UTF-8");
            }
            result.put("status", body.contains("NonSpecificRestError") ? "ERROR" : "OK");
            result.put("message", body);
        } catch (IOException | JSONException e) {
            LOG.errorWithException("Wizard ack failed", e);
            try {
                result.put("status", "ERROR");
                result.put("message", "" + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        answerWizard(replyTo, IdResources.sendAck, result.toString());
    }

    /**
     * Puts a copy of the page's file into the named upload channel's outbox and starts the upload.
     */
    public void wizardSend(Messenger replyTo, Bundle data) {
        JSONObject result = new JSONObject();
        ChannelRegistry.Channel channel = ChannelRegistry.findChannel(data.getString("channel"), context);
        File file = new File(data.getString("file"));
        try {
            if (channel != null && file.isFile() && putIntoChannel(new FileEntry(file), channel, false)) {
                startUpload("show");
                result.put("status", "OK");
                result.put("channel", channel.getName());
            } else {
                result.put("status", "ERROR");
                result.put("message", channel == null ? "Unknown channel" : file.isFile() ? "Cannot send" : "No file");
            }
        } catch (JSONException e) {
            LOG.errorWithException("Wizard send", e);
        }
        answerWizard(replyTo, IdResources.send, result.toString());
    }

    /**
     * Starts the installed application of that package name.
     */
    public void wizardStartApplication(Messenger replyTo, String packageName) {
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        JSONObject result = new JSONObject();
        try {
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result.put("status", "OK");
            } else {
                result.put("status", "ERROR");
                result.put("message", "Application not found: " + packageName);
            }
        } catch (JSONException e) {
            LOG.errorWithException("Wizard start application", e);
        }
        answerWizard(replyTo, IdResources.startApplication, result.toString());
    }

    public static HttpURLConnection wizardConnection(Bundle data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(data.getString("url")).openConnection();
        if (data.getString("user") != null) {
            char[] password = data.getCharArray("password");
            String credentials = data.getString("user") + ":" + (password != null ? new String(password) : "");
            connection.setRequestProperty("Authorization", "Basic " + android.util.Base64.encodeToString(credentials.getBytes(), android.util.Base64.NO_WRAP));
        }
        return connection;
    }

    /**
     * Copies the file at path (or writes data) under filename into the local folder.
     */
    public void wizardSaveToLocalChannel(Messenger replyTo, Bundle data) {
        JSONObject result = new JSONObject();
        try {
            String path = data.getString("path");
            String name = data.getString("filename", path != null ? new File(path).getName() : null);
            File target = new File(WizardFolders.getLocalFolder(context), name);
            if (path != null) {
                FileUtils.copyFile(new File(path), target);
            } else {
                FileUtils.writeStringToFile(target, data.getString("data", ""), "UTF-8");
            }
            result.put("status", "OK");
            result.put("path", target.getPath());
        } catch (IOException | JSONException | NullPointerException e) {
            LOG.errorWithException("Wizard save to local channel failed", e);
            try {
                result.put("status", "ERROR");
                result.put("message", "" + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        answerWizard(replyTo, IdResources.saveToLocalChannel, result.toString());
    }

    /**
     * The signature status for the wizard: the signed file copied to the save path, or CANCEL.
     */
    public void answerWizard(String signedPath) {
        JSONObject result = new JSONObject();
        try {
            if (signedPath != null) {
                FileUtils.copyFile(new File(signedPath), new File(wizardSavePath));
                result.put("status", "OK");
                result.put("path", wizardSavePath);
            } else {
                result.put("status", "CANCEL");
            }
        } catch (IOException | JSONException e) {
            LOG.errorWithException("Cannot answer the wizard", e);
        }
        answerWizard(wizardCaller, IdResources.signPdf, result.toString());
        wizardCaller = null;
    }

    /**
     * Fetches the page's file (or files) again from the group's flat list when its remote
     * modification time differs from the stored one, with the licence credentials of the group
     * sync; each result goes to the page.
     */
    public void wizardUpdateFile(final Messenger replyTo, Bundle data) {
        FileUpdateController controller = new FileUpdateController(context);
        controller.setShowProgress(data.getBoolean("showProgress"));
        controller.setRestartAfterUpdate(data.getBoolean("restartAfterUpdate"));
        controller.setCallback(updated -> {
            JSONObject result = new JSONObject();
            try {
                result.put("status", updated.isSuccess() ? "OK" : "ERROR");
                result.put("message", updated.getMessage());
            } catch (JSONException e) {
                LOG.errorWithException("Wizard update file", e);
            }
            answerWizard(replyTo, IdResources.updateFile, result.toString());
        });
        String[] names = data.containsKey("filenames") ? (String[]) data.getSerializable("filenames")
                : new String[] {data.getString("filename")};
        controller.startUpdate(LicenseManager.getId(context), com.cyroria.signatus.license.LicenseUtils.getCredentials(context),
                data.getString("state"), names);
    }

    /**
     * POSTs the page's id and data as form fields to the named REST channel's URL with the
     * channel's user and password; the page gets the server's reply, or the error.
     */
    public void wizardPostRequest(Messenger replyTo, Bundle data) {
        JSONObject result = new JSONObject();
        ChannelRegistry.Channel channel = ChannelRegistry.findChannel(data.getString("channel"), context);
        try {
            if (channel != null && channel.getType() == ChannelRegistry.ChannelType.REST) {
                AppPreferences settings = new AppPreferences(context);
                java.util.HashMap<String, String> fields = new java.util.HashMap<>();
                fields.put("id", data.getString("id"));
                fields.put("data", data.getString("data"));
                Result3<String> posted = unnamed.RestPost.postWithCallback(settings.getUploadWebUrl(channel.getId()), null, null, null,
                        new BasicCredentials(settings.getUploadWebUsername(channel.getId()), settings.getUploadWebPassword(channel.getId())),
                        fields, -1, -1, true);
                result.put("status", posted.isSuccess() ? "OK" : "ERROR");
                result.put("code", posted.getStatusCode());
                result.put("message", posted.getMessage());
                result.put("data", posted.getValue());
            } else {
                result.put("status", "ERROR");
                result.put("message", "Unknown channel");
            }
        } catch (JSONException e) {
            LOG.errorWithException("Wizard post request", e);
        }
        answerWizard(replyTo, IdResources.postRequest, result.toString());
    }

    /**
     * The page's status for another app's action request that opened the wizard: OK hands that app
     * the page's data, code and value, anything else cancels the request; the page hears the
     * status, and the wizard closes.
     */
    public void wizardNativeIntent(Messenger replyTo, Bundle data) {
        JSONObject result = new JSONObject();
        boolean answered = answerNativeWizardCaller(data);
        try {
            if (answered) {
                result.put("status", data.getString("status"));
            } else {
                result.put("status", "ERROR");
                result.put("message", "No request from another app");
            }
        } catch (JSONException e) {
            LOG.errorWithException("Wizard native intent", e);
        }
        answerWizard(replyTo, IdResources.nativeIntent, result.toString());
        if (answered) {
            sendCommand(replyTo, ResourceIds.messageFinish);
        }
    }

    /**
     * Answers the other app whose action request opened the wizard, once: OK hands it the
     * status's data, code and value, anything else (the wizard's CANCEL as it closes, too)
     * cancels the request. False when no app waits.
     */
    public boolean answerNativeWizardCaller(Bundle data) {
        Messenger caller = ClientRegistry.getMessenger(NATIVE_WIZARD_CLIENT);
        ClientRegistry.unregister(NATIVE_WIZARD_CLIENT);
        if (caller != null) {
            sendCommandWithData(caller, "OK".equals(data.getString("status")) ? ResourceIds.ok : ResourceIds.cancel, data);
        }
        return caller != null;
    }

    /**
     * Offers the document to a mail app, with the subject and text the settings give.
     */
    public void sendEmail(String path) {
        AppPreferences settings = new AppPreferences(context);
        SendEmailSettings entry = new SendEmailSettings();
        // the renamed accessors: body is the attachment's path, "to" the mail's text
        entry.setBody(path);
        entry.setSubject(settings.getEmailSubject());
        entry.setTo(settings.getEmailText());
        entry.startActivity(context);
    }

    public void onSendEmailActivity(Message msg) {
        if (msg.what == ResourceIds.actionEmailSent) {
            LOG.info("E-mail handed to the mail app");
        }
    }

    /**
     * Another app asks to sign a PDF: it opens on the document screen, and saving it answers the
     * app with the signed file (its bytes too when the PDF came as bytes); leaving it answers that
     * nothing was signed. A request that is an action, without a document, opens the wizard, whose
     * page answers it.
     */
    public void onNativeIntentActivity(Message msg) {
        if (msg.what == ResourceIds.start) {
            try {
                JSONObject action = new JSONObject(msg.getData().getString("ACTION"));
                byte[] pdfData = msg.getData().getByteArray("pdfData");
                File page = new File(WizardFolders.getWizardDir(context), "index.html");
                if (pdfData == null && "action".equals(action.optString("type")) && !action.has("path")
                        && !action.has(Intent.EXTRA_STREAM) && page.isFile()) {
                    ClientRegistry.register(NATIVE_WIZARD_CLIENT, msg.replyTo);
                    openWizard(page);
                    return;
                }
                File pdf;
                if (pdfData != null) {
                    pdf = new File(context.getCacheDir(), "doc_" + System.currentTimeMillis() + ".pdf");
                    org.apache.commons.io.FileUtils.writeByteArrayToFile(pdf, pdfData);
                } else if (action.has("path")) {
                    pdf = new File(action.getString("path"));
                } else {
                    pdf = new File(Uri.parse(action.getString(Intent.EXTRA_STREAM)).getPath());
                }
                nativeCaller = msg.replyTo;
                nativePdfData = pdfData != null;
                openDocument(new FileEntry(pdf));
            } catch (JSONException | IOException e) {
                LOG.errorWithException("Cannot open the sent document", e);
                Bundle data = new Bundle();
                data.putString("message", "" + e.getMessage());
                sendCommandWithData(msg.replyTo, ResourceIds.cancel, data);
            }
        } else if (msg.what == ResourceIds.cancel || msg.what == ResourceIds.done) {
            nativeCaller = null;
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        }
    }

    public void answerNativeCaller(String signedPath) {
        Bundle data = new Bundle();
        data.putString("path", signedPath);
        if (nativePdfData) {
            try {
                data.putByteArray("pdfData", Files.readAllBytes(new File(signedPath).toPath()));
            } catch (IOException e) {
                LOG.errorWithException("Cannot read " + signedPath, e);
            }
        }
        sendCommandWithData(nativeCaller, ResourceIds.ok, data);
    }
}
