/*
 * Sends an acknowledgement to the ACK URL held in the REST data, along with its authentication,
 * metadata and HTTP flag, and returns the upload result. Preconditions always pass, and a URL that
 * StringUtils.isEmpty rejects fails with a missing-parameter error.
 */
package unnamed;

import android.content.Context;
import android.os.Messenger;

public class RestAckTask extends AbstractRestTask<String> {

    public static final Logger2 LOG13 = new Logger2("RestAckTask");

    public RestAckTask(Messenger messenger, Context mContext, RestData restData) {
        super(messenger, mContext, restData);
    }

    @Override
    public String getCallbackName() {
        // Name under which this task's callback is identified.
        return "onRestAckTask";
    }

    @Override
    public Result3<Boolean> checkPreconditions(RestData restData) {
        return Result3.success(true);
    }

    @Override
    public Result3<String> executeRequest(RestData restData, Messenger messenger) {

        if (StringUtils.isEmpty(restData.getAckUrl())) {
            LOG13.info("ACK Url is null");
            return Result3.error(ErrorCode.MISSING_PARAMETER, "ACK Url is null");
        }

        // The ack goes through uploadLegacy with a null argument and two empty strings; only the
        // URL, authentication, metadata and HTTP flag come from restData.
        Result3<String> restResult = uploadLegacy(
                restData.getAckUrl(),
                restData.getAuthentication(),
                null,
                "",
                "",
                restData.getMetadata(),
                restData.isEnableHttp());

        // Success and failure are both logged with the URL and metadata, and the result is
        // returned unchanged either way.
        if (restResult.isSuccess())
            LOG13.info("OK, ack Url: " + restData.getAckUrl() + ", Metadata :" + restData.getMetadata());
        else
            LOG13.error("Error, ack Url:" + restData.getAckUrl() + ", Metadata :" + restData.getMetadata());

        return restResult;
    }


}
