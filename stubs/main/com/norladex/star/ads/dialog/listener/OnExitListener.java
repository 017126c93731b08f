// Stand-in for the ad SDK's exit dialog listener.
package com.norladex.star.ads.dialog.listener;

public interface OnExitListener {
	void onExitEvent();
}
