package unnamed;

import org.apache.http.io.HttpTransportMetrics;

/**
 * Counts request and response messages.
 * 
 */

public class TrafficCounter {

	public final HttpTransportMetrics sendStats;
	public final HttpTransportMetrics receiveStats;
	/**
	 * Nothing here resets these counters, and they are separate from the two metrics objects.
	 */
	public long requestCount = 0;
	public long responseCount = 0;

	/**
	 * Creates a new counter with the given send and receive traffic metrics.
	 * @param sendStats Send traffic metrics
	 * @param receiveStats Receive traffic metrics
	 */
	public TrafficCounter(final HttpTransportMetrics sendStats, final HttpTransportMetrics receiveStats) {
		super();
		this.sendStats = sendStats;
		this.receiveStats = receiveStats;
	}

	/**
	 * Only the local count changes; sendStats is not touched.
	 */
	public void recordRequest() {
		requestCount++;
	}

	public void recordResponse() {
		responseCount++;
	}

}
