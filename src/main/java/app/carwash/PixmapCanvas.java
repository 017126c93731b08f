/*
 * A scene2d Image whose pixels live in an editable Pixmap. Each painting method changes the
 * Pixmap, then uploads all of it to the Texture with texture.draw. Callers pass y-up coordinates,
 * flipped against Config.baseSize, and out-of-range targets clamp to the nearest edge pixel.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PixmapCanvas extends Image{
	private Texture texture;
	private Pixmap pixmap;
	private String filename;
	/**
	 * Set only by a successful save; reload checks it, so it never reads a file that was not
	 * written.
	 */
	boolean saved = false;
	
	public PixmapCanvas(Pixmap pixmap, String filename){
		setWidth(pixmap.getWidth());
		setHeight(pixmap.getHeight());
		this.filename = filename;
		this.pixmap=pixmap;
		texture = new Texture(pixmap);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	public void save(){
		try{
			PixmapIO.writeCIM(Gdx.files.external(Config.assetFolder+filename+".cim"),pixmap);
			saved = true;
		}catch(Exception e){
			saved = false;
		}
	}
	//在位图上画色
	public void paintColor(Color color, Pixmap pixmap, float x, float y){
		// The brush argument shadows the field, so this.pixmap is the canvas. A brush pixel counts
		// when its low byte, the RGBA8888 alpha, is above 0, and it lands centred on (x, y): a
		// 20-wide brush at x = 100 maps column 0 to 90. Canvas pixels with alpha 200 or less are
		// skipped.
		y = Config.baseSize-y;//翻转纵坐标
		Pixmap.Blending currBlend = this.pixmap.getBlending();
		// None makes drawPixel replace the canvas colour instead of mixing with it; the previous
		// mode is restored afterwards.
		this.pixmap.setBlending(Pixmap.Blending.None);
		for(int i=0; i < pixmap.getWidth(); ++i){
			for(int j=0; j < pixmap.getHeight(); ++j){
				if((pixmap.getPixel(i, j)& 0xff) >0){
					int drawX = (int)(i+x-pixmap.getWidth()/2);
					int drawY = (int)(j+y-pixmap.getHeight()/2);
					if(drawX < 0) drawX=0;
					else if(drawX >= (int)getWidth()) drawX = (int)getWidth()-1;
					if(drawY < 0) drawY=0;
					else if(drawY >= (int)getHeight()) drawY=(int)getHeight()-1;
					if((this.pixmap.getPixel(drawX, drawY)& 0xff)<=200)continue;
					this.pixmap.drawPixel(drawX, drawY, Color.rgba8888(color));
				}
			}
		}
		texture.draw(this.pixmap, 0, 0);
		this.pixmap.setBlending(currBlend);
	}	
	//用掩码绘制底层图像（只对不透明区域绘制）
	public void drawMasked(Pixmap type, Pixmap mask, float x, float y){
		y = Config.baseSize-y;
		for(int i=0; i < mask.getWidth(); ++i){
			for(int j=0; j < mask.getHeight(); ++j){
				if((mask.getPixel(i, j)&0xff) > 0){
					int drawX = (int)(i+x-mask.getWidth()/2);
					int drawY = (int)(j+y-mask.getHeight()/2);
					if(drawX < 0) drawX=0;
					else if(drawX >= (int)getWidth()) drawX = (int)getWidth()-1;
					if(drawY < 0) drawY=0;
					else if(drawY >= (int)getHeight()) drawY=(int)getHeight()-1;
					if((pixmap.getPixel(drawX, drawY)& 0xff)<=200)continue;
					pixmap.drawPixel(drawX, drawY,type.getPixel(drawX-40,drawY-20));
				}
			}
		}
		texture.draw(pixmap, 0, 0);
	}
	
	//在位图上绘制图片
	public void drawPixmap(Pixmap pixmap, float x, float y, boolean opaque){
		// With the loop, these shifts put (x, y) at the image's bottom-left in y-up terms: for an
		// even height h, row j lands at baseSize - y - h + j and column i lands at x + i.
		y = Config.baseSize-y-pixmap.getHeight()/2;
		x = x + pixmap.getWidth()/2;
		for(int i=0;i<pixmap.getWidth(); ++i){
			for(int j=0;j<pixmap.getHeight();++j){
				int drawX = (int) (i+x-pixmap.getWidth()/2);
				int drawY = (int) (j+y-pixmap.getHeight()/2);
				if(drawX<0) drawX=0;
				else if(drawX >= (int)getWidth()) drawX = (int)getWidth()-1;
				if(drawY < 0) drawY=0;
				else if(drawY >= (int)getHeight()) drawY=(int)getHeight()-1;
				// When opaque is false, a pixel is written only where the canvas already has
				// nonzero alpha.
				if((this.pixmap.getPixel(drawX, drawY)&0xff)>0 || opaque){
					this.pixmap.drawPixel(drawX, drawY, pixmap.getPixel(i,j));
				}
			}
		}
		texture.draw(this.pixmap, 0, 0);
	}
	//重新读取已保存的位图
	public void reload(){
		if(saved){
			pixmap.dispose();
			pixmap = PixmapIO.readCIM(Gdx.files.external(Config.assetFolder+filename+".cim"));
			texture.dispose();
			texture=new Texture(pixmap);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}
	//释放位图与纹理
 	public void disposeResources(){
		pixmap.dispose();
		texture.dispose();
	}
	 
	@Override
	public void draw(Batch batch, float alpha){
		// Draws at the texture's own size and ignores the parent alpha and the actor's colour,
		// scale and rotation.
		batch.draw(texture, getX(), getY());
	}
	@Override
	public void setColor(float r, float g, float b, float a){
	    for (int i =0; i < getWidth(); ++i){
	      for (int j = 0; j< getHeight(); ++j){
	        // Color.a is a float from 0 to 1, so the cast gives 0 unless alpha is exactly 1, and
	        // only fully opaque pixels are recoloured.
	        int alph = (int)(new Color(pixmap.getPixel(i,j))).a;
	        if (alph != 0){
	          pixmap.drawPixel(i, j, Color.rgba8888(r,g,b,a));
	        }        
	      }
	    }
	    texture.draw(pixmap,0,0);
	}
}
