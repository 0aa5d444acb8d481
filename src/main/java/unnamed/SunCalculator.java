/*
 * Computes sunrise and sunset in epoch milliseconds for a time and position, storing them with a
 * status in a shared instance that each call overwrites.
 */
package unnamed;

public class SunCalculator {
	public long sunset;
	public long sunrise;
	// 0 between sunrise and sunset, 1 otherwise
	public int status;
	public static SunCalculator instance;
	public static SunCalculator getInstance() {
		if (instance == null) {
			instance = new SunCalculator();
		}
		return instance;
	}

	public void computeSunTimes(long now, double lat, double lng) {
		final long J2000 = 946728000000L;
		final float day_in_msecs = 86400000L;
		final double pi = Math.PI;
		float currentTime = (now - J2000) / day_in_msecs; //current time to J2000

		float M = 6.24006f + 0.01720197f * (currentTime);

		double L = M +
				0.0334196f * Math.sin(M) +
				0.000349066f * Math.sin(2f * M) +
				5.236000106378924e-06 * Math.sin(3f * M) +
				1.796593063 + pi;



		double get_transit_n = -lng / 360;
		// Rounding picks the whole day number nearest the current time; the longitude and sine
		// terms then shift it to the transit, in days since J2000.
		double transit_n = Math.round(currentTime - 0.0009f - get_transit_n) + .0009f + get_transit_n + .0053 * Math.sin(M) + -0.0069 * Math.sin(2 * L);

		double declination = Math.asin(Math.sin(L) * Math.sin(0.4092797040939331));

		double angle_cos_degree = -0.10471975803375244;
		double latitude = 0.01745329238474369 * lat;

		// cosine of the hour angle at sunrise and sunset
		double omega = (Math.sin(angle_cos_degree) - Math.sin(latitude) * Math.sin(declination)) / (Math.cos(latitude) * Math.cos(declination));

		// Outside the range -1 to 1 acos is undefined, so both times become -1 and only status
		// carries the result.
		if (omega >= 1)
		{
			this.status = 1;
			this.sunset = -1;
			this.sunrise = -1;
		}
		else if (omega <= -1) {
			this.status = 0;
			this.sunset = -1;
			this.sunrise = -1;
		}
		else {
			// Converts the hour angle to a fraction of a day: acos of 0 is pi/2, giving 0.25, so
			// the two times fall 6 hours either side of transit.
			omega = (float) (Math.acos(omega) / (2 * pi));

			this.sunset = Math.round((transit_n + omega) * day_in_msecs) + J2000;
			this.sunrise = Math.round((transit_n - omega) * day_in_msecs) + J2000;
			if (this.sunrise < now && this.sunset > now) {
				this.status = 0;
			}
			else {
				this.status = 1;
			}
		}
	}
}
