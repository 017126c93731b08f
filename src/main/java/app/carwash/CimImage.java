/*
 * Image actor backed by an editable Pixmap and a Texture kept in step with it, used as a layer
 * that can be painted and erased. It is built either from a mask cut out of a background or from a
 * ready pixmap. The edit methods map stage coordinates into pixmap rows, then change pixels with
 * blending off so transparent pixels replace existing ones instead of mixing with them. After each
 * edit the whole pixmap is uploaded to the texture again. save writes the pixmap to a CIM file in
 * external storage, and reload reads it back only after a successful save.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CimImage extends Image {
    private Pixmap pixmap;
    private Texture texture;
    private String fileName;

    /**
     * Set by the outcome of save; reload does nothing while it is false.
     */
    boolean saved = false;

    public CimImage(Pixmap mask, Pixmap bg, String fname) {
        // Only the inner Pixmap of the masked result is kept, and the actor takes the mask's size.
        pixmap = (applyMask(mask, bg)).getPixmap();
        texture = new Texture(pixmap);
        fileName = fname;
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        setSize(mask.getWidth(), mask.getHeight());
    }

    public CimImage(Pixmap pix, String fname) {
        pixmap = pix;
        texture = new Texture(pixmap);
        fileName = fname;
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        setSize(pixmap.getWidth(), pixmap.getHeight());
    }

    /**
     * Pixels are drawn in argument order under newmap's own blending (SourceOver), so p2 is drawn
     * over p1.
     */
    public static Pixmap blend(Pixmap p1, Pixmap p2) {
        Pixmap newmap = new Pixmap(p2.getWidth(), p2.getHeight(), Pixmap.Format.RGBA8888);
        for (int i = 0; i < p1.getWidth(); i++) {
            for (int j = 0; j < p1.getHeight(); j++) {
                newmap.drawPixel(i, j, p1.getPixel(i, j));
                newmap.drawPixel(i, j, p2.getPixel(i, j));
            }
        }
        return newmap;
    }
    /**
     * Works like the two-argument blend, with p3 drawn over both others; the loops walk p1's size
     * while newmap takes p2's.
     */
    public static Pixmap blend(Pixmap p1, Pixmap p2, Pixmap p3) {
        Pixmap newmap = new Pixmap(p2.getWidth(), p2.getHeight(), Pixmap.Format.RGBA8888);
        for (int i = 0; i < p1.getWidth(); i++) {
            for (int j = 0; j < p1.getHeight(); j++) {
                newmap.drawPixel(i, j, p1.getPixel(i, j));
                newmap.drawPixel(i, j, p2.getPixel(i, j));
                newmap.drawPixel(i, j, p3.getPixel(i, j));
            }
        }
        return newmap;
    }

    // copies the background pixels wherever the mask pixel has a non-zero alpha
    public static CimPixmap applyMask(Pixmap mask, Pixmap bg) {
        CimPixmap newmap = new CimPixmap(mask.getWidth(), mask.getHeight(), Pixmap.Format.RGBA8888);
        // With a null bg no pixels are copied and the result only has the mask's size.
        if (bg != null) {
            // Blending belongs to the pixmap drawn on, so it is saved here and restored after the
            // loop.
            Pixmap.Blending b = newmap.getPixmap().getBlending();
            newmap.getPixmap().setBlending(Pixmap.Blending.None);
            for (int i = 0; i < mask.getWidth(); i++) {
                for (int j = 0; j < mask.getHeight(); j++) {
                    if ((mask.getPixel(i, j) & 0xFF) != 0)
                        newmap.setPixel(i, j, bg.getPixel(i, j));
                }
            }
            newmap.getPixmap().setBlending(b);
        }
        return newmap;
    }

    public Pixmap getPixmap() {
        return pixmap;
    }

    public void save() {
        try {
            // The file goes to Config.assetFolder plus fileName plus .cim in external storage; any
            // exception leaves saved false.
            PixmapIO.writeCIM(Gdx.files.external(Config.assetFolder + fileName + ".cim"), pixmap);
            saved = true;
        }
        catch (Exception e) {
            saved = false;
        }
    }

    /**
     * Converts stage coordinates to pixmap coordinates. y is flipped because pixmap rows run
     * top-down. Example: getX 100, getY 50, height 200, Config.scale 1, touch (150,120) gives x1
     * = 150-100+10 = 60 and y1 = -120+50+200-10 = 120.
     */
    public void eraseCircle(float x, float y, int radius) {
        int x1 = (int)(x - getX() + 10 * Config.scale);
        int y1 = (int)( - y + getY() + getHeight() - 10 * Config.scale);
        Pixmap.Blending b = pixmap.getBlending();
        pixmap.setColor(0, 0, 0, 0);
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.fillCircle(x1, y1, radius);
        // The texture holds its own copy of the pixels, so each edit must be uploaded again before
        // it can be seen.
        texture.draw(pixmap, 0, 0);
        pixmap.setBlending(b);
    }

    /**
     * Clears a strip of the given width and height starting at pixmap row 0.
     */
    public void eraseRect(float x, float y, int width, int height) {
        int x1 = (int)(x - getX() + 10 * Config.scale);
        Pixmap.Blending b = pixmap.getBlending();
        pixmap.setColor(0, 0, 0, 0);
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.fillRectangle(x1, 0, width, height);
        pixmap.setBlending(b);
        texture.draw(pixmap, 0, 0);
    }

    /**
     * Stamps brush b at the touch point. Where a brush pixel has non-zero alpha, the matching
     * pixmap pixel takes the same pixel of c, or is cleared when erase is true. With getX 100,
     * getY 50, height 200, a brush 40 high and a touch at (130, 120), x1 = 30 and y1 =
     * -120+50+200-40 = 90, so brush pixel (0,0) edits pixmap pixel (30,90).
     */
    public void paintMask(Pixmap c, Pixmap b, float x, float y, boolean erase) {
        int x1 = (int)( - getX() + x);
        int y1 = (int)( - y + getY() + getHeight() - b.getHeight());
        Pixmap.Blending bl = pixmap.getBlending();
        pixmap.setBlending(Pixmap.Blending.None);
        for (int i = 0; i < b.getWidth(); i++) {
            for (int j = 0; j < b.getHeight(); j++) {
                if ((b.getPixel(i, j) & 0xFF) > 0) {
                    if (!erase) {
                        // Pixels that already equal the target are not written again.
                        if (pixmap.getPixel(i + x1, j + y1) != c.getPixel(i + x1, j + y1)) {
                            pixmap.drawPixel(i + x1, j + y1, c.getPixel(i + x1, j + y1));
                        }
                    }
                    else {
                        if (pixmap.getPixel(i + x1, j + y1) != new Color(Color.CLEAR).toIntBits()) {
                            pixmap.drawPixel(i + x1, j + y1, new Color(Color.CLEAR).toIntBits());
                        }
                    }
                }
            }
        }
        pixmap.setBlending(bl);
        texture.draw(pixmap, 0, 0);
    }

    /**
     * Replaces both pixmap and texture with the file contents and disposes the old ones first;
     * this is skipped unless the last save succeeded.
     */
    public void reload() {
        if (saved) {
            pixmap.dispose();
            pixmap = PixmapIO.readCIM(Gdx.files.external(Config.assetFolder + fileName + ".cim"));
            texture.dispose();
            texture = new Texture(pixmap);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws the texture at its pixel size at the actor's position; the actor's scale,
        // rotation, color and parentAlpha are not applied.
        batch.draw(texture, getX(), getY());
    }

    public void release() {
        // Actor.clear drops this actor's actions and listeners before the native pixmap and GPU
        // texture are freed; the actor must not be drawn afterwards.
        super.clear();
        pixmap.dispose();
        texture.dispose();
    }
}
