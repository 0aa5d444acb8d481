/*
 * Reacts to connectivity broadcasts by starting an UploadManager upload of everything whenever an
 * active, connected network is reported. Otherwise it only logs.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Messenger;
import com.cyroria.signatus.product.UploadManager;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	public static final Logger2 LOG = new Logger2("NetworkChangeReceiver");

	public static Messenger messenger;

	public NetworkChangeReceiver(Messenger messenger)
	{
		// The messenger is stored in a static field, so the most recently constructed receiver's
		// messenger is used by every instance.
		NetworkChangeReceiver.messenger = messenger;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent)
	{

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo() returns null when there is no active network, which is treated as
		// unavailable.
		if (networkInfo != null && networkInfo.isConnected())
		{
			LOG.info("Network Available.");
			AppPreferences preferences = new AppPreferences(context);
			UploadManager uploadManager = new UploadManager(messenger,context,preferences);
			uploadManager.uploadAll("propagate");
		} else
		{
			LOG.info("Network not Available.");
		}
	}
}
