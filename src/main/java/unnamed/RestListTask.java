/*
 * Stores a list of remote items under a download folder. checkPreconditions needs a download path
 * and a non-null item list, executeRequest prepares the folder and walks the items, and
 * downloadItem fetches each one, recursing into folders through their JSON listings. All calls
 * share one stored list that collects a FileEntry per saved file and is returned at the end. The
 * first failure at any depth stops the whole run and is returned as is.
 */
package unnamed;

import android.content.Context;
import android.os.Messenger;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads the request's items into the download directory. Each stored file gets a ".metadata"
 * sidecar with the item's JSON, and every stored item is acknowledged when an ack URL is set.
 */
public class RestListTask extends AbstractRestTask<List<VirtualFile>> {

    public static final Logger2 LOG = new Logger2("RestListTask");

    /**
     * When false, folder items are skipped and only plain files are fetched; defaults to true.
     */
    public boolean recursive = true;

    public RestListTask(Messenger messenger, Context context, RestData restData) {
        super(messenger, context, restData);
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public String getCallbackName() {
        return "onRestListTask";
    }

    @Override
    public Result3<Boolean> checkPreconditions(RestData restData) {
        if (StringUtils.isEmpty(restData.getDownloadDirPath())) {
            LOG.warn("Download dir path is empty");
            return Result3.error(ErrorCode.MISSING_PARAMETER, "Download dir path is empty");
        }
        // An empty item list passes and makes executeRequest return an empty success.
        if (restData.getItems() == null) {
            return Result3.error(ErrorCode.MISSING_PARAMETER, "No items to download");
        }
        return Result3.success(true);
    }

    @Override
    public Result3<List<VirtualFile>> executeRequest(RestData restData, Messenger messenger) {
        File dir = new File(restData.getDownloadDirPath());
        try {
            // Existing contents are wiped only when the request asks for it, and mkdirs then
            // creates the folder if missing; an exception while cleaning ends the run before any
            // download.
            if (restData.isClearDownloadDir() && dir.exists()) {
                FileUtils.cleanDirectory(dir);
            }
            dir.mkdirs();
        } catch (Exception e) {
            LOG.errorWithException("Error prepare download dir", e);
            return Result3.failure(ErrorCode.UNEXPECTED_ERROR, e.getMessage());
        }

        List<VirtualFile> stored = new ArrayList<>();
        int count = 0;
        for (VirtualFile item : restData.getItems()) {
            Result3<List<VirtualFile>> rp = downloadItem(restData, item, dir, stored);
            // Files saved for earlier items stay on disk when a later item fails.
            if (!rp.isSuccess()) {
                return rp;
            }
            // Progress counts top-level items only, so three items report 1, 2 and 3 however many
            // files their folders hold.
            publishProgress(++count);
        }
        return Result3.success(stored);
    }

    /**
     * A folder item is listed from its url and its children stored in a sub folder, only when
     * recursive; otherwise it is skipped.
     */
    public final Result3<List<VirtualFile>> downloadItem(RestData restData, VirtualFile item, File dir,
                                                         List<VirtualFile> stored) {
        if (item.isDirectory() && !recursive) {
            return Result3.success(stored);
        }
        // The item's absolute path is downloaded first for both kinds: a folder's body is its JSON
        // listing, and a file's body is its content.
        Result3<ResponseBuffer> rp = download(item.getAbsolutePath(), restData.getAuthentication(),
                restData.getConnectionTimeout(), restData.getReadTimeout(), restData.isEnableHttp());
        if (item.isDirectory()) {
            if (!rp.isSuccess()) {
                return Result3.fromError(rp);
            }
            File subDir = new File(dir, item.getName());
            // A name that would leave dir, such as "../x", fails the run instead of creating a
            // folder elsewhere.
            if (!isInside(dir, subDir)) {
                LOG.error("Invalid folder name: " + item.getName());
                return Result3.failure(ErrorCode.UNEXPECTED_ERROR, "Invalid folder name");
            }
            subDir.mkdirs();
            // Children go into subDir and add to the same stored list.
            for (VirtualFile child : new JsonFileItem(rp.getValue().asString("UTF-8")).getChildren()) {
                Result3<List<VirtualFile>> childResult = downloadItem(restData, child, subDir, stored);
                if (!childResult.isSuccess()) {
                    return childResult;
                }
            }
            return Result3.success(stored);
        }
        if (!rp.isSuccess()) {
            LOG.error("Download failed: " + item.getName());
            return Result3.fromError(rp);
        }
        try {
            File file = new File(dir, item.getName());
            if (!isInside(dir, file)) {
                LOG.error("Invalid file name: " + item.getName());
                return Result3.failure(ErrorCode.UNEXPECTED_ERROR, "Invalid file name");
            }
            FileUtils.writeByteArrayToFile(file, rp.getValue().toByteArray());
            // The sidecar path is the file path plus ".metadata" (report.pdf gets
            // report.pdf.metadata) and holds the item's toString form.
            FileUtils.writeStringToFile(new File(file.getPath() + ".metadata"), item.toString(), "UTF-8");
            stored.add(new FileEntry(file));
        } catch (Exception e) {
            LOG.errorWithException("Error store file " + item.getName(), e);
            return Result3.failure(ErrorCode.UNEXPECTED_ERROR, e.getMessage());
        }
        // The ack is sent only after the file and sidecar are written; an ack failure is logged
        // and does not fail the item.
        if (StringUtils.isNotEmpty(restData.getAckUrl())) {
            sendAck(restData, item);
        }
        return Result3.success(stored);
    }

    private static boolean isInside(File dir, File file) {
        try {
            // Compares canonical paths with a trailing separator, so dir /d accepts /d/a but
            // rejects /d2/a, /d itself (an empty name) and anything reached through ".."; an I/O
            // error counts as outside.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final void sendAck(RestData restData, VirtualFile item) {
        HashMap<String, String> metadata = new HashMap<>();
        // Extra metadata is merged after id, so an extra "id" entry replaces the item URI.
        metadata.put("id", item.getUri());
        if (restData.getExtraMetadata() != null) {
            metadata.putAll(restData.getExtraMetadata());
        }
        Result3<String> rp = uploadLegacy(restData.getAckUrl(), restData.getAuthentication(), null, "", "",
                metadata, restData.isEnableHttp());
        if (!rp.isSuccess()) {
            LOG.error("Ack failed: " + item.getName());
        }
    }
}
