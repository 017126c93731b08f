/*
 * Builds one car-washing level: a group holding the car, its shadow, two wuziSprite layers,
 * rotating wheels and tire sprites slides in from the left, while four draggable tools erase or
 * paint those layers in the group's local coordinates. Four SwitchImage buttons pick which tool
 * slides to its working spot, and the other tools return to x = Config.width. The flags dragActive
 * and particleAActive let the listeners tell act and draw when to repeat a sound and when to draw
 * each particle effect. stopMusic saves and refreshMusic reloads the editable pixmaps, and the
 * next button merges them into one pixmap handed to BubbleScene.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class LevelScreen extends MusicStage {
    ScreenController game;
    /**
     * One-based level number: the constructor stores its argument plus one, so level 0 loads "ds1"
     * and "sm1" and reads row 0 of Config.offsets.
     */
    int level;
	/**
	 * These pixmap-backed layers, and those down to lunSprite2 apart from the two particle
	 * effects, are each saved in stopMusic, reloaded in refreshMusic and freed in dispose.
	 */
	CimPixmap carModel;
	CimPixmap lightModel;
	CimPixmap bubbleSprite;
	CimImage wuziSprite;
	CimPixmap paintModel;
	CimImage wuziSprite2;
	/**
	 * particleA follows the shower and particleB the spray gun; each is drawn only while its flag
	 * below is set.
	 */
	ParticleEffect particleA;
	ParticleEffect particleB;
	CimImage lunSprite1;
	CimImage lunSprite2;
	/**
	 * Eight pool images, created in the constructor and read by index 0 to 7 in the shower and
	 * brush listeners.
	 */
	Array<Image> ghostImages = new Array();
	/**
	 * Resting point of the selected tool: tools park at x = Config.width, slide here when their
	 * button is chosen and come back here after each drag.
	 */
	public final float offscreenX = 650*Config.scale;
	public final float offscreenY = 300*Config.scale;
	/**
	 * Shared y of the row of four tool buttons.
	 */
	public final float rowY = 380*Config.scale;
	/**
	 * Seconds each tool takes to slide between positions.
	 */
	public final float fadeDuration = 0.3f;
	
	boolean particleAActive = false;
	/**
	 * True while the spray gun is held; act uses it to repeat ranfaSound and draw uses it to show
	 * particleB.
	 */
	boolean dragActive = false;
	/**
	 * Counts up only while dragActive is set; touchUp does not reset it, so a new drag resumes
	 * from the previous value.
	 */
	float dragTimer = 0f;
	
	public LevelScreen(ScreenController game, int level) {
		super(Config.width, Config.height, false);
        ScreenController.callbacks.onGameAgain();
		this.game = game;
		this.level = level+1;
		Image bgImage = new Image(Assets.bgXiche);
		addActor(bgImage);
		// Create a Group to hold all elements
		Group stuff = new Group();
		// The group starts 400*scale to the left. The moveBy at the end of the constructor drives
		// it 450*scale right over 4s, so it comes to rest at x = 50*scale.
		stuff.setPosition(-400*Config.scale, 100*Config.scale);
		Image carImage =  ImageUtils.loadImage("ds"+this.level);
		// The car is centred in the screen width. Tool images are parked at x = Config.width, just
		// off the screen.
		carImage.setPosition((Config.width - carImage.getWidth())/2, 0);
		stuff.addActor(carImage);
		
		// The shadow sits exactly over the car inside the group.
		Image carShadow = ImageUtils.loadImage("sm"+this.level);
		carShadow.setPosition(carImage.getX(), carImage.getY());
		stuff.addActor(carShadow);
		
		// The car and shadow art are loaded a second time as editable pixmaps from the chezi
		// folder, using the same one-based level number.
		carModel   = new CimPixmap(Gdx.files.internal(Config.atlasFolder+"chezi/ds"+this.level+".png"), "carModel");
		lightModel = new CimPixmap(Gdx.files.internal(Config.atlasFolder+"chezi/sm"+this.level+".png"), "guangze");
		
		
        // bubbleSprite comes from applying the paomo texture as a mask to the car pixmap; the
        // texture pixmap is disposed right after and the variable is reused.
        Pixmap texture = new Pixmap(Gdx.files.internal(Config.atlasFolder+"texture/paomo.png"));
        bubbleSprite = CimImage.applyMask(carModel.getPixmap(), texture);
        texture.dispose();
        // MathUtils.random(3) is inclusive, so one of wuzi1 to wuzi4 is picked at random each time
        // the screen is built.
        texture = new Pixmap(Gdx.files.internal(Config.atlasFolder+"texture/wuzi" + (MathUtils.random(3) + 1) + ".png"));
        wuziSprite  = new CimImage(carModel.getPixmap(), texture, "freewuzi1");
        texture.dispose();
        paintModel = new CimPixmap(Gdx.files.internal(Config.atlasFolder+"texture/yansekuai.png"), "paint");

        // wuziSprite2 starts from the car pixmap with no texture; the spray gun paints onto it and
        // the shower erases it.
        wuziSprite2  = new CimImage(carModel.getPixmap(), null, "freewuzi2");
        // Both layers share the car's position so their pixels line up with the car image.
        wuziSprite.setPosition(carImage.getX(), carImage.getY());
        wuziSprite2.setPosition(carImage.getX(), carImage.getY());
        // Actors added to a group later are drawn above earlier ones, so these layers cover the
        // car and its shadow.
        stuff.addActor(wuziSprite);
        stuff.addActor(wuziSprite2);
        
		// Create particle effects
		particleA = new ParticleEffect();
		// Each effect is started once here; the listeners only move it, and draw advances it by
		// the frame delta while its flag is set.
		particleA.load(Gdx.files.internal(Config.atlasFolder+"particle/water.p"), Gdx.files.internal(Config.atlasFolder+"particle/"));
		particleA.start();
		
		particleB = new ParticleEffect();
		particleB.load(Gdx.files.internal(Config.atlasFolder+"particle/penwu.p"), Gdx.files.internal(Config.atlasFolder+"particle/"));
		particleB.start();
		
		// Create leftWheel and rightWheel
		Image leftWheel = new Image(Assets.lzFrames[0]);
		// Scaling happens about the centre origin, so a wheel of width w grows by w*(uiScale-1)/2
		// on each side; adding that shift puts the scaled wheel's visible left edge at carX +
		// offset*uiScale. For example w = 100 and uiScale = 1.2 give a shift of 10.
		leftWheel.setPosition(carImage.getX() + Config.offsets[this.level-1][0]*Config.uiScale + leftWheel.getWidth()*(Config.uiScale - 1f)/2, carImage.getY() + leftWheel.getHeight()*(Config.uiScale - 1f)/2);
		leftWheel.setOrigin(leftWheel.getWidth()/2f, leftWheel.getHeight()/2f);
		leftWheel.setScale(Config.uiScale);
		stuff.addActor(leftWheel);

		Image rightWheel = new Image(Assets.lzFrames[0]);
		rightWheel.setPosition(carImage.getX() + Config.offsets[this.level-1][1]*Config.uiScale + rightWheel.getWidth()*(Config.uiScale - 1f)/2, carImage.getY() + rightWheel.getHeight()*(Config.uiScale - 1f)/2);
		rightWheel.setOrigin(rightWheel.getWidth()/2f, rightWheel.getHeight()/2f);
		stuff.addActor(rightWheel);
		// Scale and animate
		rightWheel.setScale(Config.uiScale);
		// Both wheels make one full turn every 3 seconds until the group's slide-in ends and its
		// closing action clears their actions.
		leftWheel.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360f, 3f))));
		rightWheel.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360f, 3f))));
		
		Pixmap[] lzwz = new Pixmap[4];
		for(int i = 0; i < lzwz.length; i++) {
			lzwz[i] = new Pixmap(Gdx.files.internal(Config.atlasFolder+"texture/luntaiwuzi" + (i + 1) + ".png"));
		}
		// random(1) gives 0 or 1, so each tire blends one of luntaiwuzi1/2 with one of
		// luntaiwuzi3/4, chosen independently for the two tires.
		Pixmap lunA = CimImage.blend(lzwz[MathUtils.random(1)], lzwz[MathUtils.random(1) + 2]);
		Pixmap lunB = CimImage.blend(lzwz[MathUtils.random(1)], lzwz[MathUtils.random(1) + 2]);
		// The four source pixmaps are disposed once both blends are made.
		for(int i = 0; i < lzwz.length; i++) {lzwz[i].dispose();}
		
		lunSprite1 = new CimImage(lunA, "freelun1");
		// Subtracting the same half-growth puts each tire sprite at the scaled wheel's visible
		// bottom-left corner; both wheels use lzFrames[0], so leftWheel's width also serves for
		// the right tire.
		lunSprite1.setPosition(leftWheel.getX() - ((leftWheel.getWidth() * (Config.uiScale - 1)/2)), leftWheel.getY() - ((leftWheel.getWidth() * (Config.uiScale - 1)/2)));
		lunSprite2 = new CimImage(lunB, "freelun2");
		lunSprite2.setPosition(rightWheel.getX() - ((leftWheel.getWidth() * (Config.uiScale - 1)/2)), rightWheel.getY() - ((leftWheel.getWidth() * (Config.uiScale - 1)/2)));
		stuff.addActor(lunSprite1);
		stuff.addActor(lunSprite2);
		
		Image tipA = new Image(Assets.tip);
		// Each tip sits 10*scale left of its wheel's right edge and 20*scale below the wheel.
		tipA.setPosition(leftWheel.getRight() - 10*Config.scale, leftWheel.getY() - 20*Config.scale);
		Image tipB = new Image(Assets.tip);
		tipB.setPosition(rightWheel.getRight() - 10*Config.scale, rightWheel.getY() - 20*Config.scale);

		// Each tip fades in over 0.3s and out over 0.3s forever, but stays hidden until the pin
		// button shows it; touching the pin or choosing another tool hides it again.
		tipA.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, 0.3f), Actions.alpha(0f, 0.3f))));
		tipB.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, 0.3f), Actions.alpha(0f, 0.3f))));
		tipA.setVisible(false);
		tipB.setVisible(false);
		stuff.addActor(tipA);
		stuff.addActor(tipB);
		
		// Add to the screen
		addActor(stuff);
		// Once the 4 second slide ends, the anonymous action stops both wheels and returns true so
		// the sequence completes.
		stuff.addAction(new SequenceAction(Actions.moveBy(450*Config.scale, 0, 4f), new Action() {

			@Override
			public boolean act(float delta) {
				leftWheel.clearActions();
				rightWheel.clearActions();
				return true;
			}
			
		}));
		
		//  Next-level button
		PressImage nextButton = new PressImage(Assets.nextButtons);
		nextButton.setPosition(730*Config.scale, 410*Config.scale);
		addActor(nextButton);
		nextButton.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				// Freeze the composited image
				Pixmap blended = CimImage.blend(carModel.getPixmap(), lightModel.getPixmap(), wuziSprite.getPixmap());
				Pixmap target = CimImage.blend(blended, wuziSprite2.getPixmap());
				blended.dispose();
				ScreenController.callbacks.onLevel(-1);
				// LevelScreen.this.level is already one-based.
				BubbleScene nextStage = new BubbleScene(game, LevelScreen.this.level, target);
				game.setNextScreen(nextStage, game.FADE);
                ScreenController.callbacks.onFollowUpAd();
				return true;
			}
		});

		// Small ground pools
		for (int i = 0; i < 8; i++) {
			Image ghostImage = new Image(Assets.qicheshuidi);
			// The pools wait at x = -20*scale until the shower is first released.
			ghostImage.setX(-20*Config.scale);
			ghostImages.add(ghostImage);
			addActor(ghostImage);
		}

		Image sprayGun = null;

		sprayGun = new Image(Assets.penwu);
		// The gun parks at x = Config.width until its button is chosen.
		sprayGun.setPosition(Config.width, offscreenY);
		addActor(sprayGun);
		final Image finalSprayGun = sprayGun;
		sprayGun.addListener(new InputListener() {
			// Grab point in the gun's local coordinates, recorded on touchDown and reused by every
			// drag event of that touch.
			float startX, startY;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				dragActive = true;
				// The spray effect is drawn only while dragActive is set, and it follows the gun
				// 70*scale above its origin.
				particleB.setPosition(finalSprayGun.getX(), finalSprayGun.getY() + 70*Config.scale);
				startX = x;
				startY = y;
				// Returning true makes this listener receive the touchDragged and touchUp events
				// of this touch.
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// x, y and start are in the gun's own coordinates. Because moveBy moves the
				// actor, the grabbed point stays under the finger.
				finalSprayGun.moveBy(x - startX, y - startY);
				particleB.setPosition(finalSprayGun.getX(), finalSprayGun.getY() + 70*Config.scale);
				// Subtracting stuff's position turns stage coordinates into the group's local
				// ones, where the wuziSprite layers live; the spot is 15*scale left of and
				// 62*scale above the gun's origin, with radius 28*scale.
				wuziSprite.eraseCircle(finalSprayGun.getX() - 15*Config.scale - stuff.getX(), finalSprayGun.getY() + 62*Config.scale - stuff.getY(), (int)(28*Config.scale));
				// In the same drag the gun paints into wuziSprite2 from bubbleSprite and
				// paintModel at a point 40*scale left of and 33*scale above its origin.
				wuziSprite2.paintMask(bubbleSprite.getPixmap(), paintModel.getPixmap(), finalSprayGun.getX() - 40*Config.scale - stuff.getX(), finalSprayGun.getY() + 33*Config.scale - stuff.getY(), false);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				dragActive = false;
				// Resetting lets particleB start afresh the next time the gun is held.
				particleB.reset();
				finalSprayGun.addAction(Actions.moveTo(offscreenX, offscreenY, fadeDuration));
			}
		});

		// Shower head
		Image shower = null;
		shower = new Image(Assets.penshui);
		// The shower parks at x = Config.width, y = 0 until its button is chosen.
		shower.setPosition(Config.width, 0);
		addActor(shower);
		final Image finalShower = shower;
		shower.addListener(new InputListener() {
			float startX, startY;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				particleAActive = true;
				particleA.setPosition(finalShower.getX(), finalShower.getY()+380*Config.scale);
				startX = x;
				startY = y;
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
		        // The looping shower sound starts on the first drag rather than on touchDown, only
		        // when it is not already playing and the music_on preference, true by default,
		        // allows it.
		        if(!Assets.showerMusic.isPlaying() && Config.prefs.getBoolean("music_on", true)) {
		        	Assets.showerMusic.setLooping(true);
		            Assets.showerMusic.play();
		        }
				finalShower.moveBy(x - startX, y - startY);
				particleA.setPosition(finalShower.getX(), finalShower.getY()+380*Config.scale);
				// The shower erases only wuziSprite2, at a point 30*scale left of and 370*scale
				// above its origin with a 40*scale radius, near where its particle effect is
				// drawn.
				wuziSprite2.eraseCircle(finalShower.getX() - 30*Config.scale - stuff.getX(), finalShower.getY() + 370*Config.scale - stuff.getY(), (int)(40*Config.scale));
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		        Assets.showerMusic.stop();
				// On release the shower returns to (offscreenX, -5).
				finalShower.addAction(Actions.moveTo(offscreenX, -5, fadeDuration));
				particleAActive = false;
		        particleA.reset();

		        // And reset all the ghosts
				for (int i = 0; i < 8; i++) {
					Image image = ghostImages.get(i);
					// Each pool gets a new random spot relative to the group's current position;
					// after the slide-in stuff.x is 50*scale, so x falls between 250 and 530 times
					// scale, and y between stuff.y + 50*scale and stuff.y + 130*scale, both bounds
					// cast to int.
					float x2 = ImageUtils.randomBetween((int)(stuff.getX() + 200*Config.scale), (int)(stuff.getX() + 480*Config.scale));
					float y2 = ImageUtils.randomBetween((int)(stuff.getY() + 50 *Config.scale), (int)(stuff.getY() + 130*Config.scale));
					// Pools start transparent, then fade in over 0.5s while dropping 5 units.
					image.setColor(1, 1, 1, 0);
					image.setPosition(x2, y2);
					image.addAction(Actions.parallel(Actions.moveBy(0, -5, 0.5f), Actions.alpha(1, 0.5f)));
				}
			}
		});

		Image brush = null;
		brush = new Image(Assets.maojin);
		brush.setPosition(Config.width, offscreenY);
		addActor(brush);
		final Image finalBrush = brush;
		brush.addListener(new InputListener() {
			float startX, startY;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startX = x;
				startY = y;
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				finalBrush.moveBy(x - startX, y - startY);
				// The brush erases wuziSprite at a point 30*scale right of and 40*scale above its
				// origin with a 30*scale radius.
				wuziSprite.eraseCircle(finalBrush.getX() + 30*Config.scale - stuff.getX(), finalBrush.getY() + 40*Config.scale - stuff.getY(), (int)(30*Config.scale));
				for (int i = 0; i < 8; i++) {
					Image ghost = ghostImages.get(i);
					// Any pool whose bounds overlap the brush fades out over 0.5s; the shower's
					// next release brings all eight back.
					if(ImageUtils.overlaps(ghost, finalBrush)) ghost.addAction(Actions.alpha(0, 0.5f));
				}
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				finalBrush.addAction(Actions.moveTo(offscreenX, offscreenY, fadeDuration));
			}
		});

		Image pin = null;
		pin = new Image(Assets.danzi);
		pin.setPosition(Config.width, offscreenY);
		addActor(pin);
		final Image finalPin = pin;
		pin.addListener(new InputListener() {
			float startX, startY;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startX = x;
				startY = y;
		    	// Touching the pin hides the blinking tips.
		    	tipA.setVisible(false);
		    	tipB.setVisible(false);
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				finalPin.moveBy(x - startX, y - startY);
				// The same circle, 15*scale right of and 45*scale above the pin's origin with
				// radius 20*scale, is erased from both tire sprites, so each one changes only
				// where the pin passes over it.
				lunSprite1.eraseCircle(finalPin.getX()+15*Config.scale - stuff.getX(), finalPin.getY()+45*Config.scale - stuff.getY(), (int)(20*Config.scale));
				lunSprite2.eraseCircle(finalPin.getX()+15*Config.scale - stuff.getX(), finalPin.getY()+45*Config.scale - stuff.getY(), (int)(20*Config.scale));
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				finalPin.addAction(Actions.moveTo(offscreenX, offscreenY, 0.3f));
			}
		});

		// Index 0 is the spray gun, 1 the shower, 2 the brush and 3 the pin; the buttons sit
		// 100*scale apart starting at x = 210*scale.
		final SwitchImage[] buttons = new SwitchImage[4];
		buttons[0] = new SwitchImage(Assets.penwuButtons);
		buttons[0].setPosition(210*Config.scale, rowY);
		addActor(buttons[0]);
		buttons[0].setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				// The button states are exclusive. The chosen tool slides to (offscreenX,
				// offscreenY), or to y -5*scale for the shower, and the others slide back to x =
				// Config.width.
				buttons[0].setOn(true);
				buttons[1].setOn(false);
				buttons[2].setOn(false);
				buttons[3].setOn(false);
				finalShower.addAction(Actions.moveTo(Config.width, -5*Config.scale, fadeDuration));
				finalSprayGun.addAction(Actions.moveTo(offscreenX, offscreenY, fadeDuration));
				finalBrush.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
				finalPin.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
		    	tipA.setVisible(false);
		    	tipB.setVisible(false);
				return true;
			}
		});

		buttons[1] = new SwitchImage(Assets.penshuiButtons);
		buttons[1].setPosition(310*Config.scale, rowY);
		addActor(buttons[1]);
		buttons[1].setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				buttons[0].setOn(false);
				buttons[1].setOn(true);
				buttons[2].setOn(false);
				buttons[3].setOn(false);
				finalShower.addAction(Actions.moveTo(offscreenX, -5*Config.scale, fadeDuration));
				finalSprayGun.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
				finalBrush.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
				finalPin.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
		    	tipA.setVisible(false);
		    	tipB.setVisible(false);
				return true;
			}
		});
		
		buttons[2] = new SwitchImage(Assets.maojinButtons);
		buttons[2].setPosition(410*Config.scale, rowY);
		addActor(buttons[2]);
		buttons[2].setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				buttons[0].setOn(false);
				buttons[1].setOn(false);
				buttons[2].setOn(true);
				buttons[3].setOn(false);
				finalShower.addAction(Actions.moveTo(Config.width, -5*Config.scale, fadeDuration));
				finalSprayGun.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
				finalBrush.addAction(Actions.moveTo(offscreenX, offscreenY, fadeDuration));
				finalPin.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
		    	tipA.setVisible(false);
		    	tipB.setVisible(false);
				return true;
			}
		});
		
		buttons[3] = new SwitchImage(Assets.danziButtons);
		buttons[3].setPosition(510*Config.scale, rowY);
		addActor(buttons[3]);
		buttons[3].setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
		    	// Only the pin button shows the tips; the other three buttons hide them.
		    	tipA.setVisible(true);
		    	tipB.setVisible(true);
				buttons[0].setOn(false);
				buttons[1].setOn(false);
				buttons[2].setOn(false);
				buttons[3].setOn(true);
				finalShower.addAction(Actions.moveTo(Config.width, -5*Config.scale, fadeDuration));
				finalSprayGun.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
				finalBrush.addAction(Actions.moveTo(Config.width, offscreenY, fadeDuration));
				finalPin.addAction(Actions.moveTo(offscreenX, offscreenY, fadeDuration));
				return true;
			}
		});
	}

	@Override
    public void refreshMusic(){
        // After the base refresh, every pixmap saved in stopMusic is loaded back.
        super.refreshMusic();
        carModel.load();
        paintModel.load();
        lightModel.load();
        bubbleSprite.load();
        wuziSprite.reload();
        wuziSprite2.reload();
        lunSprite1.reload();
        lunSprite2.reload();
    }

	@Override
	public void act() {
		super.act();
		if(dragActive) {
			// The timer adds a fixed 1/60 per call instead of the real frame delta, so at 60
			// frames per second ranfaSound plays about every half second while the gun is held.
			if(dragTimer < 0.5f) dragTimer += 0.016666668f;
			else {
				dragTimer = 0f;
				ImageUtils.playSound(Assets.ranfaSound);
			}
		}
	}
	@Override
	public void stopMusic(){
        super.stopMusic();
        // After the base class stops, each editable pixmap is saved, matching the loads in
        // refreshMusic.
        carModel.save();
        paintModel.save();
        lightModel.save();
        bubbleSprite.save();
        wuziSprite.save();
        wuziSprite2.save();
        lunSprite1.save();
        lunSprite2.save();
	}
	@Override
	public void dispose () {
		super.dispose();
		// After the base dispose the stage is cleared and each pixmap-backed layer is freed; the
		// CimImage layers use release rather than dispose.
		super.clear();
		ghostImages.clear();
		particleA.dispose();
		particleB.dispose();
		
        carModel.dispose();
        paintModel.dispose();
        lightModel.dispose();
        bubbleSprite.dispose();
        wuziSprite.release();
        wuziSprite2.release();
        lunSprite1.release();
        lunSprite2.release();
	}
	@Override
	public void draw() {
		super.draw();
		// The particles are drawn in their own batch pass after the stage, so they appear above
		// every actor; each draw call advances its effect by the frame's delta time.
		getBatch().begin();
		if(particleAActive) particleA.draw(getBatch(), Gdx.graphics.getDeltaTime());
		if(dragActive) particleB.draw(getBatch(), Gdx.graphics.getDeltaTime());
		getBatch().end();
	}
	
    @Override
    public boolean keyDown(int keyCode) {
        switch (keyCode) {
            case Keys.BACK:
            	// The Back key leaves for MenuScreen with a slide down; returning false reports
            	// the key as not handled.
            	game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
                break;
        }
        return false;
    }

}
