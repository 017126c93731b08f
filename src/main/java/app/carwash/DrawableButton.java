/*
 * Group holding one Image that swaps drawables to show a normal, a pressed and a selected look.
 * When a touch is released over the image, it runs a stored Action. While the button is selected,
 * touches give no pressed look and no sound, and releasing restores the selected look. setSelected
 * changes the look at once; the one-region constructor uses the same region for all three looks.
 */
package app.carwash;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class DrawableButton extends Group {
    Image image;
    Action pressAction;
    boolean selected = false;
    TextureRegionDrawable normalDrawable, pressedDrawable, selectedDrawable;

    public DrawableButton(TextureRegion r) {
        pressedDrawable = new TextureRegionDrawable(r);
        selectedDrawable = new TextureRegionDrawable(r);
        setup(r);
    }

    public DrawableButton(TextureRegion r0, TextureRegion r1, TextureRegion r2) {
        pressedDrawable = new TextureRegionDrawable(r1);
        selectedDrawable = new TextureRegionDrawable(r2);
        setup(r0);
    }

    private void setup(TextureRegion r) {
        normalDrawable = new TextureRegionDrawable(r);
        image = new Image(r);
        // The group takes the image's size so that hits on the group line up with the image.
        setSize(image.getWidth(), image.getHeight());
        addActor(image);
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                if (!selected) {
                    image.setDrawable(pressedDrawable);
                    ImageUtils.playSound(Assets.subButtonSound);
                }
                // Returning true claims the touch, so touchDragged and touchUp for this pointer
                // reach this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if(! selected) {
                    // The image sits at the group origin, so the group-local x and y can hit-test
                    // it directly; dragging off the image shows the normal look again.
                    if(image.hit(x, y, true) != null)
                        image.setDrawable(pressedDrawable);
                    else
                        image.setDrawable(normalDrawable);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // pressAction runs only when the touch is released over the image. The same Action
                // instance is added on every press. A selected button keeps its selected look.
                if(image.hit(x, y, true) != null && pressAction != null) {
                    image.addAction(pressAction);
                }
                image.setDrawable(selected ? selectedDrawable : normalDrawable);
            }

        });
    }

    public void setPressAction(Action a) {
        pressAction = a;
    }

    public void setSelected(boolean s) {
        selected = s;
        image.setDrawable(selected ? selectedDrawable : normalDrawable);
    }
}
