/*
 * Tests the car customisation screen end to end on a real scene. Taps pick a wheel, colours, a
 * pattern and a sticker, and the tests read the canvas pixels through reflection. Pressing Next
 * must hand the canvas and wheels to RaceStage and leave the canvas undisposed. The other tests
 * build a synthetic body with opaque, faint and clear columns. They check that paintColor and
 * drawMasked mark only opaque pixels and clamp a brush that hangs off the edge. They also check
 * that drawPixmap covers clear pixels only when asked to.
 */
package app.carwash;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;

public class CarCustomScreenTest extends GameTestBase {
	CarCustomScreen s;

	static Pixmap pixels(PixmapCanvas c) throws Exception {
		// The pixel data is a private field of PixmapCanvas, so it is read through reflection.
		Field f = PixmapCanvas.class.getDeclaredField("pixmap");
		f.setAccessible(true);
		return (Pixmap) f.get(c);
	}

	// canvas-local (x, y up) to the pixmap's row
	static int at(PixmapCanvas c, int x, int y) throws Exception {
		return pixels(c).getPixel(x, (int) Config.baseSize - y);
	}

	/**
	 * Taps the actor's centre in stage coordinates, then acts once so its click action runs.
	 */
	void tapOn(Actor a) {
		Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		tap(s, v.x, v.y);
		s.act(0);
	}

	Object region(Actor a) {
		return ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
	}

	@Test
	public void toolsChangeTheCarAndNextStartsTheDrive() throws Exception {
		s = new CarCustomScreen(controller, 1);
		// Acting for 5 seconds outlasts the 4-second slide-in, so the car is in place before taps
		// are aimed at it.
		s.act(5);
		s.draw();
		PixmapCanvas c = s.canvas;
		// cx and cy are the canvas origin in stage coordinates, and the drags below are offsets
		// from it.
		float cx = c.localToStageCoordinates(new Vector2()).x, cy = c.localToStageCoordinates(new Vector2()).y;

		tapOn(s.buttons[0]);
		tapOn(s.items.getChildren().get(2));
		assertSame(Assets.lzFrames[2], region(s.leftWheel));
		assertSame(Assets.lzFrames[2], region(s.rightWheel));

		tapOn(s.buttons[1]);
		// Panel children are background 0, items 1, close 2, left 3 and right 4; two taps on the
		// right arrow reach page 2.
		tapOn(s.panel.getChildren().get(4));
		tapOn(s.panel.getChildren().get(4));
		assertEquals(2, s.page);
		// Items 0 to 7 are colours, 8 is the body block and 9 on are page dots, so child 11 is the
		// highlighted dot of page 2.
		assertSame(Assets.dianFrames[1], region(s.items.getChildren().get(9 + 2)));
		assertSame(Assets.dianFrames[0], region(s.items.getChildren().get(9)));
		// Item 3 on page 2 is k = 19, so palettes[2][3]; the body block then fills the body with
		// it.
		tapOn(s.items.getChildren().get(3));
		tapOn(s.items.getChildren().get(8));
		int[] p = Config.palettes[2][3];
		assertEquals(Color.rgba8888(new Color(p[0] / 255f, p[1] / 255f, p[2] / 255f, 1)), at(c, 100, 80));
		// Item 0 on page 2 is k = 16, so palettes[2][0] is the colour the drag paints.
		tapOn(s.items.getChildren().get(0));
		drag(s, cx + 150, cy + 150, cx + 250, cy + 150);
		p = Config.palettes[2][0];
		assertEquals(Color.rgba8888(new Color(p[0] / 255f, p[1] / 255f, p[2] / 255f, 1)), at(c, 200, 150));

		tapOn(s.buttons[2]);
		tapOn(s.items.getChildren().get(0));
		drag(s, cx + 150, cy + 220, cx + 250, cy + 220);
		Pixmap ph = new Pixmap(Gdx.files.internal(Config.atlasFolder + "texture/ph1.png"));
		assertEquals(ph.getPixel(200 - 40, 280 - 220 - 20), at(c, 200, 220));

		tapOn(s.buttons[3]);
		tapOn(s.items.getChildren().get(0));
		// A tap with the sticker tool stamps once, centred on the touch.
		tap(s, cx + 350, cy + 180);
		Pixmap st = new Pixmap(Gdx.files.internal(Config.atlasFolder + "texture/wujian1.png"));
		assertEquals(st.getPixel(32, 32), at(c, 350, 180));

		tapOn(s.panel.getChildren().get(2));
		assertFalse(s.panel.isVisible());

		asked.clear();
		// This tap lands on the Next button, and the recorded platform calls are cleared first so
		// only the hand-off's calls remain.
		tap(s, 760, 440);
		s.act(0);
		RaceStage race = (RaceStage) controller.nextScreen;
		assertSame(c, race.player);
		assertSame(s.leftWheel, race.leftWheel);
		assertEquals(Arrays.asList("onLevel -1", "onGameAgain", "onFollowUpAd"), asked);
		s.dispose();
		// Disposing the custom screen must leave the canvas alive, because the race now uses it.
		assertFalse(pixels(c).isDisposed());
		race.dispose();
		ph.dispose();
		st.dispose();
	}

	// 100 x baseSize body: left half opaque grey, x 60..69 faint (alpha 150), the rest clear
	static PixmapCanvas body() {
		Pixmap p = new Pixmap(100, (int) Config.baseSize, Pixmap.Format.RGBA8888);
		p.setColor(0.5f, 0.5f, 0.5f, 1);
		p.fillRectangle(0, 0, 50, p.getHeight());
		// The faint column lies entirely inside the brush's reach in the tests below.
		p.setColor(0.5f, 0.5f, 0.5f, 150 / 255f);
		p.fillRectangle(60, 0, 10, p.getHeight());
		return new PixmapCanvas(p, "rules");
	}

	static Pixmap solid(int w, int h, Color colour) {
		Pixmap p = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		p.setColor(colour);
		p.fill();
		return p;
	}

	@Test
	public void paintColorPaintsOnlyTheOpaqueBodyAndClamps() throws Exception {
		PixmapCanvas c = body();
		Pixmap brush = solid(20, 20, Color.WHITE);
		int grey = at(c, 48, 100), faint = at(c, 62, 100);
		// A 20-wide brush at x 55 reaches x 48 (opaque), x 52 (clear) and x 62 (faint); only the
		// opaque pixel may change.
		c.paintColor(Color.RED, brush, 55, 100);
		assertEquals(Color.rgba8888(Color.RED), at(c, 48, 100));
		assertEquals(0, at(c, 52, 100));
		assertEquals(faint, at(c, 62, 100));
		// A brush centred off the left edge is expected to mark only column 0, with column 1
		// keeping its grey.
		c.paintColor(Color.BLUE, brush, -30, 200);
		assertEquals(Color.rgba8888(Color.BLUE), at(c, 0, 200));
		assertEquals(grey, at(c, 1, 200));
		c.disposeResources();
		brush.dispose();
	}

	@Test
	public void drawMaskedPaintsOnlyTheOpaqueBodyAndClamps() throws Exception {
		PixmapCanvas c = body();
		Pixmap brush = solid(20, 20, Color.WHITE), pattern = solid(200, 400, Color.GREEN);
		c.drawMasked(pattern, brush, 55, 100);
		assertEquals(Color.rgba8888(Color.GREEN), at(c, 48, 100));
		assertEquals(0, at(c, 52, 100));
		// below the bottom edge: the brush lands on the last row only
		int grey = at(c, 48, 2);
		// Centred below the canvas, the brush is expected to reach row 1 only, with row 2 keeping
		// its grey.
		c.drawMasked(pattern, brush, 55, -30);
		assertEquals(Color.rgba8888(Color.GREEN), at(c, 48, 1));
		assertEquals(grey, at(c, 48, 2));
		c.disposeResources();
		brush.dispose();
		pattern.dispose();
	}

	@Test
	public void drawPixmapCoversOnlyVisiblePixelsUnlessOpaque() throws Exception {
		PixmapCanvas c = body();
		Pixmap sticker = solid(10, 10, Color.BLUE);
		// With the last argument false, the sticker is expected to cover opaque pixels and leave
		// clear ones empty; with true, it covers both.
		c.drawPixmap(sticker, 45, 100, false);
		assertEquals(Color.rgba8888(Color.BLUE), at(c, 45, 105));
		assertEquals(0, at(c, 52, 105));
		c.drawPixmap(sticker, 45, 100, true);
		assertEquals(Color.rgba8888(Color.BLUE), at(c, 52, 105));
		c.disposeResources();
		sticker.dispose();
	}
}
