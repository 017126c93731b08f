/*
 * Sets up the main menu stage: a background texture, a back button, a music toggle and four
 * PressImage buttons that each open LevelSelectStage at a starting index of 0, 5, 10 or 15. The
 * buttons play a staggered slide-in, and both the back button and the Back key go to MenuScreen.
 */
package app.carwash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Menu with four buttons that slide in from the sides and open the
 * level selection for their group of levels.
 */

public class MainMenuScreen extends MusicStage {

	ScreenController game;
	Texture background;
	PressImage[] buttons = new PressImage[4];

	/**
	 * Seconds before the buttons start sliding in.
	 */
	float delay = 0.4f;
	public MainMenuScreen(ScreenController game) {
		super(Config.width,Config.height,false);
		this.game = game;
		// Create a new background
		background = ImageUtils.loadTexture("bgmain.png");
		// Create a background image using the background texture
		Image backgroundImage = new Image(background);
		addActor(backgroundImage);
		addBackButton();
		
		ScreenController.addMusicToggle(getRoot());
		buttons[0] = new PressImage(Assets.setAButtons);
		buttons[1] = new PressImage(Assets.setBButtons);
		buttons[2] = new PressImage(Assets.setCButtons);
		buttons[3] = new PressImage(Assets.setDButtons);

		for(int i = 0; i < buttons.length; i++){
			ImageUtils.centerOn(buttons[i]);
			// Buttons stack downwards at 90*scale steps: y = 350, 260, 170 and 80 (times scale).
			buttons[i].setY(350*Config.scale - (i*90*Config.scale));
			final int index = i;
			buttons[i].setClickAction(new Action() {
				@Override
				public boolean act(float delta) {
					// index*5 gives the first level of the button's group, so button 2 opens the
					// selection at 10.
					game.setNextScreen(new LevelSelectStage(game, index*5), game.SLIDE_LEFT);
					return true;
				}
			});
			addActor(buttons[i]);
		}
		
		for(int i = 0; i < buttons.length; i++){
			// Even buttons jump 800*scale left and odd buttons right, then after the delay move
			// 860*scale back to overshoot the centre by 60*scale and settle 60*scale back; the
			// moves sum to zero. For button 0, dir = -1: -800, +860, -60.
			int dir = (i%2 == 0)?-1:1;
			buttons[i].addAction(Actions.moveBy(dir*800*Config.scale, 0));
			buttons[i].addAction(Actions.delay(delay, 
					Actions.sequence(
							Actions.moveBy(-dir*860*Config.scale, 0, 0.5f, Interpolation.sine), 
							Actions.moveBy(dir*60*Config.scale, 0, 0.2f, Interpolation.sine))
					));
		}
	}
	

    
    public void addBackButton() {
    	PressImage backButton = new PressImage(Assets.backButtons);
		backButton.setPosition(20*Config.scale, 410*Config.scale);
		addActor(backButton);
		backButton.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
				return true;
			}
		});
    }

	@Override
	public void dispose () {
		super.dispose();
		// The background texture belongs to this screen and is freed after the stage itself.
		background.dispose();
	}

    @Override
    public boolean keyDown(int keyCode) {
        switch (keyCode) {
            case Keys.BACK:
            	game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
                break;
        }
        return false;
    }

}
