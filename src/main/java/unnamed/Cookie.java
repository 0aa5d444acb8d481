/*
 * Read-only view of a cookie's attributes, with an expiry test against a given date.
 */
package unnamed;

import java.util.Date;

public interface Cookie {
    String getName();

    String getValue();

    int getVersion();

    String getDomain();

    String getPath();

    int[] getPorts();

    boolean isPersistent();

    Date getExpiryDate();

    boolean isExpired(Date date);
}
