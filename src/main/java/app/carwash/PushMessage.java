/*
 * Holds one push message: its ids, text, targets and display and click types.
 */
package app.carwash;

public class PushMessage {
	public int id;
	public String pushId;
	public String title;
	public String content;
	public String[] urls;
	public String[] packageNames;
	public int iconType;
	public int clickType;
	public int type;
	public boolean isApk;
	public String apkUrl;
	public String imageUrl;
}
