/*
 * Two-way Messenger link to a bound service. The connection stores the service's Messenger, sets
 * bound and tells the owner through onServiceBind; on disconnect it only clears the flag.
 * sendMessage packs a type, param, bundle and callback name into a Message whose replyTo is
 * clientMessenger, so the service's replies reach the handler. The handler finishes the owner,
 * bounces callback messages back to the service, or passes anything else to the owner. sendMessage
 * needs serviceMessenger, so it is only usable after onServiceBind.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class ServiceConnector {
    public static final Logger2 LOG = new Logger2("ServiceConnector");

    public boolean bound = false;
    public Messenger serviceMessenger;

    public final ServiceBindingOwner callback;

    public ServiceConnector(ServiceBindingOwner callback) {
        this.callback = callback;
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            bound = true;
            callback.onServiceBind();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // serviceMessenger is kept after a disconnect, so isBound is the only sign the link
            // dropped.
            bound = false;
        }
    };

    public ServiceConnection getConnection() {
        return connection;
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so
     * construction must happen on a thread with a Looper.
     */
    public Messenger clientMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == ResourceIds.messageFinish) {
                callback.finish();
            } else if (msg.what == ResourceIds.messageCallback) {
                // Sends the bundle straight back to the service, with msg.arg1 as the new type,
                // the callback id as param and no callback name.
                ServiceConnector.this.sendMessage(msg.arg1, ResourceIds.messageCallback, null, msg.getData());
            } else {
                try {
                    callback.handleMessage(msg);
                } catch (Exception e) {
                    // Exceptions from the owner are logged and not rethrown, so one bad message
                    // does not stop later ones.
                    LOG.errorWithException("Error by handleIncoming", e);
                }
            }
        }
    });

    public void sendMessage(int type, int param, String callbackName, Bundle data) {
        Message msg = Message.obtain(null, type, param, 0, callback);
        msg.replyTo = clientMessenger;
        if (data == null) {
            data = new Bundle();
        }
        // The caller's bundle is modified in place, and the key is written even when callbackName
        // is null.
        data.putString("CALLBACK_METHOD_NAME", callbackName);
        msg.setData(data);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // A failed send is only logged; there is no retry and the caller is not told.
            LOG.errorWithException("Error send message !", e);
        }
    }
}
