/*
 * Builds the title screen from a background texture it owns, a centred title and two centred
 * buttons. Play queues MainMenuScreen with a leftward slide, and Rate hands the store request to
 * the platform callbacks. Building the screen also adds the music toggle and tells the platform
 * the player is home.
 */
package app.carwash;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Title screen. Play slides to the set menu and rate asks the platform for the store page. BACK is
 * MusicStage's own, the exit dialog.
 */
public class MenuScreen extends MusicStage {
	ScreenController game;
	Texture background;

	public MenuScreen(final ScreenController game) {
		super(Config.width, Config.height, false);
		this.game = game;
		// This texture is loaded per screen, not from Assets, so dispose frees it.
		background = ImageUtils.loadTexture("bgmain.png");
		addActor(new Image(background));
		Image title = new Image(Assets.title);
		ImageUtils.centerOn(title);
		title.setY(280 * Config.scale);
		addActor(title);

		PressImage playButton = new PressImage(Assets.playButtons);
		ImageUtils.centerOn(playButton);
		playButton.setY(160 * Config.scale);
		playButton.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				game.setNextScreen(new MainMenuScreen(game), game.SLIDE_LEFT);
				return true;
			}
		});
		addActor(playButton);

		PressImage rateButton = new PressImage(Assets.rateButtons);
		ImageUtils.centerOn(rateButton);
		rateButton.setY(60 * Config.scale);
		rateButton.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				ScreenController.callbacks.onRate();
				return true;
			}
		});
		addActor(rateButton);

		ScreenController.addMusicToggle(getRoot());
		// The platform is told onHome every time a menu screen is built.
		ScreenController.callbacks.onHome();
	}

	@Override
	public void dispose() {
		super.dispose();
		background.dispose();
	}
}
