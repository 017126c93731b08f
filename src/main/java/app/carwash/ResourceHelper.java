/*
 * Looks up the app's resource ids by name and type, and decodes bitmaps from the app's bitmap
 * cache folder.
 */
package app.carwash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norladex.star.GameApplication;

import java.io.File;

public class ResourceHelper {

	public static int getDrawableId(Context context, String name) {
		// getIdentifier returns 0 when no resource has that name, and the other two lookups work
		// the same way.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static Bitmap loadCachedBitmap(String name) {
		// BITMAPCACHE is set in BaseApplication.onCreate; decodeFile returns null for a missing or
		// undecodable file.
		return BitmapFactory.decodeFile(GameApplication.BITMAPCACHE + File.separator + name);
	}
}
