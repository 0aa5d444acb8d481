/*
 * Checks that the service's binder is absent until a handler is installed, then carries a sent
 * message to that handler on the main looper.
 */
package com.cyroria.signatus.activity.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignatusServiceTest {

    @Test
    public void bindsToNothingBeforeAHandlerAndDeliversToTheHandlerAfter() throws Exception {
        // The messenger is static and would survive from other tests, so it is cleared to begin
        // with no handler installed.
        SignatusService.messenger = null;
        SignatusService service = Robolectric.setupService(SignatusService.class);
        // With no messenger, binding yields a null binder.
        assertNull(service.onBind(null));

        List<Integer> received = new ArrayList<>();
        SignatusService.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        // Wraps the binder the service now returns and sends a message whose what is 7.
        new Messenger(service.onBind(null)).send(Message.obtain(null, 7));
        // Delivery is queued on the main looper, so it must be idled before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7), received);
    }
}
