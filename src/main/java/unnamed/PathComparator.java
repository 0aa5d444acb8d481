/*
 * Orders cookies so that longer, more specific paths come first. The comparator keeps no state, so
 * the shared DEFAULT instance can be reused.
 */
package unnamed;

import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.Comparator;
import java.util.Date;

public class PathComparator implements Comparator<Cookie> {

    public static final PathComparator DEFAULT = new PathComparator();

    public final int pathLength(final Cookie o1) {
        final String path = o1.getPath();
        // A missing path counts as length 1, the same as "/", so such cookies tie with root-path
        // cookies.
        return (path != null) ? path.length() : 1;
    }

    @Override
    public int compare(final Cookie c1, final Cookie c2) {
        // For paths "/a/b" and "/", l1 is 4 and l2 is 1, giving -3, so the longer path sorts
        // first.
        int l1 = pathLength(c1);
        int l2 = pathLength(c2);
        // Longer paths sort first. At equal length, two BasicClientCookies that both have creation dates
        // sort oldest first.
        final int result = l2 - l1;
        if (result == 0) {
            if (c1 instanceof BasicClientCookie && c2 instanceof BasicClientCookie) {
                final Date date1 = ((BasicClientCookie) c1).getCreationDate();
                final Date date2 = ((BasicClientCookie) c2).getCreationDate();
                if (date1 != null && date2 != null) {
                    // Only reached on equal path length; if either cookie is not a
                    // BasicClientCookie or lacks a creation date, the result stays 0.
                    return Long.compare(date1.getTime(), date2.getTime());
                }
            }
        }
        return result;
    }
}
