// Stand-in for the banner network's ad, as its listener sees it.
package app.carwash;

public interface AdObject {
}
