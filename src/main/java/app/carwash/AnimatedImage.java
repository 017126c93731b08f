/*
 * Image actor that cycles through a fixed set of frames, looping by default. Each draw first
 * paints the current drawable. Then, unless paused, it advances stateTime by the frame delta and
 * picks the next key frame, so a newly chosen frame appears on the following draw. The actor takes
 * the size of the first region.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {
    Animation<TextureRegion> animation;
    float stateTime;
    boolean paused = false;

    TextureRegionDrawable frameDrawable;

    public AnimatedImage(float frameDuration, TextureRegion... regions) {
        animation = new Animation<TextureRegion>(frameDuration, regions);
        stateTime = 0f;
        // An empty regions array throws here, and the first region alone decides the actor's size.
        init(regions[0]);
    }

    private void init(TextureRegion r) {
        Image img = new Image(r);
        frameDrawable = new TextureRegionDrawable(r);
        setSize(img.getWidth(), img.getHeight());
        setPlayMode(Animation.PlayMode.LOOP);
    }

    public void setPlayMode(Animation.PlayMode mode) {
        animation.setPlayMode(mode);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if(! paused) {
            // In LOOP mode stateTime keeps growing and getKeyFrame wraps it around the total
            // animation length.
            stateTime += Gdx.graphics.getDeltaTime();
            setDrawable(new TextureRegionDrawable(animation.getKeyFrame(stateTime)));
        }
    }

    @Override
    public void setSize(float w, float h)
    {
        setWidth(w);
        setHeight(h);
    }
}
