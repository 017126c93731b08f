/*
 * Provides a clickable image that grows slightly while pressed, plays a button sound, and shrinks
 * back on release. When the release happens over the image, it then runs a caller-supplied action.
 */
package app.carwash;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ScaleButton extends Image{

	public ScaleButton(TextureRegion image, final Action afterAction) {
		super(image);
		// The image takes its size from the region in super(image), so the centre is known only
		// after that call. Scaling around this origin keeps the button centred as it grows.
		setOrigin(getWidth() / 2, getHeight() / 2);
        // Grows while pressed, shrinks back on release and then runs afterAction
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				ScaleByAction scaleUp = Actions.scaleBy(0.1f, 0.1f, 0.2f);
				ScaleButton.this.addAction(scaleUp);
                ImageUtils.playSound(Assets.subButtonSound);
				// Returning true claims the touch, so this listener later receives touchUp.
				return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                SequenceAction sequenceAction = new SequenceAction();
                // This exactly undoes the 0.1 grow from touchDown over the same 0.2 s, so the
                // button returns to its original scale.
                sequenceAction.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.2f));
                // Runs only after the 0.2 s shrink has finished, and only when the touch is released
                // over the button.
                if (isOver(ScaleButton.this, x, y))
                    sequenceAction.addAction(afterAction);
                ScaleButton.this.addAction(sequenceAction);
            }
        });
	}

}
