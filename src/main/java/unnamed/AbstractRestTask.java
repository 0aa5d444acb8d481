/*
 * Base for REST tasks that treats every request as pre-authorized and gets credentials by logging
 * in whenever the request data carries a non-empty login URL.
 */
package unnamed;

import android.content.Context;
import android.os.Messenger;

import com.cyroria.signatus.auth.AuthCredentials;

public abstract class AbstractRestTask<T> extends RestCoreTask<T> {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory
            .getLogger("RestTask");

    public AbstractRestTask(Messenger messenger, Context context,
                            RestData restData) {
        super(messenger, context, restData);
    }

    @Override
    public boolean isPreAuthorized(RestData restData) {
        return true;
    }

    @Override
    public Result3<AuthCredentials> fetchAuthentication(RestData restData) {
        if (StringUtils.isNotEmpty(restData.getLoginUrl()))
            return login(restData);

        // Without a login URL no login is tried; the authentication already held in the request
        // data comes back wrapped as a failure result.
        LOG.warn("Login URL is not set in RESTData");
        return Result3.failure(restData
                .getAuthentication());
    }
}
