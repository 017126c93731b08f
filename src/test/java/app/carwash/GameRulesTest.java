/*
 * Checks single rules that the screens depend on, using the real classes inside the shared
 * headless game. It covers how atlas regions fill arrays, how mask and erase calls map stage
 * points onto layer pixels, the race's speed cap, braking and one-time finish, when a screen
 * switch takes effect, and how screen height picks asset size. The last test disposes the game and
 * launches it twice, leaving a freshly launched full-size game for the tests that follow.
 */
package app.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import java.util.Collections;

/** The rules the game's jobs rest on. */
public class GameRulesTest extends GameTestBase {

	@Test
	public void regionsFillSlotsFromTheirStartingIndex() {
		// loadRegions puts the region with index start+i into slot i. animFrames and carFrames
		// start at 1, so slot 7 holds 8 and slot 9 holds 10; playButtons starts at 0.
		assertEquals(1, Assets.animFrames[0].index);
		assertEquals(8, Assets.animFrames[7].index);
		assertEquals(10, Assets.carFrames[9].index);
		assertEquals(11, Assets.carFrames[10].index);
		assertEquals(0, Assets.playButtons[0].index);
		// Asking for nine "anim" regions starting at 1 leaves slot 8, which would hold index 9,
		// null.
		TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[9];
		Assets.loadRegions(Assets.loadingAtlas, regions, "anim", 9, 1);
		assertNull(regions[8]);
	}

	@Test
	public void masksCopyEraseAndStampInLayerCoordinates() {
		// The mask is white only in columns 0 and 1, so applyMask keeps bg's colour at (1,2) and
		// leaves (3,2) clear. With a null background every pixel comes out clear.
		Pixmap mask = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
		mask.setColor(Color.WHITE);
		mask.fillRectangle(0, 0, 2, 4);
		Pixmap bg = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
		bg.setColor(new Color(0x11223344));
		bg.fill();
		Pixmap masked = CimImage.applyMask(mask, bg).getPixmap();
		assertEquals(0x11223344, masked.getPixel(1, 2));
		assertEquals(0, masked.getPixel(3, 2));
		assertEquals(0, opaque(CimImage.applyMask(mask, null).getPixmap()));

		Pixmap red = new Pixmap(200, 200, Pixmap.Format.RGBA8888);
		red.setColor(Color.RED);
		red.fill();
		// The layer sits at (100,50) and is 200 high, so stage points are moved into pixmap
		// coordinates before any pixel changes. eraseCircle clears row 120 up to a point between x
		// 64 and 67, and it must set blending back to SourceOver.
		CimImage layer = new CimImage(red, "rules");
		layer.setPosition(100, 50);
		layer.eraseCircle(150, 120, 5);
		assertEquals(0, red.getPixel(60, 120));
		assertEquals(0, red.getPixel(64, 120));
		assertNotEquals(0, red.getPixel(67, 120));
		assertEquals(Pixmap.Blending.SourceOver, red.getBlending());

		Pixmap blue = new Pixmap(200, 200, Pixmap.Format.RGBA8888);
		blue.setColor(Color.BLUE);
		blue.fill();
		Pixmap stamp = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
		stamp.setColor(Color.WHITE);
		stamp.fill();
		// eraseRect first clears the red so that only the stamp shows. The stamp goes to stage
		// (120,80), which is layer x 20 and, with y flipped, pixmap rows 160 to 169. It therefore
		// fills x 20 to 29, while x 19 and row 170 stay clear.
		layer.eraseRect(90, 0, 200, 200);
		layer.paintMask(blue, stamp, 120, 80, false);
		int b = Color.rgba8888(Color.BLUE);
		assertEquals(b, red.getPixel(20, 160));
		assertEquals(b, red.getPixel(29, 169));
		assertEquals(0, red.getPixel(19, 160));
		assertEquals(0, red.getPixel(20, 170));
		// Painting the same stamp again with true leaves no opaque pixel at all.
		layer.paintMask(blue, stamp, 120, 80, true);
		assertEquals(0, opaque(red));
	}

	@Test
	public void gasIsCappedBrakeStopsAtRestAndTheFinishOpensOnce() {
		PixmapCanvas car = new PixmapCanvas(new Pixmap(Gdx.files.internal("atlas-h/chezi/ds4.png")), "rules");
		RaceStage race = (RaceStage) open(new RaceStage(controller, 4, car, new Image(Assets.lzFrames[0]), new Image(Assets.lzFrames[0])));
		frames(250);
		// Holding the right side for 200 frames (3.3 s) must end at the speed cap, between 29.6
		// and 30.3. The needle turns -6 degrees per unit of speed, for example -180 at a speed of
		// 30.
		race.touchDown(740, 230, 0, 0);
		frames(200);
		race.touchUp(740, 230, 0, 0);
		assertTrue(race.speed > 29.6f && race.speed <= 30.3f);
		assertEquals(-race.speed * 6, race.needle.getRotation(), 0.01f);
		// Holding the left side for 60 frames brakes to exactly 0, and distance then stays put for
		// 5 more frames.
		race.touchDown(50, 230, 0, 0);
		frames(60);
		race.touchUp(50, 230, 0, 0);
		assertEquals(0, race.speed, 0);
		float distance = race.distance;
		frames(5);
		assertEquals(distance, race.distance, 0);

		// Jumping distance to the finish and rendering 10 frames must ask for onLevel 0 exactly
		// once, not once per frame.
		asked.clear();
		race.distance = race.finishDistance;
		frames(10);
		assertEquals(1, Collections.frequency(asked, "onLevel 0"));
	}

	@Test
	public void screensSwitchOnlyAtTheEndOfAFrame() {
		// setNextScreen only records the screen. The old screen keeps its actors until the next
		// rendered frame switches over and clears it.
		MusicStage old = open(new MenuScreen(controller));
		MusicStage next = new MainMenuScreen(controller);
		controller.setNextScreen(next, controller.NONE);
		assertTrue(old.getActors().size > 0);
		assertSame(next, frames(1));
		assertEquals(0, old.getActors().size);
	}

	@Test
	public void aScreenUnder400PixelsHighLoadsHalfSizeAssetsAndAGameCreatedAgainLoadsAnew() {
		// These values are saved because launch rescales them. The second launch must bring back
		// the full sizes rather than halve them again.
		Graphics full = Gdx.graphics;
		float offset = Config.offsets[3][1];
		float baseSize = Config.baseSize;
		game.dispose();
		// A 240-pixel-high screen, under 400, makes the game load "atlas-l/", work on a 400x240
		// stage and halve baseSize, the offsets and the region sizes, so the lz frame width of 60
		// becomes 30.
		Gdx.graphics = new MockGraphics() {
			public int getHeight() { return 240; }
		};
		try {
			launch();
			assertEquals("atlas-l/", Config.atlasFolder);
			assertEquals(400, Config.width);
			assertEquals(240, Config.height);
			assertEquals(baseSize / 2, Config.baseSize, 0);
			assertEquals(offset / 2, Config.offsets[3][1], 0);
			assertEquals(30, Assets.lzFrames[0].getRegionWidth());
			game.dispose();
		} finally {
			// Restoring the 800x480 graphics in finally keeps later tests on the full-size screen
			// even when an assertion fails.
			Gdx.graphics = full;
		}
		launch();
		assertEquals(offset, Config.offsets[3][1], 0);
		assertEquals(baseSize, Config.baseSize, 0);
		assertEquals(60, Assets.lzFrames[0].getRegionWidth());
		assertTrue(firstScreen instanceof MenuScreen);
	}
}
