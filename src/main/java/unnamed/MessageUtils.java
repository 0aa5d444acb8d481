package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;

/**
 * Helpers on messages.
 */
public final class MessageUtils {

    /**
     * A message can be sent again unless it encloses an entity that cannot be repeated.
     */
    public static boolean isRepeatable(final HttpMessage message) {
        if (message instanceof HttpEntityEnclosingRequest) {
            final HttpEntity entity = ((HttpEntityEnclosingRequest) message).getEntity();
            return entity == null || entity.isRepeatable();
        }
        return true;
    }
}
