/*
 * Reads the description and queue id from a MediaSession.QueueItem passed as Object; any other
 * type throws ClassCastException.
 */
package unnamed;

import android.media.session.MediaSession;

public class QueueItemHelper {

    public static Object getDescription2(Object o) {
        return ((MediaSession.QueueItem) o).getDescription();
    }

    public static long getQueueId2(Object o) {
        return ((MediaSession.QueueItem) o).getQueueId();
    }
}
