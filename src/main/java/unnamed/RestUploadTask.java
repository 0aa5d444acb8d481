/*
 * An upload task that sends every file in a local directory to a REST endpoint. checkPreconditions
 * gives ERROR for an empty path or a path that is missing or is a file, and UNPROCESSED for an
 * empty directory. executeRequest uploads the files one by one, deletes each one that succeeds,
 * and sends a progress message after each success. The result returned is that of the last file
 * attempted.
 */
package unnamed;

import android.content.Context;
import android.os.Messenger;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials;

import java.util.HashMap;

public class RestUploadTask extends AbstractRestTask<String> {

    public static final Logger2 LOG = new Logger2("RestUploadTask");

    public RestUploadTask(Messenger cb, Context ctx, RestData data) {
        super(cb, ctx, data);
    }

    @Override
    public Result3<Boolean> checkPreconditions(RestData data) {
        String dirPath = data.getUploadDirPath();
        if (StringUtils.isEmpty(dirPath)) {
            LOG.warn("Upload dir path is empty !");
            return Result3.error(ErrorCode.ERROR, "Upload dir path is empty !");
        }
        VirtualFile source = new FileEntry(dirPath);
        if (!source.exists() || source.isFile()) {
            LOG.warn("Upload dir not exist !");
            return Result3.error(ErrorCode.ERROR, "Upload dir not exist !");
        }
        // Check source
        if (source.getChildren().size() <= 0) {
            return Result3.error(ErrorCode.UNPROCESSED, "No data to send.");
        }
        return Result3.success(true);
    }

    @Override
    public String getCallbackName() {
        return "onRestUploadTask";
    }

    @Override
    public Result3<String> executeRequest(RestData data, Messenger cb) {
        // With no files the result is success with "".
        Result3<String> res = Result3.success("");
        VirtualFile source = new FileEntry(data.getUploadDirPath());
        String uploadUrl = data.getUploadUrl();
        AuthCredentials authentication = data.getAuthentication();
        String fileFormKey = data.getFileFormKey();
        HashMap<String, String> metadata = data.getMetadata();

        // Each upload sends the file's stored attributes merged with the request's metadata.
        for (VirtualFile file : source.listFiltered(new FileFilters.AllFiles())) {
            LOG.debug("Uploading file :"  + file.getPath());
            String contentType = PathUtils.getMimeType(file.getName());

            HashMap newMetadata = new HashMap<>();
            newMetadata.putAll(MetadataHandlers.getHandler().loadAttributes(file.getPath()));
            // Added after the file attributes, so request metadata wins when a key appears in
            // both.
            newMetadata.putAll(metadata);

            res = upload(uploadUrl, authentication, file, fileFormKey, contentType, newMetadata,
                    data.getConnectionTimeout(), data.getReadTimeout(), data.isEnableHttp());
            if (res.isSuccess()) {
                // Only successful uploads are deleted, so failed files stay for a later run.
                file.delete();
                // The child count is read after the delete, so it reports what the directory holds
                // at that point. For example, with 3 files it drops to 2 after the first success.
                sendMessage(cb, R.id.action_uploaded, source.getName(), source.getChildren().size(),
                        res.getValue());
            }
        }
        // Earlier results are overwritten by later ones, so a failure followed by a success
        // returns success.
        return res;
    }

}
