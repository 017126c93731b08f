// Stand-in for the phone's GPU: Robolectric has no EGL, so libGDX's GL ES 2.0 check is answered
// with yes and the game view is created without ever drawing.
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
