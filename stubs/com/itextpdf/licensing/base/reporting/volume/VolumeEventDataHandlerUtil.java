// Stands in for iText licensing-base's VolumeEventDataHandlerUtil (not served): a handler's last
// batch at shutdown, its timed batches (checked each second), and the cache order: bigger counts
// first, then by licence key, product and event type.
package com.itextpdf.licensing.base.reporting.volume;

import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public final class VolumeEventDataHandlerUtil {
    private static final long TIMER_PERIOD_MILLIS = 1000;

    private VolumeEventDataHandlerUtil() {
    }

    public static void registerProcessAllShutdownHook(final VolumeEventDataHandler handler) {
        handler.shutdownHook = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.tryProcessRest();
            }
        });
        Runtime.getRuntime().addShutdownHook(handler.shutdownHook);
    }

    public static void disableShutdownHooks(VolumeEventDataHandler handler) {
        if (handler.shutdownHook != null) {
            Runtime.getRuntime().removeShutdownHook(handler.shutdownHook);
            handler.shutdownHook = null;
        }
    }

    public static void registerTimedProcessing(final VolumeEventDataHandler handler) {
        handler.timer = new Timer(true);
        handler.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.tryProcessIfTimeHasCome();
            }
        }, TIMER_PERIOD_MILLIS, TIMER_PERIOD_MILLIS);
    }

    public static void disableTimedProcessing(VolumeEventDataHandler handler) {
        if (handler.timer != null) {
            handler.timer.cancel();
            handler.timer = null;
        }
    }

    public static final class BiggerCountComparator implements Comparator<VolumeData> {
        @Override
        public int compare(VolumeData a, VolumeData b) {
            int result = Long.compare(b.getCount(), a.getCount());
            if (result == 0) {
                result = a.getLicenseFileKey().compareTo(b.getLicenseFileKey());
            }
            if (result == 0) {
                result = a.getProductName().compareTo(b.getProductName());
            }
            if (result == 0) {
                result = a.getEventType().compareTo(b.getEventType());
            }
            return result;
        }
    }
}
