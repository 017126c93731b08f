/*
 * Wrapper around a Pixmap that can save it to a CIM file in external storage and load it back
 * later. The file name is either given up front or generated on the first save. load replaces the
 * held pixmap only after a save has succeeded. CimImage.applyMask builds its masked result inside
 * this wrapper.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

public class CimPixmap {
    private Pixmap pixmap;
    private String fileName;

    private boolean saved = false;

    public CimPixmap(int w, int d, Pixmap.Format format) {
        pixmap = new Pixmap(w, d, format);
    }

    public CimPixmap(FileHandle fileObj){
        pixmap = new Pixmap(fileObj);
    }

    public CimPixmap(FileHandle fileHandle, String fname){
        this(fileHandle);
        fileName = fname;
    }

    public Pixmap getPixmap() {
        return pixmap;
    }

    public void save() {
        // Without a name, the current time in milliseconds becomes the file name, and it is kept
        // for later saves and loads.
        if(fileName == null)
            fileName = System.currentTimeMillis() + "";

        if(fileName != null) {
            try {
                PixmapIO.writeCIM(Gdx.files.external(Config.assetFolder + fileName + ".cim"), pixmap);
                saved = true;
            }
            catch (Exception e) {
                saved = false;
            }
        }
    }

    public void setPixel(int x, int y, int value) {
        // drawPixel follows this pixmap's blending; applyMask switches it to None first.
        pixmap.drawPixel(x, y, value);
    }

    public void load() {
        // The old pixmap is disposed, so any Pixmap obtained earlier from getPixmap no longer
        // holds live data.
        if(fileName != null && saved) {
            pixmap.dispose();
            pixmap = PixmapIO.readCIM(Gdx.files.external(Config.assetFolder + fileName + ".cim"));
        }
    }

    public void dispose() {
        pixmap.dispose();
    }
}
