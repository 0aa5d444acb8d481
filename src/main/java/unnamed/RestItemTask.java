/*
 * Fetches the listing at the request's list URL and wraps it as one JsonFileItem;
 * checkPreconditions rejects a request without a list URL with MISSING_PARAMETER.
 */
package unnamed;

import android.content.Context;
import android.os.Messenger;

/**
 * Loads the JSON listing at the list URL and returns it as the root item.
 */
public class RestItemTask extends AbstractRestTask<VirtualFile> {

    public static final Logger2 LOG = new Logger2("RestItemTask");

    public RestItemTask(Messenger messenger, Context context, RestData restData) {
        super(messenger, context, restData);
    }

    @Override
    public String getCallbackName() {
        return "onRestItemTask";
    }

    @Override
    public Result3<Boolean> checkPreconditions(RestData restData) {
        if (StringUtils.isEmpty(restData.getListUrl())) {
            LOG.warn("List url is empty");
            return Result3.error(ErrorCode.MISSING_PARAMETER, "List url is empty");
        }
        return Result3.success(true);
    }

    @Override
    public Result3<VirtualFile> executeRequest(RestData restData, Messenger messenger) {
        // Uses the request's authentication, both timeouts and its HTTP setting; a failed download
        // is passed on through fromError with its message, code and status.
        Result3<ResponseBuffer> rp = download(restData.getListUrl(), restData.getAuthentication(),
                restData.getConnectionTimeout(), restData.getReadTimeout(), restData.isEnableHttp());
        if (!rp.isSuccess()) {
            return Result3.fromError(rp);
        }
        try {
            // The body is read as UTF-8; any failure building the item from it becomes an
            // UNEXPECTED_ERROR failure carrying the exception message.
            return Result3.success((VirtualFile) new JsonFileItem(rp.getValue().asString("UTF-8")));
        } catch (Exception e) {
            LOG.errorWithException("Error read list", e);
            return Result3.failure(ErrorCode.UNEXPECTED_ERROR, e.getMessage());
        }
    }
}
