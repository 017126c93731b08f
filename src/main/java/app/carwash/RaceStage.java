/*
 * Runs a drive along a scrolling road. The car canvas rolls in from the left, and then gas and
 * brake buttons control a per-frame speed. That speed turns the wheels, scrolls the road, moves
 * the speedometer needle and adds to the distance travelled. Reaching finishDistance freezes
 * control and drops in a result panel whose retry resets the run. The stage owns its two loaded
 * textures and the car canvas resources.
 */
package app.carwash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RaceStage extends MusicStage {
	ScreenController game;
	Image frame;
	Group carGroup;
	Group road;
	PixmapCanvas player;
	Texture bgTexture;
	Texture frameTexture;
	Image rightWheel;
	boolean finished = false;
	Image leftWheel;
	Image needle;

	int levelIndex;
	float speed = 0;
	/**
	 * Distance grows by twice the speed each frame. At scale 1 and a steady speed of 30, a run of
	 * 33.5*800=26800 takes about 447 frames.
	 */
	float finishDistance = 33.5f * Config.width;
	float distance = 0;
	ClickListener gasListener;
	ClickListener brakeListener;

	Image warningImage;

	/**
	 * Any actions already on the wheel images are cleared and replaced by a spin that lasts only
	 * through the entrance.
	 */
	public RaceStage(ScreenController game, int index, PixmapCanvas player, Image leftWheel, Image rightWheel) {
		super(Config.width, Config.height, false);
		ScreenController.callbacks.onGameAgain();
		this.player = player;
		this.game = game;
		this.levelIndex = index;
		road = new Group();
		bgTexture = ImageUtils.loadTexture("bgshipao.png");
		road.addActor(new Image(bgTexture));
		Image image2 = new Image(bgTexture);
		image2.setX(Config.width);
		road.addActor(image2);
		addActor(road);
		frameTexture = ImageUtils.loadTexture("baikuang.png");
		frame = new Image(frameTexture);

		carGroup = new Group();
		carGroup.setPosition(-400 * Config.scale, 85 * Config.scale);
		carGroup.addActor(player);
		addActor(carGroup);
		// Bobs the car 2*scale up and down on a one-second cycle for the whole race.
		carGroup.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 2 * Config.scale, 0.5f), Actions.sequence(Actions.moveBy(0, -2 * Config.scale, 0.5f)))));
		leftWheel.clearActions();
		rightWheel.clearActions();
		leftWheel.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360, 3))));
		rightWheel.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360, 3))));

		final PressImage speedUp = new PressImage(Assets.speedUpButtons);
		final PressImage speedDown = new PressImage(Assets.speedDownButtons);

		// drive the car in from the left, then hand control to the player
		carGroup.addAction(Actions.sequence(Actions.moveTo((Config.width - player.getWidth()) / 2, 85 * Config.scale, 4), new Action() {

			@Override
			public boolean act(float delta) {
				leftWheel.clearActions();
				rightWheel.clearActions();
				speedUp.setVisible(true);
				speedDown.setVisible(true);
				return true;
			}
		}));

		this.leftWheel = leftWheel;
		// The wheels are added after the car canvas, so they draw on top of it and move and bob
		// with the group.
		carGroup.addActor(leftWheel);
		this.rightWheel = rightWheel;
		carGroup.addActor(rightWheel);

		PressImage homeButton = new PressImage(Assets.homeButtons);
		homeButton.setPosition(260 * Config.scale, 400 * Config.scale);
		homeButton.setClickAction(new Action() {

			@Override
			public boolean act(float delta) {
				game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
				return true;
			}
		});
		addActor(homeButton);
		PressImage camButton = new PressImage(Assets.cameraButtons);
		camButton.setPosition(350 * Config.scale, 400 * Config.scale);
		camButton.setClickAction(new Action() {

			@Override
			public boolean act(float delta) {
				// The frame image is read at click time, so a frame replaced by refreshMusic is
				// the one passed. The file is named by the current time in milliseconds.
				ScreenController.setSnapshot("carspa/" + System.currentTimeMillis() + ".png", 0, frame, getRoot());
				return true;
			}
		});
		addActor(camButton);
		PressImage mailButton = new PressImage(Assets.mailButtons);
		mailButton.setPosition(440 * Config.scale, 400 * Config.scale);
		mailButton.setClickAction(new Action() {

			@Override
			public boolean act(float delta) {
				// The mail button always writes the same file name, with mode 1 and no frame.
				ScreenController.setSnapshot("screen_shot.png", 1, null, getRoot());
				return true;
			}
		});
		addActor(mailButton);

		// These listeners are only polled through isPressed in act, so holding a button keeps
		// changing the speed every frame.
		gasListener = new ClickListener();
		speedUp.addListener(gasListener);

		speedUp.setPosition(700 * Config.scale, 210 * Config.scale);
		brakeListener = new ClickListener();
		speedDown.addListener(brakeListener);
		speedDown.setPosition(10 * Config.scale, 210 * Config.scale);

		addActor(speedDown);
		addActor(speedUp);
		speedDown.setVisible(false);
		speedUp.setVisible(false);

		Image dash = new Image(Assets.dashboard);
		dash.setPosition(700 * Config.scale, 400 * Config.scale);
		addActor(dash);
		needle = new Image(Assets.point);
		needle.setPosition(dash.getX() + 11 * Config.scale, dash.getY() + 27 * Config.scale);
		needle.setOrigin(27 * Config.scale, 12 * Config.scale);
		addActor(needle);
		initHud();

		warningImage = new Image(Assets.finishLine);
		warningImage.setPosition(230 * Config.scale + Config.width, 65 * Config.scale);
		warningImage.setVisible(false);
		road.addActor(warningImage);
	}

	/**
	 * The speedometer starts at rest.
	 */
	void initHud() {
		needle.setRotation(0);
	}

	@Override
	public void refreshMusic() {
		super.refreshMusic();
		// After the music refresh, the car canvas is reloaded and the frame texture is disposed
		// and loaded again.
		player.reload();
		frameTexture.dispose();
		frameTexture = ImageUtils.loadTexture("baikuang.png");
		frame = new Image(frameTexture);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Speed changes per frame, not per delta. Gas can overshoot the 30*scale cap by at most
		// one 0.3*scale step.
		if (gasListener.isPressed() && speed < 30 * Config.scale && !finished) {
			speed += 0.3f * Config.scale;
		}
		if (brakeListener.isPressed() && speed > 0 && !finished) {
			speed -= 0.6f * Config.scale;
		}
		// Friction takes 0.02*scale per frame. Any negative speed left by braking is clamped to
		// zero here, so gas, brake and then clamp must stay in this order.
		if (speed > 0) {
			speed -= 0.02f * Config.scale;
		} else {
			speed = 0;
		}
		// The wheels turn 10 degrees per unit of speed each frame.
		leftWheel.rotateBy(-speed * 10);
		rightWheel.rotateBy(-speed * 10);
		distance += speed * 2;
		// the road is two copies of the background side by side; wrap it around
		if (road.getX() - speed * 2 <= -Config.width) {
			road.setX(road.getX() - speed * 2 + Config.width);
		} else {
			road.setX(road.getX() - (speed * 2));
		}
		// Full speed of 30*scale turns the needle to -180 degrees, and half speed to -90.
		needle.setRotation(-speed * 180 / (30 * Config.scale));

		// warningImage sits on the second road copy, 230*scale past its start, so it scrolls and
		// wraps with the road.
		if (finishDistance - distance < 100 * Config.scale) {
			warningImage.setVisible(true);
		}
		// finished blocks gas and brake and lets this branch run once per run, and zero speed
		// stops the road.
		if (distance >= finishDistance && !finished) {
			finished = true;
			speed = 0;
			showResultDialog();
		}
	}

	@Override
	public void stopMusic() {
		super.stopMusic();
		// The car canvas is saved whenever the music stops.
		player.save();
	}

	public void showResultDialog() {
		ScreenController.callbacks.onLevel(0);
		final Group panel = new Group();
		panel.addActor(new Image(Assets.zhezhao));
		final Image completeImage = new Image(Assets.completeBg);
		panel.addActor(completeImage);
		// Retry leaves the car in place with speed already at zero and resets only the run state.
		// It calls onGameAgain again as the constructor did.
		ScaleButton retryButton = new ScaleButton(Assets.retryButtons[0], new Action() {

			@Override
			public boolean act(float delta) {
				ScreenController.callbacks.onGameAgain();
				warningImage.setVisible(false);
				distance = 0;
				finished = false;
				road.setX(0);
				panel.remove();
				return true;
			}
		});
		ScaleButton homeButton = new ScaleButton(Assets.homeButtons[0], new Action() {

			@Override
			public boolean act(float delta) {
				game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
				return true;
			}
		});
		panel.addActor(retryButton);
		panel.addActor(homeButton);
		completeImage.setPosition(200 * Config.scale, 500 * Config.scale);
		// The buttons are placed at a fixed 90*scale height and do not move with the dropping
		// image.
		retryButton.setPosition(completeImage.getX() + 90 * Config.scale, 90 * Config.scale);
		homeButton.setPosition(completeImage.getX() + 210 * Config.scale, 90 * Config.scale);
		// The panel drops from 500 to 70, then rises to 140 (scaled). onFollowUpAd fires once it
		// settles.
		completeImage.addAction(Actions.sequence(Actions.moveBy(0, -430 * Config.scale, 0.5f, Interpolation.sine), Actions.moveBy(0, 70 * Config.scale, 0.2f, Interpolation.sine), new Action() {

			@Override
			public boolean act(float delta) {
				ScreenController.callbacks.onFollowUpAd();
				return true;
			}
		}));
		addActor(panel);
	}

	@Override
	public void dispose() {
		super.dispose();
		// After the stage cleanup, the actor groups are emptied and the textures and canvas
		// resources loaded for this stage are released.
		super.clear();
		carGroup.clear();
		bgTexture.dispose();
		player.disposeResources();
		frameTexture.dispose();
		leftWheel.clear();
		rightWheel.clear();
		road.clear();
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			// Returning false leaves the back key unhandled.
			game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
		}
		return false;
	}
}
