/*
 * Image that shows a pressed drawable while it is touched. When the touch ends over it, it plays a
 * sound and runs the click Action. While enabled is false, touches change nothing and no action
 * runs. The atlas constructor takes regions[0] as the normal look and regions[1] as the pressed
 * look, so it needs at least two regions.
 */
package app.carwash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PressImage extends Image {
    Drawable pressedDrawable;
    Drawable normalDrawable;
    Action clickAction = null;
    /**
     * Lets the anonymous listener reach this image, because this inside the listener refers to the
     * listener itself.
     */
    PressImage self;
    boolean enabled = true;

    public PressImage(TextureAtlas.AtlasRegion... images) {
        this(new TextureRegionDrawable(images[0]), new TextureRegionDrawable(images[1]));
    }

    public PressImage(Drawable noPressImg, Drawable pressImg) {
        super(noPressImg);
        self = this;
        normalDrawable = noPressImg;
        pressedDrawable = pressImg;

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                if(enabled)
                    setDrawable(pressedDrawable);

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if(enabled) {
                    if (self.hit(x, y, true) != null)
                        setDrawable(pressedDrawable);
                    else
                        setDrawable(normalDrawable);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(enabled) {
                    // The sound plays only when a click action is set; the normal look returns
                    // whether or not the release was over the image.
                    if(self.hit(x, y, true) != null) {
                        if(clickAction != null) {
                            ImageUtils.playSound(Assets.mainButtonSound);
                            self.addAction(clickAction);
                        }
                    }
                    setDrawable(normalDrawable);
                }
            }
        });
    }

    public void setClickAction(Action a) {
        clickAction = a;
    }
}
