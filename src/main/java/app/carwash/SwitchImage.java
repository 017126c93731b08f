/*
 * Image with an on and an off drawable that runs a stored Action when a touch is released over it.
 * A click does not change the state by itself; the Action must call setOn, as the music toggle in
 * ScreenController does. setOn records the state and swaps the drawable. The switch starts off,
 * and every constructor takes the off look first.
 */
package app.carwash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SwitchImage extends Image {
    Drawable onDrawable, offDrawable;
    Action clickAction = null;
    SwitchImage self;
    boolean on = false;

    public SwitchImage(TextureRegion offd, TextureRegion ond) {
        this(new TextureRegionDrawable(offd), new TextureRegionDrawable(ond));
    }

    public SwitchImage(Drawable offd, Drawable ond) {
        super(offd);
        self = this;
        offDrawable = offd;
        onDrawable = ond;
        this.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // No pressed look is shown; only a release over the image counts as a click.
                if(self.hit(x, y, true) != null && clickAction != null) {
                    self.addAction(clickAction);
                }
            }
        });
    }

    /**
     * regions[0] is the off look and regions[1] the on look, so at least two regions are needed.
     */
    public SwitchImage(TextureAtlas.AtlasRegion... regions) {
        this(new TextureRegionDrawable(regions[0]), new TextureRegionDrawable(regions[1]));
    }

    public void setClickAction(Action a) {
        clickAction = a;
    }

    public void setOn(boolean ison) {
        on = ison;
        setDrawable(on ? onDrawable : offDrawable);
    }

}
