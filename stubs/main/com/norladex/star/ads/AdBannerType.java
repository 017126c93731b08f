// Stand-in for the ad SDK's banner placement.
package com.norladex.star.ads;

public enum AdBannerType {
	CENTER_BOTTOM
}
