/*
 * Lists, downloads and uploads PDF files in Google Drive through the Drive REST client. buildDrive
 * makes an OAuth2-authorised client for one account. An instance wraps such a client and runs each
 * of its three async operations as a Task on one single-thread executor, so they run one at a time
 * in the order submitted. Saving either creates a new PDF, inside a named folder that is looked up
 * or created first, or replaces an existing file by id. Listing finds non-trashed PDFs, optionally
 * limited to a named folder, and reading returns the file name together with its bytes.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A utility for performing read/write operations on Drive files via the REST API.
 */
public class DriveServiceHelper {
    public static final Logger2 LOG = new Logger2("DriveServiceHelper");


    /**
     * All three async methods share this executor, and with one worker thread a later Drive call
     * never starts before an earlier one finishes.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Drive drive;

    public DriveServiceHelper(Drive driveService) {
        this.drive = driveService;
    }

    /**
     * The Drive client for a signed-in account, at the server the setting "google_drive_root_url"
     * names (Google's by default).
     */
    public static Drive buildDrive(Context context, Account account) {
        // Asks for the full Drive scope and the per-file scope, and makes the credential act as
        // the given account.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Arrays.asList("https://www.googleapis.com/auth/drive", "https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(account);
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setRootUrl(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("google_drive_root_url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName("Signatus")
                .build();
    }

    // Escapes a value for use inside a single-quoted Drive query string.
    private static String escapeQueryValue(String value) {
        // Backslashes are doubled before quotes are escaped, because the reverse order would also
        // double the backslash just added for each quote. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Makes two requests for the same id, one for the metadata that holds the name and one for the
     * content. Any failure in either is logged and returned as null, so the Task from
     * readFileAsync succeeds with a null value rather than failing.
     */
    private NamedBytes<String, byte[]> downloadFile(String fileId) {
        try {
            File metadata = this.drive.files().get(fileId).execute();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            this.drive.files().get(fileId)
                    .executeMediaAndDownloadTo(outputStream);
            return NamedBytes.of(metadata.getName(), outputStream.toByteArray());

        } catch (Exception e) {
            LOG.errorWithException("errroR ", e);
            LOG.error("readFile is null id: " + fileId);
            return null;
        }
    }

    /**
     * Without a fileId a new PDF is created and its new id is returned. With a fileId, that file's
     * name and content are replaced, the same id is returned, and folderName is not used.
     */
    private String uploadFile(byte[] content, String fileId, String folderName, String fileName) throws IOException {
        ByteArrayContent mediaContent = new ByteArrayContent("application/pdf", content);
        if (fileId == null) {
            String parentId = null;
            // When StringUtils.hasText rejects folderName, parentId stays null and the file is
            // created under root.
            if (StringUtils.hasText(folderName)) {
                FileList fileList = this.drive.files().list()
                        .setQ("trashed = false and mimeType = 'application/vnd.google-apps.folder' and name='" + escapeQueryValue(folderName) + "'")
                        .setSpaces("drive")
                        .execute();
                // The first listed folder with that name is reused, so with duplicate names the
                // list order decides. Only when none matches is a new folder created under root.
                File folderMetadata = fileList.isEmpty() || fileList.getFiles().isEmpty() ?
                        this.drive.files().create(new File()
                                .setParents(Collections.singletonList("root"))
                                .setMimeType("application/vnd.google-apps.folder")
                                .setName(folderName)).execute() :
                        fileList.getFiles().get(0);

                parentId = folderMetadata.getId();
            }

            // metadata
            File fileMetadata = parentId == null ?
                    new File().setParents(Collections.singletonList("root")) :
                    new File().setParents(Collections.singletonList(parentId));
            fileMetadata.setMimeType("application/pdf").setName(fileName);

            // create file
            File googleFile = this.drive.files().create(fileMetadata, mediaContent).execute();

            return googleFile.getId();
        } else {
            File fileMetadata = new File().setName(fileName);
            this.drive.files().update(fileId, fileMetadata, mediaContent).execute();
            return fileId;
        }
    }

    /**
     * A folder name that matches no folder falls back to searching the whole drive rather than
     * giving an empty result. No page token is passed, so only the first page of matches comes
     * back.
     */
    private FileList findPdfFiles(String folderName) throws IOException {
        String folderId = null;
        if (StringUtils.hasText(folderName)) {
            FileList fileList = this.drive.files().list()
                    .setQ("trashed = false and mimeType = 'application/vnd.google-apps.folder' and name='" + escapeQueryValue(folderName) + "'")
                    .setSpaces("drive")
                    .execute();
            if (!fileList.isEmpty() && !fileList.getFiles().isEmpty()) {
                folderId = fileList.getFiles().get(0).getId();
            }
        }

        Drive.Files.List query = this.drive.files().list()
                .setQ(folderId == null ? "trashed = false and mimeType='application/pdf'" :
                        "trashed = false and mimeType='application/pdf' and parents in '" + folderId + "'");
        FileList fileList = query.setSpaces("drive").execute();
        return fileList;

    }

    /**
     * An IOException from the Drive calls fails the returned Task.
     */
    public Task<FileList> listFilesAsync(String folderName) {
        return Tasks.call(executor, () -> {
            return this.findPdfFiles(folderName);
        });
    }

    public Task<NamedBytes<String, byte[]>> readFileAsync(String fileId) {
        return Tasks.call(executor, () -> {
            return this.downloadFile(fileId);
        });
    }

    /**
     * Runs uploadFile on the shared executor. The Task's result is the id of the created or
     * updated file, and an IOException fails it.
     */
    public Task<String> saveFileAsync(String fileId, String fileName, byte[] bytes, String folderName) {
        return Tasks.call(executor, () -> {
            return this.uploadFile(bytes, fileId, folderName, fileName);
        });
    }
}
