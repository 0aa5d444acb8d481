/*
 * Declares message handling, a bind callback and finish for implementers.
 */
package unnamed;

import android.os.Message;

public interface ServiceBindingOwner {
	void handleMessage(Message msg);

	void onServiceBind();

	void finish();
}
