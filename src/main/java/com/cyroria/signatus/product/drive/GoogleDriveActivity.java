/*
 * Activity that reads a login config from the launching Drive menu entry, obtains a Google
 * account, and then either downloads one configured file or lists a folder. With a stored account,
 * onServiceBind builds the DriveServiceHelper and calls queryFiles directly. Otherwise a
 * GoogleDriveLogin is created, and a successful sign-in result reaches handleSignInResult and
 * onSignInSuccess, which do the same setup. A download is forwarded as bytes to the sign-document
 * action, and a listing as a JSON string to the browse-file action; both then finish the activity.
 * The static menuSpec is set in onServiceBind and read by every later callback.
 */
package com.cyroria.signatus.product.drive;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyroria.signatus.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseMenuActivity;
import unnamed.DriveMenuEntry;
import unnamed.DriveServiceHelper;
import unnamed.GoogleDriveLogin;
import unnamed.LoginConfig;
import unnamed.LoginException;
import unnamed.Logger2;
import unnamed.NamedBytes;
import unnamed.PermissionRequester;

/**
 * Activity that signs in to Google Drive and then either downloads the requested
 * file or lists the available files.
 */
public class GoogleDriveActivity extends BaseMenuActivity {
    public static final Logger2 LOG = new Logger2("GoogleDriveActivity");
    /**
     * Static, so it is shared by all instances. It must be assigned in onServiceBind before any
     * query, result or permission callback uses it.
     */
    public static LoginConfig menuSpec;
    /**
     * A {@link DriveServiceHelper} instance.
     */
    public DriveServiceHelper driveHelper;
    /**
     * Looked up in onCreate from the transparent layout and given a maximum of 100.
     */
    public ProgressBar progressBar;

    /**
     * Used as the failure listener of the sign-in task; it only logs, so the activity stays open.
     */
    public static void logSignInFailure(Exception exception) {
        LOG.errorWithException("Unable to sign in.", exception);
    }

    public static void logReadFailure(Exception exception) {
        LOG.errorWithException("Couldn't read file.", exception);
    }

    public static void logQueryFailure(Exception exception) {
        LOG.errorWithException("Unable to query files.", exception);
    }

    @Override
    public void onServiceBind() {
        // Any exception during account lookup or Drive setup closes the activity.
        runAction(R.id.action_created);

        menuSpec = getEntryFromIntent(DriveMenuEntry.class).getLoginConfig();

        GoogleSignInAccount client;
        try {
            client = GoogleSignIn.getLastSignedInAccount(this);
            if (client == null) {
                // No stored account, so the Drive helper is not built here. Querying waits until a
                // sign-in succeeds or permissions are granted.
                new GoogleDriveLogin(this, menuSpec);
            } else {
                Drive googleDriveService = DriveServiceHelper.buildDrive(this, client.getAccount());

                driveHelper = new DriveServiceHelper(googleDriveService);
                queryFiles();
            }
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public int getDefaultMenuId() {
        return R.menu.empty;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Handles the result of the sign-in intent.
     */
    public final void handleSignInResult(Intent result) {
        // Resolves the account carried by the sign-in intent asynchronously.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> onSignInSuccess(googleAccount))
                .addOnFailureListener(exception -> logSignInFailure(exception));
    }

    private void onSignInSuccess(GoogleSignInAccount googlSignInAccount) {
        LOG.debug("Signed in as " + googlSignInAccount.getEmail());

        Drive googleDriveService = DriveServiceHelper.buildDrive(this, googlSignInAccount.getAccount());

        driveHelper = new DriveServiceHelper(googleDriveService);
        queryFiles();
    }

    /**
     * Passes the downloaded file to the sign document action and closes the activity.
     *
     * @param result name and content of the downloaded file.
     */
    private void returnDownloadedFile(NamedBytes<String, byte[]> result) {
        String filename = result.name;
        byte[] downloadData = result.bytes;

        Bundle bundle = new Bundle();
        bundle.putSerializable("TransferData", downloadData);
        bundle.putString("menuName", menuSpec.getMenuName());
        bundle.putString("suffix", menuSpec.getSuffix());
        bundle.putInt("menuID", menuSpec.getMenuId());
        // Without a name from Drive, the file is named from the current time in milliseconds plus
        // ".pdf".
        bundle.putString("filename", filename == null ? System.currentTimeMillis() + ".pdf" : filename);
        runActionWithBundle(R.id.action_sign_document, 0, bundle);
        finish();
    }

    /**
     * Reads the configured file if a file id is set, otherwise queries the files and
     * handles the response with the {@link #returnFileListing(JSONArray, FileList)} callback.
     */
    public final void queryFiles() {
        // Without a helper, nothing is requested and the activity remains open.
        if (driveHelper != null) {
            LOG.debug("Querying for files.");

            // Filled later by the listing callback, not here.
            JSONArray files = new JSONArray();
            // A configured file id means a single download; otherwise the configured folder is
            // listed.
            String fileId = menuSpec.getFileId();

            Task task = null;
            if (fileId != null) {
                task = driveHelper.readFileAsync(fileId)
                        .addOnSuccessListener(nameAndContent -> returnDownloadedFile(nameAndContent))
                        .addOnFailureListener(exception -> logReadFailure(exception));

            } else {
                task = driveHelper.listFilesAsync(menuSpec.getFolderId())
                        .addOnSuccessListener(fileList -> returnFileListing(files, fileList))
                        .addOnFailureListener(exception -> logQueryFailure(exception));
            }
        } else {
            LOG.debug("mDriveServiceHelper is null.");
        }
    }

    /**
     * Handles the {@code result} of a completed file listing. Iterates over all
     * files in the list push filenames and callback strings to JSON array
     *
     * @param jArray   {@link JSONArray} for storing file info.
     * @param fileList the result of a file listing query.
     */
    private void returnFileListing(JSONArray jArray, FileList fileList) {
        // Each file becomes an object with id, mimeType and name, and the name is repeated under
        // "filename". A file whose object fails to build is logged and left out.
        JSONObject ret;

        List<File> files = fileList.getFiles();

        for (File file : files) {
            ret = new JSONObject();

            try {
                ret.put("id", file.getId());
                ret.put("mimeType", file.getMimeType());
                ret.put("name", file.getName());
                ret.put("filename", file.getName());
                jArray.put(ret);
            } catch (Exception e) {
                LOG.errorWithException("Error create json.", e);
            }
        }
        LOG.debug("list: " + jArray.toString());

        Bundle bundle = new Bundle();
        // The array is passed as its string form under the same key the download path uses for
        // bytes.
        bundle.putSerializable("TransferData", jArray.toString());
        bundle.putString("menuName", menuSpec.getMenuName());
        bundle.putString("suffix", menuSpec.getSuffix());
        bundle.putInt("menuID", menuSpec.getMenuId());
        runActionWithBundle(R.id.action_browse_file, 0, bundle);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 1, the activity returns without finishing whether or not the result is
            // OK; a non-OK result only shows a toast.
            case 1:
                if (resultCode != RESULT_OK)
                    Toast.makeText(this, "Google Drive is disabled.", Toast.LENGTH_LONG).show();
                return;
            case 3:
                // A successful sign-in result keeps the activity open for the asynchronous
                // sign-in. A cancelled or empty result falls through to finish, as do all other
                // request codes.
                if (resultCode == RESULT_OK && data != null) {
                    handleSignInResult(data);
                    return;
                }
                Toast.makeText(this, "Google Drive is disabled.", Toast.LENGTH_LONG).show();
                break;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close the activity while Drive work is pending.
        this.setFinishOnTouchOutside(false);

        setContentView(R.layout.transparent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PermissionRequester.REQUEST_CODE:
                // A single granted permission retries the Drive login with the stored config. A
                // single denial closes the activity, and any other result array is ignored.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        new GoogleDriveLogin(this, menuSpec);
                    } catch (LoginException e) {
                        LOG.error("Error login in GoogleDrive." + e);
                    }
                } else if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    finish();
                }
                break;
            case 254:
                // For request 254, only a single denial closes the activity; a grant does nothing
                // here.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
