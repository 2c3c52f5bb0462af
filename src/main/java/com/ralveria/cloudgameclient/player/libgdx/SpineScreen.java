/*
 * Draws a libGDX loading screen: a background image, a looping Spine skeleton, and one centered
 * title that changes every 2.5 seconds with a slide-and-fade transition. The constructor loads the
 * atlas, skeleton and background texture, so it needs a live graphics context. setData must run
 * before the first render, because it creates the font and layout that render reads.
 */
package com.ralveria.cloudgameclient.player.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.List;

public class SpineScreen implements Screen {
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private SkeletonRenderer<Batch> renderer;
	private TextureAtlas atlas;
	private Skeleton skeleton;
	private AnimationState state;
	private GlyphLayout layout;
	private BitmapFont bitmapFont;
	private Texture textureBackGroud;
	private Image  imgBackGround;
	
	

	/**
	 * Titles shown in turn; setData replaces them, and the font holds glyphs only for the current
	 * set.
	 */
	private String[] titleStr = {"【请稍等，正在初始化游戏...】","【使用手柄时，同时按下RB+Back键，可快速退出游戏】","【关注微信公众号示例频道，获取更多资讯】"};
	private int titleIndex = 0;
	private int titleIndexLast = 0;
	private boolean startChangeAni = false;
	/**
	 * Baseline y in pixels of the settled title; with the y-up camera, larger values sit higher on
	 * screen.
	 */
	private final int titlePosY = 150;
	private final int titleInterval = 20;
	private int changeAniCount = 0;
	private long curTime = 0;
	/**
	 * Transition length counted in render calls, not milliseconds.
	 */
	private final int startChangeAniTime = 30;
	/**
	 * Milliseconds each title stays before the next one is chosen.
	 */
	private final int intervalTime = 2500;

	@Override
	public void show() {
	}

	public SpineScreen() {
		camera = new OrthographicCamera();
		batch = new SpriteBatch();
		renderer = new SkeletonRenderer<Batch>();
		renderer.setPremultipliedAlpha(false);
		atlas = new TextureAtlas(Gdx.files.internal("spineboy/skeleton.atlas"));
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(1f);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files
				.internal("spineboy/skeleton.json"));
		skeleton = new Skeleton(skeletonData);
		// Places the skeleton a quarter of its size left of and below screen center: on a
		// 1280-wide screen, a 400-wide skeleton sits at x 540.
		int x = Gdx.graphics.getWidth() / 2
				- (int) (skeletonData.getWidth() / 4);
		int y = Gdx.graphics.getHeight() / 2
				- (int) (skeletonData.getHeight() / 4);
		skeleton.setPosition(x, y);
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		state = new AnimationState(stateData);
		// Loops the clip on track 0 and queues the same looping clip after it with no delay.
		state.setAnimation(0, "animation", true);
		state.addAnimation(0, "animation", true, 0.0f);
		state.setTimeScale(1);

		
		textureBackGroud = new Texture(Gdx.files.internal("spineboy/startgame_back.png"),false);
		textureBackGroud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgBackGround = new Image(new TextureRegion(textureBackGroud));
		imgBackGround.setPosition(0, 0);
		
		curTime = System.currentTimeMillis();
	}

	@Override
	public void render(float delta) {
		state.update(Gdx.graphics.getDeltaTime());
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		state.apply(skeleton);
		skeleton.updateWorldTransform();
		camera.update();
		batch.getProjectionMatrix().set(camera.combined);
		batch.begin(); 
		
		imgBackGround.draw(batch, 1);
		
		renderer.draw(batch, skeleton);

		

		// The int cast applies to the elapsed milliseconds before the division: 6000 ms gives 6000
		// / 2500 = 2, then 2 % 3 = 2. A cast that wraps to negative would give a negative index,
		// which the next check clamps to 0.
		titleIndex = (int) (System.currentTimeMillis() - curTime) / intervalTime
				% titleStr.length;
		if (titleIndex < 0) {
			titleIndex = 0;
		} 
		// A changed index starts one transition from titleIndexLast to whatever titleIndex holds
		// while it runs.
		if(!startChangeAni && titleIndex != titleIndexLast){
			startChangeAni = true;
		}
		if(startChangeAni){
			// Slide the old title up and fade it out while the new one slides in
			changeAniCount++;
			// The offset grows linearly up to one line height plus the 20-pixel gap. With a height
			// of 40 at frame 15 it is 30, which puts the old title at y 180 and the new one at y
			// 120, each at alpha 0.5.
			float iSubPosY = (layout.height+titleInterval)*changeAniCount/startChangeAniTime;
			float  fDrawY = titlePosY + iSubPosY;
			layout.setText(bitmapFont, titleStr[titleIndexLast]);
			float oldColorA = bitmapFont.getColor().a ;
			bitmapFont.getColor().a = (1.0f - changeAniCount*1.0f/startChangeAniTime);
			bitmapFont.draw(batch, titleStr[titleIndexLast],
					Gdx.graphics.getWidth() / 2 - layout.width / 2, fDrawY);
			// The new title starts one line step below the baseline and reaches titlePosY exactly
			// on the last frame.
			fDrawY = titlePosY  -(layout.height+titleInterval) + iSubPosY;
			layout.setText(bitmapFont, titleStr[titleIndex]);
			bitmapFont.getColor().a = changeAniCount*1.0f/startChangeAniTime;
			bitmapFont.draw(batch, titleStr[titleIndex],
					Gdx.graphics.getWidth() / 2 - layout.width / 2, fDrawY);
			// Restores the alpha, because the font color object is shared by later draws.
			bitmapFont.getColor().a = oldColorA;
			// On the last frame, the new title becomes the settled one and counting restarts.
			if(changeAniCount >= startChangeAniTime){
				titleIndexLast = titleIndex;
				changeAniCount = 0;
				startChangeAni =false;
			}
		}else{
			layout.setText(bitmapFont, titleStr[titleIndex]);
			float fDrawY = titlePosY;
			bitmapFont.draw(batch, titleStr[titleIndex],
					Gdx.graphics.getWidth() / 2 - layout.width / 2, fDrawY);
		}
		
		
		
		batch.end(); 
	}

	@Override
	public void resize(int width, int height) {
		// Resets the camera to the current screen size with y pointing up.
		camera.setToOrtho(false);
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		atlas.dispose();
		batch.dispose();

		bitmapFont.dispose();
		textureBackGroud.dispose();
	}
	
	// 对于一个字符串内容进行去重处理
		public static String dereplication(String str) {
			// Keeps the first occurrence of each char in its original order, so "abca" becomes
			// "abc" and an empty string stays empty.
			List<String> data = new ArrayList<String>();
			for (int i = 0; i < str.length(); i++) {
				String setStr = str.substring(i, i + 1);
				if (!data.contains(setStr)) {
					data.add(setStr);
				}
			}
			String result = "";
			for (String aData : data) {
				result += aData;
			}
			return result;
		}
		
		/**
		 * An empty array changes nothing. Otherwise the titles are copied and a 40-pixel font is
		 * built holding only the characters they use, and any earlier font is disposed.
		 */
		public void setData(String[] data){
			if(data.length > 0 ){
				titleStr = data.clone();
				FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
				param.size = 40;
				param.characters = "";
				for(int i=0;i<data.length;i++){
					param.characters += titleStr[i];
				}
				param.characters = dereplication(param.characters);
				
				param.flip = false;
				// The generator is needed only to build the font, so it is disposed right after.
				FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("arial.ttf"));
				if (bitmapFont != null) {
					bitmapFont.dispose();
				}
				bitmapFont = generator.generateFont(param);
				generator.dispose();
				bitmapFont.setColor(Color.WHITE);
				// The layout is measured against the current title, so render has a line height
				// before its first transition.
				layout = new GlyphLayout();
				layout.setText(bitmapFont, titleStr[titleIndex]);
			}
		}
}
