/*
 * Holds one app-wide ad delay in milliseconds, which starts at zero.
 */
package app.carwash;

public class AdConfig {
	public static long adDelayMillis = 0;
}
