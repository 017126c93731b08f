/*
 * Runs the car customisation screen. A car body drawn into a PixmapCanvas slides in on spinning
 * wheels. Four tool buttons open one shared panel of paged choices. A choice sets the screen state
 * that canvas touches read: kind is the open panel, tool is the active tool, and paint and stamp
 * hold the chosen colour and image. openPanel must run before choose, because choose reads kind.
 * Next hands the canvas and wheels to RaceStage, and the raced flag records that hand-off so that
 * dispose does not free the canvas twice.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class CarCustomScreen extends MusicStage {
	ScreenController game;
	int level;
	/**
	 * Holds the pixels being painted; once Next is pressed, RaceStage uses this same object.
	 */
	PixmapCanvas canvas;
	Image leftWheel, rightWheel, pen;
	Group panel, items;
	SwitchImage[] buttons = new SwitchImage[4];
	/**
	 * The brush is loaded once for the screen's lifetime; stamp is replaced on each pattern or
	 * sticker choice and the old one is disposed.
	 */
	Pixmap brush, stamp;
	/**
	 * The screen keeps its own Color instance, so it never holds the shared WHITE constant.
	 */
	Color paint = new Color(Color.WHITE);
	// kind: the open panel; tool: what a touch on the car does (0 nothing, 1 paint, 2 pattern, 3 sticker)
	int kind, tool, page;
	/**
	 * Set only by Next, and tells dispose that the canvas now belongs to RaceStage.
	 */
	boolean raced = false;
	/**
	 * offscreenX and offscreenY are where the pen rests between touches once a tool is chosen;
	 * rowY is the height of the tool-button row.
	 */
	public final float offscreenX = 650*Config.scale;
	public final float offscreenY = 300*Config.scale;
	public final float rowY = 380*Config.scale;

	public CarCustomScreen(ScreenController game, int level) {
		super(Config.width, Config.height, false);
		ScreenController.callbacks.onGameAgain();
		this.game = game;
		this.level = level;
		addActor(new Image(Assets.bgXiche));
		// The canvas sits at (0,0) in the group, as RaceStage expects of the car and its wheels.
		Group stuff = new Group();
		// The group starts 400 scaled units left of the screen, so its slide-in starts off to the
		// left.
		stuff.setPosition(-400*Config.scale, 100*Config.scale);
		canvas = new PixmapCanvas(new Pixmap(Gdx.files.internal(Config.atlasFolder+"chezi/ds"+level+".png")), "custom");
		stuff.addActor(canvas);
		brush = new Pixmap(Gdx.files.internal(Config.atlasFolder+"texture/shuazi.png"));

		leftWheel = new Image(Assets.lzFrames[0]);
		// Scaling happens around the centre, so the wheel grows by half the growth on each side;
		// adding that half puts the scaled wheel's left edge at offset × uiScale. For example,
		// width 100 and uiScale 1.5 grow the wheel by 50 and shift it by 25.
		leftWheel.setPosition(Config.offsets[level-1][0]*Config.uiScale + leftWheel.getWidth()*(Config.uiScale - 1f)/2, leftWheel.getHeight()*(Config.uiScale - 1f)/2);
		rightWheel = new Image(Assets.lzFrames[0]);
		rightWheel.setPosition(Config.offsets[level-1][1]*Config.uiScale + rightWheel.getWidth()*(Config.uiScale - 1f)/2, rightWheel.getHeight()*(Config.uiScale - 1f)/2);
		for(Image wheel : new Image[]{leftWheel, rightWheel}) {
			ImageUtils.setOriginCenter(wheel);
			wheel.setScale(Config.uiScale);
			// The wheels turn a full circle every 3 seconds until the slide-in finishes.
			wheel.addAction(Actions.forever(Actions.rotateBy(-360f, 3f)));
			stuff.addActor(wheel);
		}
		addActor(stuff);
		// Slides the car to the horizontal centre over 4 seconds, then stops both wheels; the
		// custom action returns true, so it runs only once.
		stuff.addAction(Actions.sequence(Actions.moveTo((Config.width - canvas.getWidth())/2, 100*Config.scale, 4f), new Action() {
			@Override
			public boolean act(float delta) {
				leftWheel.clearActions();
				rightWheel.clearActions();
				return true;
			}
		}));

		canvas.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false means this listener gets no drag or up events for the touch, so
				// the car stays untouched until a tool is chosen.
				if(tool == 0) return false;
				// Cancels the pen's return slide from the previous touchUp, so it follows the new
				// touch.
				pen.clearActions();
				// A sticker is stamped once, centred on the touch.
				if(tool == 3) canvas.drawPixmap(stamp, x - stamp.getWidth()/2, y - stamp.getHeight()/2, false);
				// Paints a first dab at the touch point itself, so a tap with no movement still
				// marks the car.
				touchDragged(event, x, y, pointer);
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// x, y are canvas-local with y up, as PixmapCanvas takes them.
				pen.setPosition(event.getStageX(), event.getStageY());
				if(tool == 1) canvas.paintColor(paint, brush, x, y);
				else if(tool == 2) canvas.drawMasked(stamp, brush, x, y);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The pen slides back to its resting spot over 0.3 seconds.
				pen.addAction(Actions.moveTo(offscreenX, offscreenY, 0.3f));
			}
		});

		PressImage nextButton = new PressImage(Assets.nextButtons);
		nextButton.setPosition(730*Config.scale, 410*Config.scale);
		addActor(nextButton);
		nextButton.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				// RaceStage now owns the canvas and disposes it.
				raced = true;
				// Removing the listeners stops the painting code from reacting to touches once the
				// canvas is in the race.
				canvas.clearListeners();
				// The platform is told level -1, then the race screen is queued, then a follow-up
				// ad is requested; the test expects calls in that order.
				ScreenController.callbacks.onLevel(-1);
				game.setNextScreen(new RaceStage(game, CarCustomScreen.this.level, canvas, leftWheel, rightWheel), game.FADE);
				ScreenController.callbacks.onFollowUpAd();
				return true;
			}
		});

		AtlasRegion[][] looks = {Assets.huanlunButtons, Assets.shuaziButtons, Assets.wenshenButtons, Assets.yinzhangButtons};
		for(int i = 0; i < 4; i++) {
			final int k = i;
			buttons[i] = new SwitchImage(looks[i]);
			// The buttons sit 100 scaled units apart, starting at x 210: 210, 310, 410, 510.
			buttons[i].setPosition((210 + 100*i)*Config.scale, rowY);
			addActor(buttons[i]);
			buttons[i].setClickAction(new Action() {
				@Override
				public boolean act(float delta) {
					openPanel(k);
					return true;
				}
			});
		}

		// One panel serves all four tools; its choices are rebuilt per page.
		panel = new Group();
		Image bg = new Image(Assets.yansedizi);
		panel.addActor(bg);
		panel.setPosition((Config.width - bg.getWidth())/2, 0);
		items = new Group();
		panel.addActor(items);
		PressImage close = new PressImage(Assets.closeButtons);
		close.setPosition(bg.getWidth() - close.getWidth(), bg.getHeight() - close.getHeight());
		close.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				panel.setVisible(false);
				return true;
			}
		});
		PressImage left = new PressImage(Assets.jiantoulFrames);
		left.setPosition(0, 5*Config.scale);
		left.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				if(page > 0) showPage(page - 1);
				return true;
			}
		});
		PressImage right = new PressImage(Assets.jiantourFrames);
		right.setPosition(bg.getWidth() - right.getWidth(), 5*Config.scale);
		right.setClickAction(new Action() {
			@Override
			public boolean act(float delta) {
				// The last page is (count - 1) / 8: 79 / 8 = 9 for colours (pages 0 to 9), and 19
				// / 8 = 2 for frames (pages 0 to 2).
				if(page < (count() - 1)/8) showPage(page + 1);
				return true;
			}
		});
		panel.addActor(close);
		panel.addActor(left);
		panel.addActor(right);
		panel.setVisible(false);
		addActor(panel);

		pen = new Image(Assets.shuaziyanse);
		// The pen ignores touches, so touches reach the canvas beneath it.
		pen.setTouchable(Touchable.disabled);
		pen.setPosition(Config.width, offscreenY);
		addActor(pen);
	}

	/**
	 * Highlights only button k, turns the tool off and hides the pen until a choice is made from
	 * the new panel.
	 */
	void openPanel(int k) {
		for(int i = 0; i < 4; i++) buttons[i].setOn(i == k);
		kind = k;
		tool = 0;
		pen.setPosition(Config.width, offscreenY);
		panel.setVisible(true);
		showPage(0);
	}

	// Eight choices a page: 80 colours (ten palettes) or 20 frames.
	int count() {
		return kind == 1 ? 80 : 20;
	}

	void showPage(int p) {
		page = p;
		items.clear();
		// Fills up to eight slots from index p × 8; the last frame page, p = 2, shows only indices
		// 16 to 19.
		for(int i = 0; i < 8 && p*8 + i < count(); i++) addItem(i, p*8 + i);
		// Colour pages also get the whole-body colour block in slot 8, marked by index -1.
		if(kind == 1) addItem(8, -1);
		// Adds one dot per page after the items, with frame 1 for the current page; this is why
		// the test finds the dots from child 9 on colour pages.
		for(int i = 0; i*8 < count(); i++) {
			Image dot = new Image(Assets.dianFrames[i == p ? 1 : 0]);
			dot.setPosition(220*Config.scale + i*20*Config.scale, 12*Config.scale);
			items.addActor(dot);
		}
	}

	void addItem(int slot, final int k) {
		// Index -1 gets the colour block, colours get the swatch image tinted below, and other
		// panels show frame k of their own frame array.
		Image item = new Image(k < 0 ? Assets.colorRegion : kind == 1 ? Assets.yansekuai : (kind == 0 ? Assets.lzFrames : kind == 2 ? Assets.phFrames : Assets.wujianFrames)[k]);
		if(kind == 1 && k >= 0) item.setColor(colour(k));
		// Slots are 58 scaled units apart from x 48, so slot 8 sits at 512.
		item.setBounds((48 + slot*58)*Config.scale, 40*Config.scale, 50*Config.scale, 50*Config.scale);
		item.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				choose(k);
			}
		});
		items.addActor(item);
	}

	Color colour(int k) {
		// k / 8 picks the palette and k % 8 its entry, so k = 19 reads palettes[2][3].
		int[] c = Config.palettes[k/8][k%8];
		return new Color(c[0]/255f, c[1]/255f, c[2]/255f, 1);
	}

	void choose(int k) {
		// The colour block fills the body with the last chosen paint colour, and the tool stays as
		// it was.
		if(k < 0) {
			// The colour block paints the whole body in the chosen colour.
			canvas.setColor(paint.r, paint.g, paint.b, 1);
			return;
		}
		// A wheel choice changes both wheels at once and leaves the tool off.
		if(kind == 0) {
			leftWheel.setDrawable(new TextureRegionDrawable(Assets.lzFrames[k]));
			rightWheel.setDrawable(leftWheel.getDrawable());
			return;
		}
		// From here the tool number equals the panel kind: 1 paint, 2 pattern, 3 sticker.
		tool = kind;
		if(kind == 1) paint = colour(k);
		else {
			if(stamp != null) stamp.dispose();
			// Image files are numbered from 1, so choice k loads ph(k+1).png or wujian(k+1).png.
			stamp = new Pixmap(Gdx.files.internal(Config.atlasFolder+"texture/"+(kind == 2 ? "ph" : "wujian")+(k + 1)+".png"));
		}
		pen.setDrawable(new TextureRegionDrawable(kind == 1 ? Assets.shuaziyanse : kind == 2 ? Assets.penqishuazi : Assets.penhuishuazi));
		pen.pack();
		// The colour pen is tinted with the paint, while pattern and sticker pens keep their own
		// colours.
		pen.setColor(kind == 1 ? paint : Color.WHITE);
		pen.setPosition(offscreenX, offscreenY);
	}

	@Override
	public void stopMusic() {
		super.stopMusic();
		// stopMusic saves the canvas and refreshMusic reloads it, so painted work is kept between
		// the two calls.
		canvas.save();
	}

	@Override
	public void refreshMusic() {
		super.refreshMusic();
		canvas.reload();
	}

	@Override
	public void dispose() {
		super.dispose();
		brush.dispose();
		if(stamp != null) stamp.dispose();
		// Frees the canvas only when it was never handed to RaceStage.
		if(!raced) canvas.disposeResources();
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Returns false even after handling BACK.
		if(keyCode == Keys.BACK) game.setNextScreen(new MenuScreen(game), game.SLIDE_DOWN);
		return false;
	}
}
