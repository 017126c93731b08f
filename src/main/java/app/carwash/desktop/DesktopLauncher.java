/*
 * Runs the game in a desktop window. The window is 800x480, or the width and height given as the
 * first two arguments. The launcher is also the platform callbacks object: every hook the game
 * calls prints the request, and exit closes the window.
 */
package app.carwash.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.carwash.Callbacks;
import app.carwash.MainGame;
import app.carwash.ScreenController;

/**
 * Starts the game off the phone: a desktop window (800x480, or the width and height given) and a
 * platform that prints what the game asks of it.
 */
public class DesktopLauncher implements Callbacks {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Car Spa");
		// The game steps its rules once a frame, as on a phone at 60 frames a second.
		config.setForegroundFPS(60);
		// A size is used only when both width and height are given; a single argument falls back
		// to 800x480.
		config.setWindowedMode(args.length > 1 ? Integer.parseInt(args[0]) : 800, args.length > 1 ? Integer.parseInt(args[1]) : 480);
		new Lwjgl3Application(new MainGame(new ScreenController(new DesktopLauncher())), config);
	}

	void ask(String what) {
		System.out.println("platform: " + what);
	}

	public void onFollowUpAd() { ask("follow-up ad, if one is owed"); }
	public void onGameAgain() { ask("game-again ad"); }
	public void onRate() { ask("open the store page"); }
	public void onHome() { ask("show the banner"); }
	/**
	 * Prints the full path of screen_shot.png in external storage.
	 */
	public void onShare() { ask("share " + Gdx.files.external("screen_shot.png").file()); }
	public void onLevel(int level) { ask("level " + level + ": ad on every third"); }
	public void showMessage(String text) { ask("message: " + text); }

	public void onExit() {
		ask("exit dialog: exit");
		// There is no dialog on desktop, so exit closes the application at once.
		Gdx.app.exit();
	}
}
