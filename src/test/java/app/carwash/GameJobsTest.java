/*
 * Drives the real game screen by screen through the shared headless harness. Each test opens a
 * screen, advances time in fixed 1/60 s frames and presses or drags at stage coordinates. It then
 * checks fields, layer pixel counts, preferences and the platform requests logged in asked. The
 * tests share the harness's one game and controller, and they clear asked before the steps whose
 * requests they count. A screen change is read back through frames, which returns the controller's
 * next screen once the frames have been rendered.
 */
package app.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

import java.lang.reflect.Field;

/** Each job of the game, played through its own screens and controls. */
public class GameJobsTest extends GameTestBase {

	@Test
	public void loadingShowsBarAndSpinnerThenOpensTheTitle() {
		// With the harness's 480-pixel-high screen the game picks the "atlas-h/" folder;
		// GameRulesTest shows a 240-pixel screen switching to "atlas-l/".
		assertEquals("atlas-h/", Config.atlasFolder);
		assertTrue(game.loadingStage.getActors().contains(game.progressBar, true));
		assertTrue(game.loadingStage.getActors().contains(game.spinner, true));
		// Loading has already run to its end in launch, so the bar must show progress and the
		// spinner must sit no more than 40 pixels left of the bar's x.
		assertTrue(game.progressBar.progress > 0);
		assertTrue(game.spinner.getX() > game.progressBar.x - 40);
		assertTrue(firstScreen instanceof MenuScreen);
	}

	@Test
	public void titlePlaysRatesSwitchesMusicAndAsksToExit() {
		// Cleared first so that the onHome check can only pass because this title screen was
		// opened.
		asked.clear();
		MusicStage title = open(new MenuScreen(controller));
		assertTrue(asked.contains("onHome"));
		// The tap at (400,100) asks the platform for onRate; one frame is rendered before the
		// check.
		tap(title, 400, 100);
		frames(1);
		assertTrue(asked.contains("onRate"));
		// The top-right tap toggles music_on. Each getBoolean default is the opposite of the
		// expected value, so a missing key cannot make either assertion pass: the first tap stores
		// false and the second stores true.
		tap(title, 762, 442);
		frames(1);
		assertFalse(Config.prefs.getBoolean("music_on", true));
		tap(title, 762, 442);
		frames(1);
		assertTrue(Config.prefs.getBoolean("music_on", false));
		// refreshMusic must cope with no background track loaded. The finally block puts the track
		// back, because Assets is static and later tests still use it.
		Music track = Assets.bgMusic;
		Assets.bgMusic = null;
		try {
			title.refreshMusic();
		} finally {
			Assets.bgMusic = track;
		}
		// BACK on the title only asks the platform to exit. The screen stays, so the next tap
		// still lands on it and opens MainMenuScreen two frames later.
		title.keyDown(Keys.BACK);
		assertTrue(asked.contains("onExit"));
		tap(title, 400, 200);
		assertTrue(frames(2) instanceof MainMenuScreen);
	}

	@Test
	public void setMenuOpensThePickerAtTheSetsFirstCar() {
		MusicStage menu = open(new MainMenuScreen(controller));
		// Renders 80 frames, 1.33 s of game time at the harness's fixed step, before the first
		// tap.
		frames(80);
		// The tap at (400,116) opens the picker with item 15 selected.
		tap(menu, 400, 116);
		assertEquals(15, ((LevelSelectStage) frames(2)).selectedIndex);
		menu = open(new MainMenuScreen(controller));
		// A fresh menu is opened because the first one has been replaced; its top-left tap leads
		// back to the title.
		tap(menu, 52, 442);
		assertTrue(frames(2) instanceof MenuScreen);
	}

	@Test
	public void pickerSelectsPreviewsAndStartsTheWash() {
		LevelSelectStage picker = (LevelSelectStage) open(new LevelSelectStage(controller, 5));
		frames(80);
		// A downward drag over the first item leaves its image showing the item's
		// selectedDrawable.
		drag(picker, 95, 120, 95, 300);
		frames(1);
		assertSame(picker.items.get(0).selectedDrawable, picker.items.get(0).image.getDrawable());
		// The first tap at (375,100) only selects item 7 and previews carFrames[7]; a second tap
		// on the same item starts that item's wash.
		tap(picker, 375, 100);
		frames(1);
		assertEquals(7, picker.selectedIndex);
		assertSame(Assets.carFrames[7], ((TextureRegionDrawable) picker.previewImage.getDrawable()).getRegion());
		tap(picker, 375, 100);
		assertEquals(8, ((LevelScreen) frames(2)).level);
		picker = (LevelSelectStage) open(new LevelSelectStage(controller, 5));
		// Opened with 5, the picker's top-right tap starts level 6, one more than the picker
		// index, just as item 7 led to level 8.
		tap(picker, 762, 442);
		assertEquals(6, ((LevelScreen) frames(2)).level);
	}

	@Test
	public void handWashToolsChangeTheLayersAndNextCarriesTheCar() {
		LevelScreen wash = (LevelScreen) open(new LevelScreen(controller, 0));
		// The dirt count taken after 250 frames is the baseline that the first tool must lower.
		frames(250);
		int dirt = opaque(wash.wuziSprite.getPixmap());
		// The tool buttons lie along y 420 at x 250, 350, 450 and 550. Each tap is followed by 30
		// frames before that tool is dragged over the car.
		tap(wash, 250, 420);
		frames(30);
		// The first tool both lays foam on wuziSprite2 and removes dirt from wuziSprite.
		drag(wash, 660, 310, 400, 250);
		int foam = opaque(wash.wuziSprite2.getPixmap());
		assertTrue(foam > 0);
		assertTrue(opaque(wash.wuziSprite.getPixmap()) < dirt);

		tap(wash, 350, 420);
		frames(30);
		// Only one SwitchImage may be on after the second tool is chosen, so picking a tool turns
		// the previous one off.
		int checked = 0;
		for (Actor a : wash.getActors())
			if (a instanceof SwitchImage && ((SwitchImage) a).on) checked++;
		assertEquals(1, checked);
		// The second tool's drag must remove foam laid down by the first tool.
		drag(wash, 700, 300, 380, 198);
		assertTrue(opaque(wash.wuziSprite2.getPixmap()) < foam);
		frames(40);
		// After 40 frames the first ghost image stands at x 250 or more and is fully opaque.
		Image pool = wash.ghostImages.get(0);
		assertTrue(pool.getX() >= 250 && pool.getColor().a == 1);

		dirt = opaque(wash.wuziSprite.getPixmap());
		tap(wash, 450, 420);
		frames(30);
		// The ghost image is moved to (450,260) before the third tool is used. After the drag and
		// 40 frames it has faded to alpha 0, and more dirt is gone.
		pool.setPosition(450, 260);
		drag(wash, 680, 340, 330, 240);
		frames(40);
		assertTrue(opaque(wash.wuziSprite.getPixmap()) < dirt);
		assertEquals(0, pool.getColor().a, 0);

		// The fourth tool works on the tyre layer lunSprite1 rather than on the body layers.
		int tyre = opaque(wash.lunSprite1.getPixmap());
		tap(wash, 550, 420);
		frames(30);
		drag(wash, 660, 340, 284, 137);
		assertTrue(opaque(wash.lunSprite1.getPixmap()) < tyre);

		// A circle erased between pause and resume leaves no mark: the count after resume equals
		// the one taken before pause.
		int left = opaque(wash.wuziSprite.getPixmap());
		game.pause();
		wash.wuziSprite.eraseCircle(400, 150, 200);
		game.resume();
		assertEquals(left, opaque(wash.wuziSprite.getPixmap()));

		// The top-right tap carries the car to BubbleScene at level 1, one past this wash's 0. The
		// dirt layer there is fully opaque at (260,140), because the low byte of an RGBA8888 pixel
		// is alpha.
		tap(wash, 762, 442);
		BubbleScene auto = (BubbleScene) frames(2);
		assertEquals(1, auto.level);
		assertEquals(255, auto.wuziLayer.getPixmap().getPixel(260, 140) & 0xff);
	}

	@Test
	public void automaticWashRaisesTheCarScrubsRinsesAndGoesOn() {
		// The dirty image is handed to the scene directly. Its own count is the baseline against
		// which the scene's wuziLayer is measured.
		Pixmap dirty = new Pixmap(Gdx.files.internal("atlas-h/chezi/ds2.png"));
		BubbleScene auto = (BubbleScene) open(new BubbleScene(controller, 2, dirty));
		int dirt = opaque(dirty);
		// After 900 frames (15 s) the bubble group is at y 110, the car is still moving and some
		// dirt is already gone.
		frames(900);
		assertEquals(110, auto.bubbleGroup.getY(), 0.01f);
		assertTrue(auto.moving);
		assertTrue(opaque(auto.wuziLayer.getPixmap()) < dirt);

		int foam = opaque(auto.bubbleLayer.getPixmap());
		// The tap at (590,420) stops the car within 130 frames and enables sliding; 60 more frames
		// must thin the foam layer.
		tap(auto, 590, 420);
		frames(130);
		assertTrue(auto.slideEnabled && !auto.moving);
		frames(60);
		assertTrue(opaque(auto.bubbleLayer.getPixmap()) < foam);
		tap(auto, 762, 442);
		assertTrue(frames(2) instanceof CarCustomScreen);
	}

	@Test
	public void driveRacesToTheFinishAndTakesPhotos() {
		// RaceStage takes the car canvas and two wheel images as arguments, and both wheels use
		// the first lz frame.
		PixmapCanvas car = new PixmapCanvas(new Pixmap(Gdx.files.internal("atlas-h/chezi/ds3.png")), "race");
		RaceStage race = (RaceStage) open(new RaceStage(controller, 3, car, new Image(Assets.lzFrames[0]), new Image(Assets.lzFrames[0])));
		frames(250);
		asked.clear();
		// touchDown and touchUp are called on the stage directly with y-down screen coordinates.
		// Holding at x 740 raises the speed until the touch is released.
		race.touchDown(740, 230, 0, 0);
		frames(30);
		assertTrue(race.speed > 0 && race.road.getX() < 0);
		// 600 more held frames (10 s) carry the car past the finish, which asks for onLevel 0.
		frames(600);
		race.touchUp(740, 230, 0, 0);
		assertTrue(race.finished);
		assertTrue(asked.contains("onLevel 0"));
		// The tap at (322,122) restarts the race: finished is cleared and distance goes back to 0.
		tap(race, 322, 122);
		frames(20);
		assertFalse(race.finished);
		assertEquals(0, race.distance, 0);

		// The tap at (382,432) saves a photo, and 200 frames later the last request is the success
		// message.
		tap(race, 382, 432);
		frames(200);
		String shown = asked.get(asked.size() - 1);
		assertTrue(shown, shown.matches("showMessage carspa/\\d+\\.png saved successfully.*"));
		// "showMessage " is 12 characters long, so substring(12, next space) is the saved path,
		// for example "carspa/3.png", which is then checked on external storage.
		assertTrue(Gdx.files.external(shown.substring(12, shown.indexOf(' ', 12))).exists());
		// The old share image is deleted first, so its existence afterwards proves that the share
		// tap wrote it.
		Gdx.files.external("screen_shot.png").delete();
		tap(race, 472, 432);
		frames(2);
		assertEquals("onShare", asked.get(asked.size() - 1));
		assertTrue(Gdx.files.external("screen_shot.png").exists());
		// The tap at (292,432) returns to the title.
		tap(race, 292, 432);
		assertTrue(frames(2) instanceof MenuScreen);
	}

	@Test
	public void backLeadsHomeAndScreensSlideOrFadeIn() throws Exception {
		// The controller's private stage is read by reflection so the final check can hold on to
		// its snapshot texture.
		Field stage = ScreenController.class.getDeclaredField("stage");
		stage.setAccessible(true);
		Texture shown = ((ScreenController.SnapshotStage) stage.get(controller)).snapshotTexture;
		// Every listed screen must answer BACK by sliding the title in from below. One frame after
		// BACK the root is at y -480, one screen height down, and 30 frames later it is at 0.
		MusicStage[] screens = {new MainMenuScreen(controller), new LevelSelectStage(controller, 0), new LevelScreen(controller, 0),
				new BubbleScene(controller, 1, new Pixmap(Gdx.files.internal("atlas-h/chezi/ds1.png"))), new CarCustomScreen(controller, 1)};
		for (MusicStage screen : screens) {
			open(screen).keyDown(Keys.BACK);
			MusicStage home = frames(1);
			assertTrue(home instanceof MenuScreen);
			assertEquals(-480, home.getRoot().getY(), 0);
			assertEquals(0, frames(30).getRoot().getY(), 0);
		}
		// FADE starts the new root at alpha 0 and reaches 1 within 40 frames.
		controller.setNextScreen(new MenuScreen(controller), controller.FADE);
		assertEquals(0, frames(1).getRoot().getColor().a, 0);
		assertEquals(1, frames(40).getRoot().getColor().a, 0);
		// SLIDE_LEFT starts the root one screen width (800) to the right, and it has moved 30
		// frames later.
		controller.setNextScreen(new MainMenuScreen(controller), controller.SLIDE_LEFT);
		assertEquals(800, frames(1).getRoot().getX(), 0);
		assertNotEquals(800, frames(30).getRoot().getX(), 0);
		// The GL proxy returns 1 for every new handle, and libGDX sets a texture's handle to 0
		// when it is disposed. A value of 0 here therefore means the snapshot texture has been
		// freed.
		assertEquals(0, shown.getTextureObjectHandle());
	}
}
