package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import java.lang.reflect.Method;

/**
 * Message handler that dispatches messages to callback methods by name.
 */
public abstract class SignatusHandler extends Handler {
    public static final Logger2 log = new Logger2("SignatusHandler");

    /**
     * Returns the messenger registered for the client id.
     *
     * @param clientId
     *            client id
     * @return Messenger
     */
    public static Messenger getClient(int clientId) {
        return ClientRegistry.getMessenger(clientId);
    }

    /**
     * Returns callback method name by msg.
     *
     * @param msg
     *            message
     * @return callback method name
     */
    public final String getCallbackMethodName(Message msg) {
        String method = msg.getData().getString("CALLBACK_METHOD_NAME");

        // When no name is set, msg.obj must be non-null: both the log line and the fallback call
        // getClass() on it.
        if (StringUtils.isEmpty(method)) {
            log.info("Callback method name is not set. We try invoke method by class name. : on"
                    + msg.obj.getClass().getSimpleName());
            log
                    .info("If a class is obfuscated set CALLBACK_METHOD_NAME parameter to message");
            // For example, an obj of class Foo selects the method onFoo.
            method = "on" + msg.obj.getClass().getSimpleName();
        }

        return method;
    }

    /**
     * Returns ReplyTo address from msg
     *
     * @param msg
     *            Message instance.
     * @return Messenger
     */
    public Messenger getReplyTo(Message msg) {
        return msg.replyTo;
    }

    /**
     * Sends command to client.
     *
     * @param replyTo
     *            Reply to ..
     * @param what
     *            msgWhat
     */
    public void sendCommand(final Messenger replyTo, int what) {
        sendCommandWithData(replyTo, what, null);
    }

    /**
     * Sends command to client.
     *
     * @param replyTo
     *            Reply to ..
     * @param what
     *            what
     * @param data
     *            Data
     */
    public void sendCommandWithData(final Messenger replyTo, int what, final Bundle data) {
        // Without a reply target the command is dropped without any log entry.
        if (replyTo == null) {
            return;
        }

        try {
            // The reply carries only what and the optional Bundle; obj stays null.
            Message reply = Message.obtain(null, what, null);
            if (data != null) {
                reply.setData(data);
            }
            replyTo.send(reply);
        } catch (RemoteException remE) {
            // Send failures, such as a remote process that has died, are logged and swallowed.
            log.errorWithException("Error send command", remE);
        }
    }

    /**
     * Sends command to client.
     *
     * @param replyTo
     *            Reply to ..
     * @param what
     *            what
     * @param data
     *            Data
     */
    public void sendCommandWithArg(final Messenger replyTo, int what, final Bundle data, final int arg1) {
        if (replyTo == null) {
            return;
        }

        try {
            Message reply = Message.obtain(null, what, null);
            reply.arg1 = arg1;
            if (data != null) {
                reply.setData(data);
            }
            replyTo.send(reply);
        } catch (RemoteException remE) {
            log.errorWithException("Error send command", remE);
        }
    }

    /**
     * Message handling method.
     *
     * @param msg
     *            message
     */
    @Override
    public void handleMessage(Message msg) {
        // The base Handler implementation does nothing; dispatch happens by reflection below.
        super.handleMessage(msg);

        String callbackMethod = getCallbackMethodName(msg);
        try {
            // Only public methods taking exactly one Message parameter are found, inherited ones
            // included.
            Method method = getClass().getMethod(callbackMethod, Message.class);
            method.invoke(this, msg);
        } catch (Exception e) {
            log.errorWithException("Error invoke " + callbackMethod, e);
        }
    }

    /**
     * Static class for keep message receivers, messengers.
     */
    public static class ClientRegistry {
        /**
         * Changed by register and unregister under the class lock.
         */
        public static SparseArray<Messenger> clients = new SparseArray<>();

        /**
         * Reset registry
         */
        public static void reset() {
            // Replaces the whole array, so every earlier registration is dropped.
            clients = new SparseArray<>();
        }

        /**
         * Returns the messenger registered under the id.
         * 
         * @param reactivationId
         *            reactivation id
         * @return Messenger
         */
        public static Messenger getMessenger(int reactivationId) {
            // Returns null when nothing is registered under the id.
            return clients.get(reactivationId);
        }

        /**
         * Register messenger for clientId.
         * 
         * @param clientId
         *            client id
         * @param messenger
         *            messenger instance.
         */
        public static synchronized void register(int clientId, Messenger messenger) {
            // Registering an id again replaces its previous messenger.
            clients.put(clientId, messenger);
        }

        /**
         * Unregisters the messenger under the id.
         * 
         * @param reactivationId
         *            reactivation id
         */
        public static synchronized void unregister(int reactivationId) {
            // Removing an id that is not registered does nothing.
            clients.remove(reactivationId);
        }

    }
}
