/*
 * libGDX Screen that hosts one MusicStage at a time over a SnapshotStage and animates the change
 * from one to the next. setNextScreen and setSnapshot only record requests; render carries them
 * out after drawing, the snapshot first and then the switch. A switch copies the last drawn frame
 * into the SnapshotStage background, disposes the old screen, hands input to the new one and
 * starts the chosen slide or fade. show must run before the first switch because it creates the
 * input multiplexer and the stage.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class ScreenController implements Screen {
    /**
     * These static fields carry a snapshot request from setSnapshot to the next render, where
     * takeSnapshot reads them.
     */
    static Group transitionGroup;
    static Image snapshotImage;

    public static Callbacks callbacks;
    static boolean snapshotPending = false;
    static String snapshotName = "washCar";
    static int snapshotAction = 0;

    private InputMultiplexer inputMux;
    private SnapshotStage stage;
    private MusicStage currentScreen;

    MusicStage nextScreen;
    int transitionType;

    /**
     * Transition codes for setNextScreen; any other value switches screens without animation, as
     * NONE does.
     */
    public final int NONE = 0;
    public final int SLIDE_LEFT = 10;
    public final int SLIDE_RIGHT = 11;
    public final int SLIDE_UP = 12;
    public final int SLIDE_DOWN = 13;
    public final int FADE = 14;


    public ScreenController(Callbacks cb) {
        callbacks = cb;
    }

    /**
     * Adds a music toggle at (730, 410) times Config.scale, using soundButtons[2] as the off look
     * and soundButtons[0] as the on look. Its state comes from the music_on preference, which
     * defaults to true. Each click flips it, saves it at once, and either starts the background
     * music looping at volume 0.3 or stops it.
     */
    public static void addMusicToggle(Group parent) {
        final SwitchImage musicToggle = new SwitchImage(
                Assets.soundButtons[2], Assets.soundButtons[0]);
        musicToggle.setOn(Config.prefs.getBoolean("music_on", true));
        if(musicToggle.on && Assets.bgMusic != null && (! Assets.bgMusic.isPlaying())) {
            Assets.bgMusic.setLooping(true);
            Assets.bgMusic.setVolume(0.3f);
            Assets.bgMusic.play();
        }
        musicToggle.setPosition(730 * Config.scale, 410 * Config.scale);
        parent.addActor(musicToggle);
        musicToggle.setClickAction(new Action() {
            @Override
            public boolean act(float delta) {
                musicToggle.setOn(! musicToggle.on);
                Config.prefs.putBoolean("music_on", musicToggle.on);
                Config.prefs.flush();

                if(musicToggle.on) {
                    if(! Assets.bgMusic.isPlaying()) {
                        Assets.bgMusic.setVolume(0.3f);
                        Assets.bgMusic.setLooping(true);
                        Assets.bgMusic.play();
                    }
                }
                else {
                    if(Assets.bgMusic.isPlaying()) {
                        Assets.bgMusic.pause();
                        Assets.bgMusic.stop();
                    }
                }
                // Returning true ends the action after one run, so the toggle flips once per
                // click.
                return true;
            }
        });
    }

    /**
     * Only records the request; the next render() takes the snapshot after drawing. actId 1 calls
     * onShare afterwards. A null img writes only the file. grp must be non-null when img is set.
     */
    public static void setSnapshot(String name, int actId, Image img, Group grp) {
        snapshotAction = actId;
        snapshotName = name;
        snapshotPending = true;
        snapshotImage = img;
        transitionGroup = grp;
    }

    /**
     * Only queues the menu; render performs the switch at the end of the same frame.
     */
    private void openFirstScreen() {
        setNextScreen(new MenuScreen(this), NONE);
    }

    public void takeSnapshot() {
        // This pixmap is written to a file and turned into a texture, then disposed; the texture
        // keeps its own copy for the animation.
        Pixmap snapshot = ImageUtils.captureScreen();
        boolean written = true;
        try {
            // The path is snapshotName as given, with no extension added. On a write error the
            // animation still plays and the message says the snapshot was not saved.
            PixmapIO.writePNG(Gdx.files.external(snapshotName), snapshot);
        }
        catch (Exception e) { written = false; }
        final boolean saved = written;

        if(snapshotImage != null) {
            final Group snapshotGroup = new Group();
            snapshotGroup.setSize(Config.width, Config.height);
            ImageUtils.addToOverlay(snapshotGroup);
            final Texture snapshotTex = new Texture(snapshot);
            snapshotTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Image snapshotImg = new Image(snapshotTex);
            snapshotImg.setSize(Config.width, Config.height);
            snapshotGroup.addActor(snapshotImg);
            snapshotGroup.addActor(snapshotImage);
            ImageUtils.playSound(Assets.cameraSound);
            // The overlay shrinks to 0.6 and tilts 15 degrees over one second, then holds for one
            // second. It then spins twice while its corner moves to the screen centre and it
            // scales to zero. Last, it shows the message and frees the texture.
            snapshotGroup.addAction(Actions.sequence(
                    Actions.parallel(Actions.scaleBy(-0.4f, -0.4f, 1, Interpolation.sine),
                            Actions.rotateBy(15, 1, Interpolation.sine)),
                    Actions.delay(1),
                    Actions.parallel(Actions.rotateBy(2 * 360, 1, Interpolation.sine),
                            Actions.moveTo(Config.width / 2, Config.height / 2, 1, Interpolation.sine),
                            Actions.scaleTo(0, 0, 1, Interpolation.sine)),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            callbacks.showMessage(snapshotName + (saved ? " saved successfully\uff01" : " could not be saved"));
                            snapshotTex.dispose();
                            snapshotGroup.remove();
                            return true;
                        }
            }));
            // Adding the group to transitionGroup moves it there from the overlay, because a
            // libGDX actor has only one parent.
            transitionGroup.addActor(snapshotGroup);
        }
        snapshot.dispose();

        // Only the value 1 has an effect here; all other values do nothing.
        switch (snapshotAction) {
            case 0: {
                break;
            }
            case 1: {
                callbacks.onShare();
                break;
            }
        }
    }

    // transition to next screen
    public void setNextScreen(MusicStage nextScreen, int transitionType) {
        // A second call before the next render replaces the queued screen and transition.
        pendingSwitch = true;
        this.nextScreen = nextScreen;
        this.transitionType = transitionType;
    }

    @Override
    public void dispose() {
        if (currentScreen != null)
            currentScreen.dispose();
        if (stage != null)
            stage.dispose();
    }

    @Override
    public void hide() {
        // Hiding frees the current screen and the stage, so show must run again before rendering.
        dispose();
    }

    @Override
    public void pause() {
        if (currentScreen != null)
            currentScreen.stopMusic();
    }

    /**
     * firstFrame records that the first screen has been queued once MainGame.loaded became true.
     */
    boolean firstFrame = false;
    boolean pendingSwitch = false;

    @Override
    public void render(float delta) {
        // On the frame the game finishes loading, the SnapshotStage is not drawn and currentScreen
        // is still null, so the switch below captures whatever the frame buffer holds.
        if(MainGame.loaded && ! firstFrame) {
            firstFrame = true;
            openFirstScreen();
            if (currentScreen != null) {
                currentScreen.act();
                currentScreen.draw();
            }
        }
        else {
            // The SnapshotStage is drawn first so that the current screen appears over the
            // captured frame during slides.
            if(stage != null) {
                stage.act();
                stage.draw();
            }

            if (currentScreen != null) {
                currentScreen.act();
                currentScreen.draw();
            }
        }

        // The snapshot is taken after both stages are drawn, so the image matches what is on
        // screen.
        if(snapshotPending) {
            snapshotPending = false;
            takeSnapshot();
        }

        if(pendingSwitch) {
            pendingSwitch = false;
            // This must run before the old screen is disposed, while the frame buffer still holds
            // its last drawn frame.
            stage.captureBackground();

            if(currentScreen != null)
                currentScreen.dispose();

            currentScreen = nextScreen;
            // From here on only the new screen receives input; the SnapshotStage never does.
            inputMux.clear();
            inputMux.addProcessor(currentScreen);
            switch (transitionType) {
                case NONE: {
                    break;
                }
                // The old image moves one Config.width to the left while the new screen enters
                // from the right, both over 0.4s.
                case SLIDE_LEFT: {
                    stage.getRoot().setPosition(0, 0);
                    stage.getRoot().addAction(Actions.moveTo(-Config.width, 0, 0.4f));
                    currentScreen.getRoot().setPosition(Config.width, 0);
                    currentScreen.getRoot().addAction(Actions.moveTo(0, 0, 0.4f));
                    break;
                }
                // Mirror image of SLIDE_LEFT; SLIDE_UP and SLIDE_DOWN below do the same along y
                // using Config.height.
                case SLIDE_RIGHT: {
                    stage.getRoot().setPosition(0, 0);
                    stage.getRoot().addAction(Actions.moveTo(Config.width, 0, 0.4f));
                    currentScreen.getRoot().setPosition(-Config.width, 0);
                    currentScreen.getRoot().addAction(Actions.moveTo(0, 0, 0.4f));
                    break;
                }
                case SLIDE_UP: {
                    stage.getRoot().setPosition(0, 0);
                    stage.getRoot().addAction(Actions.moveTo(0, -Config.height, 0.4f));
                    currentScreen.getRoot().setPosition(0, Config.height);
                    currentScreen.getRoot().addAction(Actions.moveTo(0, 0, 0.4f));
                    break;
                }
                case SLIDE_DOWN: {
                    stage.getRoot().setPosition(0, 0);
                    stage.getRoot().addAction(Actions.moveTo(0, Config.height, 0.4f));
                    currentScreen.getRoot().setPosition(0, -Config.height);
                    currentScreen.getRoot().addAction(Actions.moveTo(0, 0, 0.4f));
                    break;
                }
                case FADE: {
                    // The new root starts as fully transparent black and turns to opaque white,
                    // its neutral tint, over 0.5s; the SnapshotStage is not moved.
                    currentScreen.getRoot().setColor(0, 0, 0, 0);
                    currentScreen.getRoot().addAction(Actions.color(new Color(1, 1, 1, 1), 0.5f));
                    break;
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
        if (currentScreen != null)
            currentScreen.refreshMusic();
    }

    @Override
    public void show() {
        inputMux = new InputMultiplexer();
        // The back key is passed to the input processors instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputMux);
        stage = new SnapshotStage();
    }

    /**
     * Stage whose only actor is a full-screen background showing the last captured frame. The
     * image is flipped vertically about its centre because frame-buffer pixels are read bottom row
     * first. The StretchViewport stretches the capture, taken at backbuffer size, to Config.width
     * by Config.height.
     */
    public class SnapshotStage extends Stage {
        Texture snapshotTexture;
        public Image background;

        public SnapshotStage() {
            super(new StretchViewport(Config.width, Config.height));
            background = ImageUtils.createBackgroundImage();
            background.setSize(Config.width, Config.height);
            background.setOriginY(background.getHeight() / 2);
            background.setScaleY(-1);
            addActor(background);
        }

        public void captureBackground() {
            Pixmap pixMap = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            // The previous frame is no longer shown once the new one replaces it.
            if (snapshotTexture != null)
                snapshotTexture.dispose();
            snapshotTexture = new Texture(pixMap);
            pixMap.dispose();
            TextureRegionDrawable snapshotDrawable = new TextureRegionDrawable(new TextureRegion(snapshotTexture));
            background.setDrawable(snapshotDrawable);
        }

        @Override
        public void dispose() {
            // The snapshot texture belongs to this stage and is freed together with it.
            super.dispose();
            if (snapshotTexture != null)
                snapshotTexture.dispose();
        }
    }
}
