/*
 * Operations the game invokes on its host; ScreenController calls showMessage after a snapshot and
 * onShare when a snapshot asks for it.
 */
package app.carwash;

public interface Callbacks {
    public void onFollowUpAd();
    public void onGameAgain();
    public void onRate();
    public void onHome();
    public void onShare();
    public void onLevel(int level);
    public void showMessage(String text);
    public void onExit();
}
