/*
 * Starts one headless instance of the game for every test class and provides helpers that drive it
 * by hand. Setup stubs graphics and GL, routes each platform callback into the asked log, and
 * launches the game. Tests then switch screens with open, advance time with frames, and touch a
 * stage with tap and drag. The game, controller, first screen and log are static and shared, so
 * each test works on the state earlier tests left behind, and launch replaces the game and
 * controller when a test needs fresh ones.
 */
package app.carwash;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.BeforeClass;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the real MainGame on libGDX's headless backend: an 800x480 screen, a GL that accepts every
 * call, and a platform that records what the game asks of it.
 */
public abstract class GameTestBase {
	/**
	 * Holds each platform request as a string, for example "onLevel 0". Nothing here ever clears
	 * it, so tests clear it before the calls they count.
	 */
	static final List<String> asked = new ArrayList<String>();
	static ScreenController controller;
	static MainGame game;
	static MusicStage firstScreen;

	@BeforeClass
	public static void startGame() {
		// The game is started only once per JVM, and later test classes reuse it.
		if (game != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate keeps the backend from calling render by itself; the tests render frames
		// themselves, and the backend's own listener is an empty adapter.
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Installed after the backend starts, so these values win: a fixed 800x480 screen and a
		// delta of 1/60 s per frame, which makes 60 frames one second of game time.
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return 800; }
			public int getHeight() { return 480; }
			public float getDeltaTime() { return 1 / 60f; }
		};
		// A GL that draws nothing. Integer queries report 1, so shaders look compiled and linked
		// and new handles are non-zero. Counts of active uniforms and attributes report 0, so
		// nothing is looped over. glGetError returns 0, booleans return false, floats return 0 and
		// everything else returns null.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.startsWith("glGet") && name.endsWith("iv") && args[2] instanceof IntBuffer) {
				int pname = (Integer) args[1];
				((IntBuffer) args[2]).put(0, pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
			}
			Class<?> type = method.getReturnType();
			return type == int.class ? (name.equals("glGetError") ? 0 : 1) : type == boolean.class ? false : type == float.class ? 0f : null;
		});
		// Preferences start empty so that settings such as music_on begin at their defaults.
		Config.prefs.clear();
		ScreenController.callbacks = new Callbacks() {
			public void onFollowUpAd() { asked.add("onFollowUpAd"); }
			public void onGameAgain() { asked.add("onGameAgain"); }
			public void onRate() { asked.add("onRate"); }
			public void onHome() { asked.add("onHome"); }
			public void onShare() { asked.add("onShare"); }
			public void onLevel(int level) { asked.add("onLevel " + level); }
			public void showMessage(String text) { asked.add("showMessage " + text); }
			public void onExit() { asked.add("onExit"); }
		};
		launch();
	}

	/** Creates the game as the platform does and plays the loading screen through. */
	static void launch() {
		// The callbacks are static on ScreenController, so they survive a relaunch.
		controller = new ScreenController(ScreenController.callbacks);
		game = new MainGame(controller);
		game.create();
		// Renders until the loading stage reports done. One more frame then lets the controller
		// switch to the first screen.
		while (!MainGame.loaded)
			game.render();
		firstScreen = frames(1);
	}

	/** Switches to the screen at once, with no transition. */
	static MusicStage open(MusicStage screen) {
		controller.setNextScreen(screen, controller.NONE);
		return frames(1);
	}

	/**
	 * Counts pixels whose alpha, the low byte of an RGBA8888 pixel, is not zero.
	 */
	static int opaque(Pixmap pixmap) {
		int n = 0;
		for (int x = 0; x < pixmap.getWidth(); x++)
			for (int y = 0; y < pixmap.getHeight(); y++)
				if ((pixmap.getPixel(x, y) & 0xff) != 0) n++;
		return n;
	}

	/** Renders frames until the controller has switched to the screen asked for. */
	static MusicStage frames(int count) {
		// Renders exactly count frames and returns controller.nextScreen as it stands afterwards;
		// with a count of 0 it only reads the field.
		for (int i = 0; i < count; i++)
			game.render();
		return controller.nextScreen;
	}

	/** A press and release at stage coordinates, as a finger makes them. */
	static void tap(Stage stage, float x, float y) {
		// touchDown expects y measured down from the top, so the y-up stage value is flipped
		// against the fixed height of 480: a tap at y 100 presses screen y 380.
		stage.touchDown((int) x, (int) (480 - y), 0, 0);
		stage.touchUp((int) x, (int) (480 - y), 0, 0);
	}

	static void drag(Stage stage, float fromX, float fromY, float toX, float toY) {
		stage.touchDown((int) fromX, (int) (480 - fromY), 0, 0);
		// Sends ten evenly spaced moves. From (660,310) to (400,250), the first step lands at x
		// 634 and stage y 304, sent as screen y 176.
		for (int i = 1; i <= 10; i++)
			stage.touchDragged((int) (fromX + (toX - fromX) * i / 10), (int) (480 - fromY - (toY - fromY) * i / 10), 0);
		stage.touchUp((int) toX, (int) (480 - toY), 0, 0);
	}
}
