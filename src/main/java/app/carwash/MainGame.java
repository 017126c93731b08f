/*
 * Sets the display scale from the screen height, starts loading all assets, and shows a loading
 * stage with a progress bar and spinner until the asset manager finishes. The static loaded flag
 * decides what render does each frame: it either feeds the loader and draws the loading stage, or
 * passes the frame to the screen set in create. dispose undoes the in-place scaling of the shared
 * Config values, and resume clears the flags so loading runs again.
 */
package app.carwash;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MainGame extends Game {
	MusicStage loadingStage;
	AnimatedImage spinner;
	LoadingBar progressBar;
	final int stateIdle = 0;
	final int stateActive = 1;
	boolean barCreated = false;
	static boolean loaded = false;
	boolean textLoaded = false;
	private Screen startScreen;

	/**
	 * Draws a frame and a fill from the loading atlas at its own x and y fields, not at the actor
	 * position. The fill is cropped to the loaded fraction, so with a 300-pixel fill and progress
	 * 0.5 only the left 150 pixels show.
	 */
	class LoadingBar extends Actor {
		float barWidth, barHeight, x, y;
		float progress = 0;
		TextureRegion frameRegion = new TextureRegion(Assets.loadingFrames[0]);
		TextureRegion fillRegion = new TextureRegion(Assets.loadingFrames[1]);

		public LoadingBar() {
			setSize(frameRegion.getRegionWidth(), frameRegion.getRegionHeight());
			setFillSize(fillRegion.getRegionWidth(), fillRegion.getRegionHeight());
			fillRegion.setRegionWidth((int) (barWidth * progress));
		}

		public void setProgress(float p) {
			this.progress = p;
		}

		public void setBarPosition(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			fillRegion.setRegionWidth((int) (barWidth * progress));
		}

		public void setFillSize(float w, float h) {
			this.barWidth = w;
			this.barHeight = h;
		}

		@Override
		public void draw(Batch batch, float alpha) {
			batch.draw(frameRegion, x, y, frameRegion.getRegionWidth(), frameRegion.getRegionHeight());
			batch.draw(fillRegion, x, y - 2, fillRegion.getRegionWidth(), fillRegion.getRegionHeight());
		}
	}

	public MainGame(ScreenController pgame) {
		this.startScreen = pgame;
	}

	public void loadAssets() {
		Assets.loadAll();
		loadingStage = new MusicStage(Config.width, Config.height, false);
	}

	@Override
	public void create() {
		int height = Gdx.graphics.getHeight();
		Config.scale = 1.0f;
		int index = 0;
		// small screens use half-size assets
		if (height < 400) {
			Config.scale = 0.5f;
			index = 1;
		}
		// Offsets are scaled in place; dispose scales them back. Every row is assumed to be as long
		// as row 0.
		for (int i = 0; i < Config.offsets.length; i++) {
			for (int j = 0; j < Config.offsets[0].length; j++) {
				Config.offsets[i][j] *= Config.scale;
			}
		}
		// The virtual size is 800x480, or 400x240 at half scale, and the atlas folder follows the
		// same index.
		Config.height = (int) (480 * Config.scale);
		Config.width = (int) (800 * Config.scale);
		Config.baseSize *= Config.scale;
		Config.atlasFolder = Config.atlasFolders[index];
		loadAssets();
		// The screen is set now but is only rendered once render sees loaded as true.
		setScreen(startScreen);
	}

	@Override
	public void dispose() {
		super.dispose();
		loadingStage.dispose();
		Assets.dispose();
		// A game created again in this process loads anew and scales from the given sizes.
		loaded = false;
		for (int i = 0; i < Config.offsets.length; i++) {
			for (int j = 0; j < Config.offsets[0].length; j++) {
				Config.offsets[i][j] /= Config.scale;
			}
		}
		Config.baseSize /= Config.scale;
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!loaded) {
			loadingStage.act();
			// Nothing is drawn until the loading atlas is in and the bar exists, so early frames
			// show only the black clear.
			if (barCreated && textLoaded) {
				loadingStage.draw();
				progressBar.setProgress(Assets.assetManager.getProgress());
				// The spinner rides along the bar. It starts 40*scale to the left of it and moves
				// across the bar's width minus 110*scale as progress goes from 0 to 1.
				spinner.setPosition(progressBar.x - Config.scale * 40 + (progressBar.getWidth() - 110 * Config.scale) * Assets.assetManager.getProgress(), progressBar.y + Config.scale * 40);
			}
			// update loads a further step on each call and returns true when the queue is empty.
			// bindAssets then runs before any screen renders.
			if (Assets.assetManager.update()) {
				loaded = true;
				Assets.bindAssets();
			} else {
				// once the loading screen atlas is in, show the progress bar
				if (Assets.assetManager.isLoaded(Config.atlasFolder + "loading.txt", TextureAtlas.class) && !textLoaded) {
					textLoaded = true;
					Assets.bindLoadingAssets();
					// After a resume textLoaded is cleared but barCreated is not, so the existing
					// bar and spinner are reused.
					if (!barCreated) {
						barCreated = true;
						progressBar = new LoadingBar();
						progressBar.setBarPosition((Config.width - progressBar.getWidth()) / 2, 200 * Config.scale);
						loadingStage.addActor(progressBar);
						spinner = new AnimatedImage(0.2f, Assets.animFrames);
						spinner.setPosition(progressBar.x - Config.scale * 40, progressBar.y + Config.scale * 40);
						loadingStage.addActor(spinner);
					}
				}
			}
		} else {
			super.render();
		}
	}

	@Override
	public void resume() {
		// Clearing both flags sends render back through the loading path and binds the loading
		// assets again.
		loaded = false;
		textLoaded = false;
		super.resume();
	}
}
