/*
 * Builds the car choice screen: a large preview of the chosen car above a row of five slot buttons
 * that slide in from the right, plus next and back buttons. The slots show entries index through
 * index+4. selectedIndex is shared by every listener and holds the chosen entry as an absolute
 * index into the car frame arrays. Choosing a slot swaps the preview. Pressing the chosen slot
 * again, the preview or the next button fires the level callbacks and fades to a LevelScreen for
 * selectedIndex.
 */
package app.carwash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

public class LevelSelectStage extends MusicStage {
	ArrayList<DrawableButton> items;
	float startDelay = 0.4f;
	ScreenController game;
	Texture background;
	Image previewImage;
	int selectedIndex;

	/**
	 * index is both the first entry shown and the first selection, so index+4 must be a valid
	 * position in Assets.carFrames and Assets.cheFrames.
	 */
	public LevelSelectStage(ScreenController game, final int index) {
		super(Config.width, Config.height, false);
		this.items = new ArrayList<DrawableButton>();
		this.game = game;
		this.selectedIndex = index;
		background = ImageUtils.loadTexture("bgmain.png");
		addActor(new Image(background));

		Image carBase = new Image(Assets.selectcar);
		ImageUtils.centerOn(carBase);
		carBase.setY(80 * Config.scale);
		addActor(carBase);
		Image barFrame = new Image(Assets.selectCarBarFrames[0]);
		barFrame.setPosition(carBase.getX() + 120 * Config.scale, carBase.getY() + 60 * Config.scale);
		previewImage = new Image(Assets.carFrames[selectedIndex]);
		System.out.println("w=,h=" + previewImage.getWidth() + "===" + previewImage.getHeight());
		// Clicking the preview starts the selected car just as the next button does, but it also
		// plays the button sound.
		previewImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ScreenController.callbacks.onLevel(-1);
				ImageUtils.playSound(Assets.subButtonSound);
				game.setNextScreen(new LevelScreen(game, selectedIndex), game.FADE);
				ScreenController.callbacks.onFollowUpAd();
			}
		});
		previewImage.setPosition(carBase.getX() + 130 * Config.scale, carBase.getY() + 105 * Config.scale);
		ImageUtils.setOriginCenter(previewImage);
		previewImage.setScale(1.2f);
		addActor(previewImage);
		
		
		for (int i = 0; i < 5; i++) {
			final int slot = i;
			DrawableButton item = new DrawableButton(Assets.selectCarBarFrames[0], Assets.selectCarBarFrames[1],
					Assets.selectCarBarFrames[1]);
			item.setPressAction(new Action() {
				@Override
				public boolean act(float delta) {
					// pressing the already selected car starts it, otherwise it becomes the selection
					if (selectedIndex == index + slot) {
						ScreenController.callbacks.onLevel(-1);
						game.setNextScreen(new LevelScreen(game, selectedIndex), game.FADE);
						ScreenController.callbacks.onFollowUpAd();
					} else {
						for (int i = 0; i < items.size(); i++) {
							// slot is relative to the row, so slot 2 with index 5 selects entry 7.
							selectedIndex = index + slot;
							previewImage.setDrawable(new TextureRegionDrawable(Assets.carFrames[selectedIndex]));
							item.setSelected(true);
							if (slot != i) {
								items.get(i).setSelected(false);
							}
						}
					}
					return true;
				}
			});
			// The slot's thumbnail comes from the same absolute entry that pressing the slot
			// selects.
			Image small = new Image(Assets.cheFrames[index + i]);
			item.addActor(small);
			ImageUtils.tintImage(small);
			// Slots sit 140*scale apart from x=30*scale, so slot 4 lands at 590*scale.
			item.setPosition((i * 140 +30) * Config.scale, 75 * Config.scale);
			addActor(item);
			items.add(item);
		}
		// Slot 0 matches the starting selectedIndex of index, so it is highlighted first.
		items.get(0).setSelected(true);
		PressImage nextButton = new PressImage(Assets.nextButtons);
		nextButton.setPosition(730 * Config.scale, 410 * Config.scale);
		addActor(nextButton);
		nextButton.setClickAction(new Action() {

			@Override
			public boolean act(float delta) {
				ScreenController.callbacks.onLevel(-1);
				game.setNextScreen(new LevelScreen(game, selectedIndex), game.FADE);
				ScreenController.callbacks.onFollowUpAd();
				return true;
			}
		});
		for (int i = 0; i < items.size(); i++) {
			DrawableButton item = items.get(i);
			// Each button jumps 800*scale to the right at once. After 0.4 s plus 0.1 s per slot
			// (0.8 s for slot 4), it slides back to its place over 0.5 s.
			item.addAction(
					Actions.sequence(Actions.moveBy(800 * Config.scale, 0), Actions.delay(startDelay + 0.1f * i,
							Actions.moveBy(-800 * Config.scale, 0, 0.5f, Interpolation.sineIn))));
		}
		addBackButton();
		ScreenController.callbacks.onGameAgain();
	}

	public void addBackButton() {
		PressImage backButton = new PressImage(Assets.backButtons);
		backButton.setPosition(20 * Config.scale, 410 * Config.scale);
		addActor(backButton);
		backButton.setClickAction(new Action() {

			@Override
			public boolean act(float delta) {
				game.setNextScreen(new MainMenuScreen(game), game.SLIDE_RIGHT);
				return true;
			}
		});
	}

	@Override
	public void dispose() {
		super.dispose();
		// The background texture was loaded by this stage, so it is released here after the
		// stage's own cleanup.
		background.dispose();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// The hardware back key goes to MenuScreen with a downward slide. Returning false leaves
		// the key event unhandled.
		if (keycode == Keys.BACK) {
			game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
		}
		return false;
	}
}
