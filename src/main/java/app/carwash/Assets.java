/*
 * Loads the game's texture atlases and audio through one shared AssetManager and exposes them as
 * static fields that the rest of the program reads directly. The work runs in three steps. First,
 * loadAll queues every file. Next, the manager loads them. Then the bind methods fetch each loaded
 * object by the same key and cut the atlases into named regions and region arrays. Because get
 * only returns finished assets, binding must wait until loading completes, and dispose expects
 * every atlas and sound field to have been bound.
 */
package app.carwash;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Assets {
	//Asset管理器
	public static AssetManager assetManager;
	//贴图资源
	public static TextureAtlas.AtlasRegion bgXiche,finishLine,completeBg,colorRegion,
			haimian,mabu,maojin,danzi,penhuishuazi,penqishuazi,penshui,shuiqiang,penwu,tip,shuaziyanse,title,qicheshuidi,
			selectcar,yansedizi,yansekuai,haimianzhijia,henggan,pentou,dagunshua,bgAuto,ring,cajin,dashboard,point,bgZhezhao,zhezhao,bubble;
	/**
	 * Each array's length caps how many regions loadRegions may write into it: a size larger than
	 * the length throws, and a name the atlas lacks leaves a null slot.
	 */
	public static TextureAtlas.AtlasRegion[] animFrames=new TextureAtlas.AtlasRegion[8], loadingFrames=new TextureAtlas.AtlasRegion[2],
			playButtons=new TextureAtlas.AtlasRegion[2],	rateButtons=new TextureAtlas.AtlasRegion[2],
			backButtons=new TextureAtlas.AtlasRegion[2], nextButtons=new TextureAtlas.AtlasRegion[2], soundButtons=new TextureAtlas.AtlasRegion[3],
			danziButtons=new TextureAtlas.AtlasRegion[2],	haimianButtons=new TextureAtlas.AtlasRegion[2],maojinButtons=new TextureAtlas.AtlasRegion[2],
			penwuButtons=new TextureAtlas.AtlasRegion[2], penshuiButtons=new TextureAtlas.AtlasRegion[2],setAButtons=new TextureAtlas.AtlasRegion[2],
			setBButtons=new TextureAtlas.AtlasRegion[2],	setCButtons=new TextureAtlas.AtlasRegion[2],setDButtons=new TextureAtlas.AtlasRegion[2],
			huanlunButtons=new TextureAtlas.AtlasRegion[2], shuaziButtons=new TextureAtlas.AtlasRegion[2], wenshenButtons=new TextureAtlas.AtlasRegion[2],
			yinzhangButtons=new TextureAtlas.AtlasRegion[2], closeButtons=new TextureAtlas.AtlasRegion[2],cameraButtons=new TextureAtlas.AtlasRegion[2], 
			mailButtons=new TextureAtlas.AtlasRegion[2],homeButtons=new TextureAtlas.AtlasRegion[2],	retryButtons=new TextureAtlas.AtlasRegion[2],
			speedUpButtons=new TextureAtlas.AtlasRegion[2], speedDownButtons=new TextureAtlas.AtlasRegion[2],carFrames=new TextureAtlas.AtlasRegion[20],
			dianFrames=new TextureAtlas.AtlasRegion[2],jiantoulFrames=new TextureAtlas.AtlasRegion[2],jiantourFrames=new TextureAtlas.AtlasRegion[2],
			selectCarBarFrames=new TextureAtlas.AtlasRegion[2],cheFrames=new TextureAtlas.AtlasRegion[20],
			lzFrames=new TextureAtlas.AtlasRegion[20],phFrames=new TextureAtlas.AtlasRegion[20],penshuiganFrames=new TextureAtlas.AtlasRegion[2],
			wujianFrames=new TextureAtlas.AtlasRegion[20];
			
	//Atlas定义
	public static TextureAtlas loadingAtlas, buttonAtlas,che1Atlas,che2Atlas,xiangkuangAtlas,xiaokuangAtlas,zhijiaAtlas,otherAtlas;

	//音频资源
	public static Music bgMusic,showerMusic;
	public static Sound ranfaSound,mainButtonSound,subButtonSound,cameraSound;

	//加载全部的资源
	public static void loadAll(){
		ImageUtils.initialize();
		assetManager = new AssetManager();
		loadTextures();
		// Audio joins the same queue, so one loading pass covers images and sound; the next call
		// hands the manager to Texture so the textures it manages can be reloaded through it after
		// a graphics context loss.
		loadSounds();
		//设置Texture使用当前的资源管理
		Texture.setAssetManager(assetManager);
	}
	//导入界面区域
	public static void loadRegions(TextureAtlas atlas, TextureAtlas.AtlasRegion[] regions, String name, int size){
		// Uses a start index of 0, so regions[i] gets the region with index i.
		loadRegions(atlas, regions, name, size, 0);
	}
	//导入界面元素
	public static void loadRegions(TextureAtlas atlas, TextureAtlas.AtlasRegion[] regions, String name,
			int size, int startingIndex){
		// Fills slots 0 to size-1 from atlas indices startingIndex to startingIndex+size-1; for
		// example "anim" with size 8 and start 1 reads indices 1 to 8 into slots 0 to 7.
		for (int i = 0; i < size; ++i){
			regions[i]=atlas.findRegion(name, i+startingIndex);
		}
	}
	//导入图片
	public static void loadTextures(){
		// These keys include Config.atlasFolder, and every get in the bind methods must build the
		// identical string.
		assetManager.load(Config.atlasFolder+"loading.txt", TextureAtlas.class);
		assetManager.load(Config.atlasFolder+"anniu.txt", TextureAtlas.class);
		assetManager.load(Config.atlasFolder+"che1.txt", TextureAtlas.class);
		assetManager.load(Config.atlasFolder+"che2.txt", TextureAtlas.class);
		assetManager.load(Config.atlasFolder+"xiangkuang.txt", TextureAtlas.class);
		assetManager.load(Config.atlasFolder+"xiaokuang.txt", TextureAtlas.class);
		assetManager.load(Config.atlasFolder+"zhijia.txt", TextureAtlas.class);
		// Order here does not matter to binding, which looks each atlas up by key; loading.txt is
		// read by bindLoadingAssets and the other seven by bindTextures and bindButtons.
		assetManager.load(Config.atlasFolder+"other.txt", TextureAtlas.class);
	}
	//导入音乐
	public static void loadSounds(){
		// Sound paths carry no folder prefix, unlike the atlases, and bindSounds must use these
		// exact strings; the two Music entries are streamed while Sound entries are held in
		// memory.
		assetManager.load("sound/background.mp3", Music.class);
		assetManager.load("sound/shower.mp3", Music.class);
		assetManager.load("sound/ranfa.mp3", Sound.class);
		assetManager.load("sound/main_button.wav", Sound.class);
		assetManager.load("sound/sub_button.wav", Sound.class);
		assetManager.load("sound/camera.wav", Sound.class);
	}
		
	//绑定资源
	public static void bindAssets(){
		// Both steps call get, which throws for any file that has not finished loading.
		bindTextures();
		bindSounds();
	}
	
	/**
	 * Needs only loading.txt, so it can run as soon as that one file has loaded, ahead of
	 * bindAssets.
	 */
	public static void bindLoadingAssets(){
		loadingAtlas = assetManager.get(Config.atlasFolder+"loading.txt", TextureAtlas.class);
		// animFrames takes indices 1 to 8 and loadingFrames indices 1 and 2.
		loadRegions(loadingAtlas, animFrames, "anim", 8, 1);
		loadRegions(loadingAtlas, loadingFrames, "loading", 2, 1);
		bgXiche = loadingAtlas.findRegion("bgxiche");
	}
	//绑定图片
	public static void bindTextures(){
		bindButtons();
		//选车界面
		che1Atlas = assetManager.get(Config.atlasFolder+"che1.txt", TextureAtlas.class);
		che2Atlas = assetManager.get(Config.atlasFolder+"che2.txt", TextureAtlas.class);	
		// The twenty car frames are split over two atlases: che1 supplies indices 1 to 10 into
		// slots 0 to 9.
		loadRegions(che1Atlas, carFrames,"car",10,1);
		// che2 continues with indices 11 to 20 into slots 10 to 19, hence i+1 rather than a call
		// with a start index.
		for (int i = 10; i < 20; ++i){
			carFrames[i]=che2Atlas.findRegion("car",i+1);
		}		
		xiangkuangAtlas = assetManager.get(Config.atlasFolder+"xiangkuang.txt", TextureAtlas.class);
		// These four arrays use the overload without a start index, so their region indices begin
		// at 0, unlike cheFrames, which begins at 1.
		loadRegions(xiangkuangAtlas,dianFrames,"dian",2);
		loadRegions(xiangkuangAtlas,jiantoulFrames,"jiantoul",2);
		loadRegions(xiangkuangAtlas,jiantourFrames,"jiantour",2);
		loadRegions(xiangkuangAtlas,selectCarBarFrames,"selectcarbar",2);//车切换栏	
		loadRegions(xiangkuangAtlas,cheFrames,"che",20,1);//汽车
		selectcar = xiangkuangAtlas.findRegion("selectcar");
		xiaokuangAtlas = assetManager.get(Config.atlasFolder+"xiaokuang.txt", TextureAtlas.class);
		// Each of these three sets reads indices 1 to 20 into slots 0 to 19, the same layout as
		// carFrames and cheFrames.
		loadRegions(xiaokuangAtlas,lzFrames,"lz",20,1);
		loadRegions(xiaokuangAtlas,phFrames,"ph",20,1);
		loadRegions(xiaokuangAtlas,wujianFrames,"wujian",20,1);
		yansedizi = xiaokuangAtlas.findRegion("yansedizi");
		yansekuai = xiaokuangAtlas.findRegion("yansekuai");		
		//洗车界面
		zhijiaAtlas = assetManager.get(Config.atlasFolder+"zhijia.txt", TextureAtlas.class);
		haimianzhijia = zhijiaAtlas.findRegion("haimianzhijia");
		henggan = zhijiaAtlas.findRegion("henggan");
		pentou = zhijiaAtlas.findRegion("pentou");
		dagunshua = zhijiaAtlas.findRegion("dagunshua");
		zhezhao = zhijiaAtlas.findRegion("zhezhao");
		loadRegions(zhijiaAtlas,penshuiganFrames,"penshuigan",2);
		//其他散图
		otherAtlas = assetManager.get(Config.atlasFolder+"other.txt", TextureAtlas.class);
		dashboard = otherAtlas.findRegion("dashboard");
		point = otherAtlas.findRegion("point");
		completeBg = otherAtlas.findRegion("complet_bg");	
		finishLine = otherAtlas.findRegion("finish_line");
		bgAuto = otherAtlas.findRegion("bgauto");
		// The ring field takes the region named quan.
		ring = otherAtlas.findRegion("quan");
		bgZhezhao = otherAtlas.findRegion("bgzhezhao");
		bubble = otherAtlas.findRegion("bubble");
	}
	
	//绑定按钮
	public static void bindButtons(){
		buttonAtlas = assetManager.get(Config.atlasFolder+"anniu.txt", TextureAtlas.class);//从导入的Asset中得到按钮的图集
		loadRegions(buttonAtlas, playButtons,"btn_play",2);
		loadRegions(buttonAtlas, rateButtons,"btn_rate",2);
		loadRegions(buttonAtlas,backButtons,"btn_back",2);
		loadRegions(buttonAtlas, nextButtons,"btn_next",2);
		// The sound button has three regions, matching the length of soundButtons; every other
		// button array holds two.
		loadRegions(buttonAtlas,soundButtons,"btn_sound",3);
		loadRegions(buttonAtlas,danziButtons,"btn_danzi",2);
		loadRegions(buttonAtlas,haimianButtons,"btn_haimian",2);
		loadRegions(buttonAtlas,maojinButtons,"btn_maojin",2);
		loadRegions(buttonAtlas,penwuButtons,"btn_penwu",2);
		loadRegions(buttonAtlas, penshuiButtons,"btn_penshui",2);
		loadRegions(buttonAtlas,setAButtons,"btn_seta",2);
		loadRegions(buttonAtlas,setBButtons,"btn_setb",2);
		loadRegions(buttonAtlas,setCButtons,"btn_setc",2);
		loadRegions(buttonAtlas,setDButtons,"btn_setd",2);
		loadRegions(buttonAtlas, huanlunButtons,"btn_huanlun",2);
		loadRegions(buttonAtlas, shuaziButtons,"btn_shuazi",2);
		loadRegions(buttonAtlas,wenshenButtons,"btn_wenshen",2);
		loadRegions(buttonAtlas,yinzhangButtons,"btn_yinzhang",2);
		loadRegions(buttonAtlas,closeButtons,"btn_close",2);
		loadRegions(buttonAtlas,cameraButtons,"btn_camera",2);
		loadRegions(buttonAtlas,mailButtons,"btn_mail",2);
		loadRegions(buttonAtlas,homeButtons,"btn_home",2);
		loadRegions(buttonAtlas,retryButtons,"btn_retry",2);
		loadRegions(buttonAtlas,speedUpButtons,"btn_speedup",2);
		loadRegions(buttonAtlas,speedDownButtons,"btn_speeddown",2);	
		// Single regions from the button atlas, each null if the atlas has no region of that name.
		cajin = buttonAtlas.findRegion("cajin");
		colorRegion = buttonAtlas.findRegion("color");	
		haimian = buttonAtlas.findRegion("haimian");//海绵
		mabu = buttonAtlas.findRegion("mabu");//麻布
		maojin = buttonAtlas.findRegion("maojin");//毛巾
		danzi = buttonAtlas.findRegion("danzi");
		penhuishuazi = buttonAtlas.findRegion("penhuishuazi");
		penqishuazi = buttonAtlas.findRegion("penqishuazi");
		penshui = buttonAtlas.findRegion("penshui");//喷水
		shuiqiang = buttonAtlas.findRegion("shuiqiang");//水枪
		penwu = buttonAtlas.findRegion("penwu");//喷雾
		tip = buttonAtlas.findRegion("tip");//提示
		shuaziyanse = buttonAtlas.findRegion("shuaziyanse");//画笔的颜色
		title = buttonAtlas.findRegion("title");
		qicheshuidi = buttonAtlas.findRegion("qicheshuidi");
		
	}
	//绑定声音
	public static void bindSounds(){
		// Keys must equal the strings queued in loadSounds, or get throws.
		bgMusic = assetManager.get("sound/background.mp3", Music.class);
		showerMusic = assetManager.get("sound/shower.mp3", Music.class);
		ranfaSound = assetManager.get("sound/ranfa.mp3", Sound.class);
		mainButtonSound = assetManager.get("sound/main_button.wav", Sound.class);
		subButtonSound = assetManager.get("sound/sub_button.wav", Sound.class);
		cameraSound = assetManager.get("sound/camera.wav", Sound.class);
	}
	//回收各种资源
	public static void dispose(){
		// Requires loadAll, bindLoadingAssets and bindAssets to have run, since each field is
		// dereferenced here and a null one throws.
		assetManager.dispose();
		loadingAtlas.dispose();
		buttonAtlas.dispose();
		che1Atlas.dispose();
		che2Atlas.dispose();
		xiangkuangAtlas.dispose();
		xiaokuangAtlas.dispose();
		zhijiaAtlas.dispose();
		otherAtlas.dispose();
		bgMusic.dispose();
		showerMusic.dispose();
		ranfaSound.dispose();
		mainButtonSound.dispose();
		subButtonSound.dispose();
		ImageUtils.cache.dispose();
	}
}
