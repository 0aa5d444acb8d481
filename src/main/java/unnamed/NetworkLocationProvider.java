/*
 * Blocks the calling thread for up to five seconds while it requests a single network-provider
 * location, delivered on a private HandlerThread. It returns whatever location arrived in that
 * time.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the network provider for one fresh location and waits a few seconds for it.
 */
public class NetworkLocationProvider {

    public static final Logger2 LOG = new Logger2("NetworkLocationProvider");
    public static final long TIMEOUT_SECONDS = 5;

    public final Context context;

    public NetworkLocationProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no location arrives in time or the request is not allowed.
     */
    public Location getLocation() {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return null;
        }
        // A one-slot array lets the listener hand the location back, and the latch wakes the
        // caller as soon as it arrives.
        final Location[] result = new Location[1];
        final CountDownLatch latch = new CountDownLatch(1);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                result[0] = location;
                latch.countDown();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // A provider turned off during the wait releases the caller at once, with no
                // location.
                latch.countDown();
            }
        };
        // Callbacks run on this thread's looper because the calling thread sits blocked on the
        // latch and may have no looper.
        HandlerThread thread = new HandlerThread("NetworkLocationProvider");
        thread.start();
        try {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, thread.getLooper());
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (SecurityException | IllegalArgumentException e) {
            LOG.errorWithException("Location request failed", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method still returns any location already received.
            Thread.currentThread().interrupt();
        } finally {
            // The listener is unregistered and the thread stopped whether the update came, timed
            // out or failed.
            locationManager.removeUpdates(listener);
            thread.quit();
        }
        return result[0];
    }
}
