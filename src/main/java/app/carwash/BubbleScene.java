/*
 * Builds a timed washing stage and runs its two phases from per-frame updates. The constructor
 * lays out the background, a group holding the level's images and two erasable layers, draggable
 * tool groups and two buttons, and schedules actions that raise them into view over 7 to 10
 * seconds. Once the boat group finishes rising, moving turns on: act lets the left tools drift
 * left and erases the wuziLayer where they are. The first button, or startExit once both tools
 * reach the left edge, ends that phase; 2 seconds later slideEnabled turns on and the slider tools
 * erase both layers and fade bubbles. draw then adds the particle effects on top.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Overrides the MusicStage hooks so that pausing and resuming sound also releases and reloads the
 * two erasable layers.
 */
public class BubbleScene extends MusicStage {
	// progress values count up to 1 after a touch before the tool drifts back on its own
	float bottomLimit,leftGroupProgress,boatProgress,leftSliderProgress,rightSliderProgress,rightGroupProgress,progressStep,moveSpeed;
	/**
	 * Picks the "ds" and "sm" images and indexes Config.offsets[level - 1], so it must be at least
	 * 1 and within that array.
	 */
	int level;
	/**
	 * act erases pixels from both layers, dispose and stopMusic release them, and refreshMusic
	 * reloads them.
	 */
	CimImage bubbleLayer,wuziLayer;
	Group bubbleGroup,boatGroup,leftGroup,rightGroup,leftSlider,rightSlider;
	Image leftBrush,rightBrush;
	ParticleEffect bubbleEmitter,waterEmitterLeft,waterEmitterRight;
	/**
	 * The constructor fills this with exactly 8 bubbles, and act reads indices 0 to 7 without
	 * checking size.
	 */
	Array<Image> bubbles = new Array<Image>();
	ScreenController screenManager;
	boolean slideEnabled = false ,moving,emitterOn,finished;
	public BubbleScene(ScreenController screenManager,int level,Pixmap layer) {
		super(Config.width,Config.height,false);
		ScreenController.callbacks.onGameAgain();
		emitterOn = true;
		// Tool groups can only be dragged while their y is at or below this value, and touchUp
		// pulls any higher y back down to it.
		bottomLimit = -10 * Config.scale;
		// Starting at 1 lets each tool drift from the first frame its phase is enabled, with no
		// initial pause.
		leftGroupProgress = boatProgress = leftSliderProgress = rightSliderProgress = rightGroupProgress = 1;
		// These are per act call: at 60 calls a second a counter reset to 0 takes 120 calls (2 s)
		// to reach 1, and drift moves 40 px a second.
		progressStep = 0.5f / 60;
		moveSpeed = 40.0f / 60f;
		moving = finished =false;
		this.screenManager = screenManager;
		this.level = level;
		Image bg = new Image(Assets.bgAuto);
		addActor(bg);
		Image ring = new Image(Assets.ring);
		ring.setPosition(80 * Config.scale, -124 * Config.scale);
		addActor(ring);
		Image pentouImage =new Image(Assets.pentou);
		Image hengganImg = new Image(Assets.henggan);
		pentouImage.setY(Config.height - pentouImage.getHeight());
		ImageUtils.centerOn(pentouImage);
		hengganImg.setY(72 * Config.scale);
		ImageUtils.centerOn(hengganImg);
		addActor(pentouImage);
		bubbleGroup = new Group();
		// bubbleGroup starts at y -100*scale; with the 210 move below it settles at 110*scale
		// after 7 s. The ring gets the same move, so the two stay aligned.
		bubbleGroup.setPosition(100 * Config.scale, -100 * Config.scale);

		Image dsImg = ImageUtils.loadImage("ds"+level);
		bubbleGroup.addActor(dsImg);
		Image smImage = ImageUtils.loadImage("sm"+level);
		// Puts smImage at dsImg's position so the two images overlay exactly.
		smImage.setPosition(dsImg.getX(), dsImg.getY());
		bubbleGroup.addActor(smImage);
		addActor(bubbleGroup);


		bubbleGroup.addAction(Actions.moveBy(0, 210 * Config.scale, 7.0f));
		ring.addAction(Actions.sequence(Actions.moveBy(0, 210 * Config.scale, 7.0f)));

		addActor(new Image(Assets.bgZhezhao));

		Pixmap dsPixmap = new Pixmap(Gdx.files.internal(Config.atlasFolder+"chezi/ds"+level+".png"));
		Pixmap paomoPix =new Pixmap(Gdx.files.internal(Config.atlasFolder+"texture/paomo.png"));
		CimPixmap cm = CimImage.applyMask(dsPixmap, paomoPix);
		// The two source pixmaps are disposed once applyMask has returned; only cm's pixmap goes
		// on to bubbleLayer.
		dsPixmap.dispose();
		paomoPix.dispose();
		bubbleLayer = new CimImage(cm.getPixmap(), "freepaomo");

		for (int i = 0; i < 8; i++) {
			Image bubble = new Image(Assets.bubble);
			// The range is computed from bubbleGroup's start position (100, -100)*scale but is
			// used as a local position inside the group; with scale 1 that gives x 250 to 450 and
			// y 50 to 100.
			bubble.setPosition(
					ImageUtils.randomBetween((int) (bubbleGroup.getX() + 150 * Config.scale),
							(int) (bubbleGroup.getX() + 350 * Config.scale)), 
					ImageUtils.randomBetween((int) (bubbleGroup.getY() + 150 * Config.scale), 
							(int) (bubbleGroup.getY() + 200 * Config.scale)));

			bubbles.add(bubble);
			bubbleGroup.addActor(bubble);
		}
		wuziLayer = new CimImage(layer, "freewuzi");
		// Add order sets draw order: bubbles first, then bubbleLayer, then wuziLayer over them,
		// with the two lz images above all.
		bubbleGroup.addActor(bubbleLayer);
		bubbleGroup.addActor(wuziLayer);


		Image leftLz = new Image(Assets.lzFrames[0]);
		// The width*(uiScale-1)/2 term offsets the scaling about the centre set below: with width
		// 100 and uiScale 1.5 the image grows by 25 on each side, so adding 25 keeps its visible
		// left edge at dsImg x plus the level offset.
		leftLz.setPosition(dsImg.getX() +Config.offsets[level - 1][0]* Config.uiScale+ leftLz.getWidth() * (Config.uiScale - 1) / 2,
				dsImg.getY() + leftLz.getHeight() * (Config.uiScale - 1) / 2);

		ImageUtils.setOriginCenter(leftLz);
		leftLz.setScale(Config.uiScale);
		bubbleGroup.addActor(leftLz);
		Image rightLz = new Image(Assets.lzFrames[0]);
		rightLz.setPosition(dsImg.getX() +Config.offsets[level - 1][1]* Config.uiScale+ rightLz.getWidth() * (Config.uiScale - 1) / 2,
				dsImg.getY() + rightLz.getHeight() * (Config.uiScale - 1) / 2);

		ImageUtils.setOriginCenter(rightLz);
		rightLz.setScale(Config.uiScale);
		bubbleGroup.addActor(rightLz);


		boatGroup = new Group();
		boatGroup.addActor(new Image(Assets.haimianzhijia));
		Image haimian =new Image(Assets.haimian);
		boatGroup.addActor(haimian);
		haimian.setPosition(27 * Config.scale, -120 * Config.scale);
		// After the 7 s delay the boat rises 300*scale over 3 s, from y -225 to 75 (times scale).
		boatGroup.setPosition(800 * Config.scale, -225 * Config.scale);
		addActor(hengganImg);
		addActor(boatGroup);
		boatGroup.addAction(Actions.sequence(Actions.delay(7.0f),Actions.sequence(
				Actions.moveBy(0, 300 * Config.scale, 3.0f),new Action() {
					@Override
					public boolean act(float delta) {
						moving =true;
						return false;
					}
				})));
		boatGroup.addListener(new InputListener() {
			float lastx,lasty;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Resetting the counter holds off the leftward drift in act for about 2 s after
				// each touch.
				boatProgress = 0;
				lastx = x;
				lasty = y;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(moving){
					// x and y are local to the group, which follows the finger, so the difference
					// from the touchDown point is the step for this drag event.
					boatGroup.moveBy(x - lastx, y - lasty);
				}
			}
		});
		leftGroup = new Group();
		leftGroup.setPosition(600 * Config.scale, -450 * Config.scale);
		leftBrush = new Image(Assets.cajin);
		ImageUtils.setOriginCenter(leftBrush);
		leftBrush.setPosition(97 * Config.scale, 318 * Config.scale);
		RotateToAction rotateTo = Actions.rotateTo(70, 0.4f);
		RotateToAction rotateTo2 = Actions.rotateTo(-70, 0.4f);
		// After the same 7 s delay the brush swings between 70 and -70 degrees forever, one full
		// swing every 0.8 s.
		leftBrush.addAction(Actions.sequence(Actions.delay(7.0f),Actions.forever(Actions.sequence(rotateTo,rotateTo2))));

		Image haimianzhijia = new Image(Assets.haimian);
		haimianzhijia.setPosition(105 * Config.scale,50 * Config.scale);
		leftGroup.addActor(leftBrush);
		leftGroup.addActor(haimianzhijia);
		// leftGroup rises from y -450 to -150 (times scale), which stays below bottomLimit, so it
		// can be dragged once moving is on.
		leftGroup.addAction(Actions.sequence(Actions.delay(7.0f),Actions.sequence(
				Actions.moveBy(0, 300 * Config.scale, 3.0f))));
		leftGroup.addListener(new InputListener() {
			float lastx,lasty;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leftGroupProgress = 0;
				lastx = x;
				lasty = y;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				if(leftGroup.getY() > bottomLimit )
					leftGroup.setY(bottomLimit);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// A drag that lifts the group above bottomLimit stops further dragging until
				// touchUp clamps it back down.
				if(leftGroup.getY() <= bottomLimit && moving)
					leftGroup.moveBy(x - lastx, y - lasty);
			}
		});
		addActor(leftGroup);

		final PressImage pressImg = new PressImage(Assets.penshuiButtons);
		ImageUtils.setOriginCenter(pressImg);
		pressImg.setPosition(550 * Config.scale, 380 * Config.scale);
		// The button only starts blinking after 24 s, fading out and in every 0.6 s.
		pressImg.addAction(Actions.sequence(Actions.delay(24.0f),
				Actions.forever(Actions.sequence(Actions.alpha(0, 0.3f),Actions.alpha(1, 0.3f)))));
		pressImg.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				// Clearing first stops the blink, and alpha(1) restores full opacity before the 1
				// s fade; scaleBy(-1, -1) takes scale 1 down to 0, and then the button is removed.
				pressImg.clearActions();
				pressImg.addAction(Actions.alpha(1));
				pressImg.addAction(Actions.sequence(
						Actions.parallel(Actions.alpha(0,1.0f),Actions.scaleBy(-1, -1, 1)), Actions.removeActor()));
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				// Repeats startExit's steps and also appends 10 s leftward moves to both sliders
				// and rightGroup. Clearing the listeners at the end stops a second touch from
				// running this again.
				moving = false;
				finished = true;
				emitterOn = false;
				leftGroup.clearActions();
				boatGroup.clearActions();
				leftGroup.addAction(Actions.moveBy(0, -500  * Config.scale, 2.0f));
				boatGroup.addAction(Actions.moveBy(0, -600 * Config.scale, 2.0f));
				// leftSlider rises from y -450 to -150 and rightSlider drops from 630 to 330
				// (times scale), so both arrive at the same time as slideEnabled turns on.
				leftSlider.addAction(Actions.sequence(Actions.moveBy(0, 300 * Config.scale, 2.0f),
						new Action() {
					@Override
					public boolean act(float arg0) {
						slideEnabled = true;
						// Returning true completes this step at once, so the sequence goes on to
						// the horizontal move.
						return true;
					}
				},Actions.moveBy(-700 * Config.scale, 0, 10.0f)));
				rightSlider.addAction(Actions.sequence(Actions.moveBy(0, -300 * Config.scale, 2.0f),
						Actions.moveBy(-700 * Config.scale, 0, 10.0f)));
				rightGroup.addAction(Actions.sequence(Actions.moveBy(-300 * Config.scale, 0,2.0f),
						Actions.moveBy(-800 * Config.scale, 0,10.0f)));
				
				pressImg.clearListeners();
			}
		});
		addActor(pressImg);
		PressImage nextImg = new PressImage(Assets.nextButtons);
		nextImg.setPosition(730 * Config.scale, 410 * Config.scale);
		addActor(nextImg);
		nextImg.setClickAction( new Action() {
			@Override
			public boolean act(float arg0) {
				Assets.showerMusic.stop();
				ScreenController.callbacks.onLevel(-1);
				// Stops the looping shower music before switching to CarCustomScreen with a fade,
				// so it does not carry over.
				screenManager.setNextScreen(new CarCustomScreen(screenManager, level), screenManager.FADE);
				ScreenController.callbacks.onFollowUpAd();
				return true;
			}
		});
		// Music starts only when the music_on preference is set or missing, and refreshMusic
		// repeats the same check.
		if (Config.prefs.getBoolean("music_on", true)) {
			Assets.showerMusic.setLooping(true);
			Assets.showerMusic.play();
		}
		rightGroup = new Group();
		rightGroup.setPosition(1150*Config.scale, -130*Config.scale);
		rightBrush = new Image(Assets.mabu);
		rightBrush.setOrigin(rightBrush.getWidth() / 2, rightBrush.getHeight() / 2);
		rightBrush.setPosition(-10*Config.scale, 255*Config.scale);
		// Unlike the left brush, this one swings from the first frame with no delay.
		rightBrush.addAction(Actions.forever(
				Actions.sequence(
						Actions.rotateTo(70,0.4f),
						Actions.rotateTo(-70,0.4f))));
		Image penshuiganImg = new Image(Assets.penshuiganFrames[0]);
		rightGroup.addActor(rightBrush);
		rightGroup.addActor(penshuiganImg);
		rightGroup.addListener(new InputListener() {
			float lastx,lasty;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				lastx = x;
				lasty = y;
				rightGroupProgress = 0;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				if(rightGroup.getY() > bottomLimit )
					rightGroup.setY(bottomLimit);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Unlike leftGroup, dragging here does not depend on moving, only on the y limit.
				if(rightGroup.getY() <= bottomLimit )
					rightGroup.moveBy(x - lastx, y - lasty);
			}
		});
		addActor(rightGroup);

		bubbleEmitter = new ParticleEffect();
		bubbleEmitter.load(Gdx.files.internal(Config.atlasFolder+"particle/paomo.p"),
				Gdx.files.internal(Config.atlasFolder+"particle/"));

		bubbleEmitter.start();
		// Only the bubble emitter has a fixed position; draw places the two water emitters each
		// frame from the sliders' x.
		bubbleEmitter.setPosition(
				pentouImage.getX() + 335 * Config.scale , pentouImage.getY() );
		waterEmitterLeft = new ParticleEffect();
		waterEmitterLeft.load(Gdx.files.internal(Config.atlasFolder+"particle/water.p"),
				Gdx.files.internal(Config.atlasFolder+"particle/"));
		waterEmitterLeft.start();
		waterEmitterRight = new ParticleEffect();
		waterEmitterRight.load(Gdx.files.internal(Config.atlasFolder+"particle/water.p"),
				Gdx.files.internal(Config.atlasFolder+"particle/"));
		waterEmitterRight.start();

		leftSlider = new Group();
		leftSlider.setPosition(750*Config.scale, -450*Config.scale);
		Image shuiqiangImg = new Image(Assets.shuiqiang);
		shuiqiangImg.setPosition(-50*Config.scale, 270*Config.scale);
		leftSlider.addActor(shuiqiangImg);
		Image penshuiganImg1 = new Image(Assets.penshuiganFrames[1]);
		leftSlider.addActor(penshuiganImg1);
		addActor(leftSlider);
		leftSlider.addListener(new InputListener() {
			float lastx;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false turns the touch down, so no drag or touchUp follows until
				// slideEnabled is set.
				if(!slideEnabled)return false;
				leftSliderProgress = 0;
				lastx = x;
				// Cancels the scripted slide so that only the finger and the drift in act move the
				// slider.
				leftSlider.clearActions();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				if(leftSlider.getY() > bottomLimit )
					leftSlider.setY(bottomLimit);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Dragging is horizontal only.
				if(leftSlider.getY() <= bottomLimit )
					leftSlider.moveBy(x - lastx, 0);
			}
		});

		rightSlider = new Group();
		// rightSlider mirrors leftSlider: it starts above the stage and its children are flipped
		// with scaleY -1.
		rightSlider.setPosition(750*Config.scale, 630*Config.scale);
		Image shuiqiangImg1 = new Image(Assets.shuiqiang);
		shuiqiangImg1.setPosition(-50*Config.scale, 20*Config.scale);
		rightSlider.addActor(shuiqiangImg1);
		shuiqiangImg1.setScaleY(-1);
		Image penshuiganImg11 = new Image(Assets.penshuiganFrames[1]);
		penshuiganImg11.setScaleY(-1);
		penshuiganImg11.setPosition(0, 280*Config.scale);
		rightSlider.addActor(penshuiganImg11);
		addActor(rightSlider);

		rightSlider.addListener(new InputListener() {
			float lastx;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(!slideEnabled)return false;
				rightSliderProgress = 0;
				lastx = x;
				rightSlider.clearActions();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				// The limit is reversed here: the slider must stay at or above 280*scale and is
				// pushed back up on release.
				if(rightSlider.getY() <  280 *Config.scale )
					rightSlider.setY(280 *Config.scale);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(rightSlider.getY() >= 280 *Config.scale)
					rightSlider.moveBy(x - lastx, 0);
			}
		});

	}

	@Override
	public void refreshMusic() {
		super.refreshMusic();
		// Reloads the layers that stopMusic released, so the two calls must stay paired.
		wuziLayer.reload();
		bubbleLayer.reload();
		if (Config.prefs.getBoolean("music_on", true)) {
			Assets.showerMusic.setLooping(true);
			Assets.showerMusic.play();
		}
	}

	@Override
	public void act() {
		// Running actions first means the positions read below already include this frame's
		// scripted moves.
		super.act();
		// The left brush's position in stage coordinates. Subtracting bubbleGroup's position below
		// turns it into layer coordinates for the erase calls.
		float leftBrushInScreenX = leftGroup.getX() + leftBrush.getX();
		float leftBrushInScreenY = leftGroup.getY() + leftBrush.getY();
		// Only x is needed because the erased strip below always starts at y 0 and is 300*scale
		// tall.
		float boatInScreenX = boatGroup.getX();
		if(moving){
			if (leftGroupProgress < 1) {
				leftGroupProgress += progressStep;
			} else if (leftGroup.getX() > -100*Config.scale) {
				leftGroup.setX(leftGroup.getX() - moveSpeed);
			}
			if (boatProgress < 1) {
				boatProgress += progressStep;
			} else if(boatGroup.getX() > 0){
				boatGroup.setX(boatGroup.getX() - moveSpeed);
			}
			if(leftGroup.getX() <= 0 && boatGroup.getX() <=0 ){
				// startExit clears boatGroup's actions, which stops moving from being set again,
				// so this runs only once.
				startExit();
			}
			// With scale 1, leftGroup at (600, -150) and brush at (97, 318) give stage (697, 168);
			// minus bubbleGroup (100, 110) plus (20, 30) this gives a circle of radius 35 centred
			// at (617, 88).
			wuziLayer.eraseCircle(leftBrushInScreenX - bubbleGroup.getX() + 20*Config.scale,
					leftBrushInScreenY - bubbleGroup.getY() +  30*Config.scale, (int)(35*Config.scale));
			wuziLayer.eraseRect(boatInScreenX - bubbleGroup.getX(), 0,
					(int)(73*Config.scale), (int)(300*Config.scale));
		}
		// Each slider tool drifts left by moveSpeed after its counter reaches 1, stopping once x
		// reaches 0.
		if(slideEnabled){
			if (leftSliderProgress < 1) {
				leftSliderProgress += progressStep;
			} else if (leftSlider.getX() > 0) {
				leftSlider.setX(leftSlider.getX() - moveSpeed);
			}
			if (rightSliderProgress < 1) {
				rightSliderProgress += progressStep;
			} else if(rightSlider.getX() > 0){
				rightSlider.setX(rightSlider.getX() - moveSpeed);
			}
			if (rightGroupProgress < 1) {
				rightGroupProgress += progressStep;
			} else if(rightGroup.getX() > 0){
				rightGroup.setX(rightGroup.getX() - moveSpeed);
			}
			// Each slider clears a circle of radius 120*scale from both layers. x is shifted into
			// bubbleGroup's space, while y uses the slider's own y with a fixed offset: -130 for
			// the right slider and +250 for the left.
			this.wuziLayer.eraseCircle(
					rightSlider.getX() - bubbleGroup.getX() - 60*Config.scale,
					rightSlider.getY() - 130*Config.scale, (int)(120*Config.scale));
			this.wuziLayer.eraseCircle(
					leftSlider.getX() - bubbleGroup.getX() - 60*Config.scale,
					leftSlider.getY()  + 250*Config.scale, (int)(120*Config.scale));
			this.bubbleLayer.eraseCircle(
					rightSlider.getX() - bubbleGroup.getX() - 60*Config.scale,
					rightSlider.getY()  - 130*Config.scale, (int)(120*Config.scale));
			this.bubbleLayer.eraseCircle(
					leftSlider.getX() - bubbleGroup.getX() - 60*Config.scale,
					leftSlider.getY()  + 250*Config.scale, (int)(120*Config.scale));

			for (int i = 0; i < 8; i++) {
				Image bubble = bubbles.get(i);

				// A throwaway group used only as a 66 by 80 (times scale) rectangle at the right
				// brush's position in bubbleGroup coordinates, the same space the bubbles'
				// positions use.
				Group brushArea = new Group();
				brushArea.setBounds(rightGroup.getX() + rightBrush.getX() - bubbleGroup.getX(),
						rightGroup.getY() + rightBrush.getY() - bubbleGroup.getY(), 66*Config.scale, 80*Config.scale);
				boolean overlaps = ImageUtils.overlaps(bubble, brushArea);
				if (overlaps) {
					// A bubble touched by the right brush fades out over 0.5 s.
					bubble.addAction(Actions.alpha(0,0.5f));
				}

			}

		}
	}

	@Override
	public void stopMusic() {
		super.stopMusic();
		wuziLayer.release();
		bubbleLayer.release();
		// Pauses rather than stops, so refreshMusic can resume from the same point.
		if(Assets.showerMusic.isPlaying())
			Assets.showerMusic.pause();
	}
	
	/**
	 * Does what the button's touchUp does, minus the 10 s horizontal moves, so after rising the
	 * sliders move only by drift and dragging. slideEnabled turns on 2 s later, when leftSlider's
	 * rise ends.
	 */
	public void startExit() {
		moving = false;
		finished = true;
		emitterOn = false;
		leftGroup.clearActions();
		boatGroup.clearActions();
		leftGroup.addAction(Actions.moveBy(0, -500*Config.scale, 2.0f));
		boatGroup.addAction(Actions.moveBy(0, -600*Config.scale, 2.0f));
		leftSlider.addAction(Actions.sequence(Actions.moveBy(0, 300*Config.scale, 2.0f),
				new Action() {
					@Override
					public boolean act(float arg0) {
						slideEnabled = true;
						return true;
					}
				}));
		rightSlider.addAction(Actions.sequence(Actions.moveBy(0, -300*Config.scale, 2.0f)));
		rightGroup.addAction(Actions.sequence(Actions.moveBy(-300*Config.scale, 0,2.0f)));

	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The flags are cleared after the stage is emptied, so any later act or draw skips the
		// erasing and emitter code.
		super.clear();
		moving = false;
		emitterOn = false;
		slideEnabled = false;
		waterEmitterLeft.dispose();
		waterEmitterRight.dispose();
		bubbleEmitter.dispose();
		wuziLayer.release();
		bubbleLayer.release();
	}
	
	@Override
	public void draw() {
		super.draw();
		// Effects are drawn in a separate batch pass after the stage, so they appear over every
		// actor. Each draw passes the frame delta so the effect also advances here rather than in
		// act.
		getBatch().begin();
		if (emitterOn)
			bubbleEmitter.draw(getBatch(), Gdx.graphics.getDeltaTime());
		if(slideEnabled){
			// The water emitters follow each slider's x at fixed heights: 185*scale for the left
			// and 283*scale for the right.
			waterEmitterLeft.setPosition(leftSlider.getX() - 53 * Config.scale,185 *Config.scale);
			waterEmitterRight.setPosition(rightSlider.getX()-53*Config.scale,283*Config.scale);
			waterEmitterLeft.draw(getBatch(), Gdx.graphics.getDeltaTime());
			waterEmitterRight.draw(getBatch(), Gdx.graphics.getDeltaTime());
		}

		getBatch().end();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			screenManager.setNextScreen(new MenuScreen(screenManager), screenManager.SLIDE_DOWN);
		}
		// Returns false even after handling BACK, so the key event is not marked as handled.
		return false;
	}
}
