/*
 * Gathers small helpers that the screens use. These helpers place actors, test overlap, play
 * sounds according to the music switch, load car images through a shared AssetManager cache and
 * copy the drawn frame into a Pixmap. initialize must run before loadImage, because cache starts
 * out null.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Helpers shared by the screens. Car images loaded by name are kept in cache, which Assets.dispose
 * frees.
 */
public class ImageUtils {
	public static AssetManager cache;

	public static void initialize() {
		cache = new AssetManager();
	}

	// chezi/<name>.png of the current scale folder
	public static Image loadImage(String name) {
		String file = Config.atlasFolder + "chezi/" + name + ".png";
		// finishLoading blocks until the texture is ready, so the get that follows always finds
		// it; loading a file already in the cache adds a reference instead of loading it again.
		cache.load(file, Texture.class);
		cache.finishLoading();
		return new Image(cache.get(file, Texture.class));
	}

	// The caller owns the texture and disposes it.
	public static Texture loadTexture(String file) {
		return new Texture(Gdx.files.internal(Config.atlasFolder + file));
	}

	// Sounds follow the same music_on switch as the music.
	public static void playSound(Sound sound) {
		if (Config.prefs.getBoolean("music_on", true))
			sound.play();
	}

	public static int randomBetween(int from, int to) {
		// Both bounds are included, so (1, 3) can return 1, 2 or 3.
		return MathUtils.random(from, to);
	}

	public static void centerOn(Actor actor) {
		// Centres horizontally only; y is left unchanged.
		actor.setX((Config.width - actor.getWidth()) / 2);
	}

	// Scaling and rotating then happen around the actor's middle.
	public static void setOriginCenter(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	public static void tintImage(Image image) {
		image.setColor(Color.LIGHT_GRAY);
	}

	// Both actors' bounds must be in the same parent's coordinates.
	public static boolean overlaps(Actor a, Actor b) {
		// The comparisons are strict, so actors that only touch at an edge do not overlap.
		return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
				&& a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
	}

	// An overlay is only looked at: it takes no touches from the screen below.
	public static void addToOverlay(Group group) {
		group.setTouchable(Touchable.disabled);
	}

	// No asset has loaded yet; captureBackground gives it its drawable later.
	public static Image createBackgroundImage() {
		return new Image();
	}

	/**
	 * The frame just drawn, top row first, as people read a picture.
	 */
	public static Pixmap captureScreen() {
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		// The framebuffer comes bottom row first, so the loop below flips it.
		Pixmap frame = ScreenUtils.getFrameBufferPixmap(0, 0, w, h);
		Pixmap upright = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		// Blending None copies each pixel's alpha as it is, instead of blending onto the empty
		// pixmap.
		upright.setBlending(Pixmap.Blending.None);
		for (int y = 0; y < h; y++)
			upright.drawPixmap(frame, 0, y, 0, h - 1 - y, w, 1);
		// The raw frame is freed here, while the caller owns the flipped pixmap and must dispose
		// it.
		frame.dispose();
		return upright;
	}
}
