/*
 * Adds setters to Cookie for expiry date, path, title, timeout, enabled flag and name.
 */
package unnamed;

import java.util.Date;

public interface ConfigWriter extends Cookie {

	void setDate(Date expiryDate);

	void setPath(String path);

	void setTitle(String title);

	void setTimeout(int timeout);

	void setEnabled(boolean enabled);

	void setName(String name);

}
