/*
 * Turns the device's last known location into a "latitude longitude" string. findBestLocation
 * returns null without fine or coarse location permission. Otherwise it tries the best enabled
 * provider, then the network provider, then a NetworkLocationProvider when GPS is enabled.
 * formatLocation turns the result, or null, into text.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

public class GpsLocationUtils {
	public static final Logger2 LOG = new Logger2("GPSProvider");

	public static String toCoordinateString(Location location) {
		return formatLocation(location, 0);
	}

	/**
	 * precision is passed to Location.convert as its output format, so 0 gives decimal degrees;
	 * e.g. latitude 12.5 and longitude -3.25 become "12.5 -3.25". A null location gives "Unknown
	 * coordinates".
	 */
	public static String formatLocation(Location location, int precision) {
		StringBuffer buffer = new StringBuffer();
		if (location != null) {
			buffer.append(Location.convert(location.getLatitude(), precision));
			buffer.append(" ");
			buffer.append(Location.convert(location.getLongitude(), precision));
		} else
			buffer.append("Unknown coordinates");

		return buffer.toString();
	}

	public static String getFormattedLocation(Context context) {
		return getFormattedLocationWithPrecision(context, 0);
	}

	public static String getFormattedLocationWithPrecision(Context context, int precision) {
		Location location = findBestLocation(context);
		return formatLocation(location, precision);
	}

	public static Location findBestLocation(Context context) {
            // 0 is PackageManager.PERMISSION_GRANTED, so this returns null only when both
            // permissions are missing.
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0)
                            &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0)
                return null;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // An empty Criteria with enabledOnly true picks among enabled providers; null means
            // none matched.
            String provider = locationManager.getBestProvider(criteria, true);
            LOG.debug("Best provider :" + provider);
            if (provider == null)
                provider = LocationManager.NETWORK_PROVIDER;
            Location location = locationManager.getLastKnownLocation(provider);
            LOG.debug("Location :" + location + ",Provider :" + provider);

            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                LOG.debug("use provider: network : " + location);
            } else {
                LOG.debug("use provider :" + provider);
            }

            // With GPS disabled and no last known fix, null is returned.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // check on my location
                if (location == null) {
                    NetworkLocationProvider locator = new NetworkLocationProvider(context);
                    location = locator.getLocation();
                }
            }
            LOG.debug("Return location :" + location);
            return location;
	}

}
