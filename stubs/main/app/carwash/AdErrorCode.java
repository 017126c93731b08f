// Stand-in for the banner network's error code; no value is ever reported.
package app.carwash;

public enum AdErrorCode {
}
