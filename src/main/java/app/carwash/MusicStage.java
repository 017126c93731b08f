/*
 * Provides a stage with a stretch viewport that starts or stops the shared background music
 * according to the "music_on" preference, which defaults to on. It also passes the BACK key to the
 * app's exit callback.
 */
package app.carwash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MusicStage extends Stage {
    
	public MusicStage(float width, float height, boolean keepCentered) {
        super(new StretchViewport(width, height));
    }
    
    public void refreshMusic(){
        updateMusic();
    }
    
    /**
     * Starts playback only when the music is not already playing, so calling this every time a
     * screen shows does not restart the track. Playback is looped at 30% volume.
     */
    public void updateMusic(){
        if(Config.prefs.getBoolean("music_on", true) && Assets.bgMusic != null){
            if(!Assets.bgMusic.isPlaying()){
                Assets.bgMusic.setVolume(.3f);
                Assets.bgMusic.setLooping(true);
                Assets.bgMusic.play();
           }            
        } else{
            if(Assets.bgMusic != null && Assets.bgMusic.isPlaying()){
                Assets.bgMusic.pause();               
                Assets.bgMusic.stop();
            }
        }
    }
    
    public void stopMusic(){
        if(Assets.bgMusic.isPlaying()){
            Assets.bgMusic.pause();
            Assets.bgMusic.stop();
        }
    }
    
    @Override
    public boolean keyDown(int keycode) {
        if(keycode == Keys.BACK){
            ScreenController.callbacks.onExit();
        }
        // Returning false leaves the key unhandled, so other input processors can still receive
        // it.
        return false;
    }
    
}
