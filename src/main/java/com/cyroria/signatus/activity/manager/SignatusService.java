/*
 * Exposes one process-wide Messenger to clients that bind. setHandler must run before a client
 * binds, because onBind returns null while no handler has been set.
 */
package com.cyroria.signatus.activity.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

public class SignatusService extends Service {
    public static Messenger messenger;
    public static Handler handler;

    public static void setHandler(Handler handler) {
        SignatusService.handler = handler;
        messenger = new Messenger(SignatusService.handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger != null ? messenger.getBinder() : null;
    }

}
