/*
 * A libGDX Animation of TextureRegions that also implements Disposable, so that unloading it
 * through an AssetManager frees its textures.
 */
package com.ralveria.cloudgameclient.module.baseFunction.gif;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class DspAnimation extends Animation<TextureRegion> implements Disposable{
    public DspAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames) {
        super(frameDuration, keyFrames);
    }

    public DspAnimation(float frameDuration, Array<TextureRegion> texReg, PlayMode playType) {
        super(frameDuration, texReg, playType);
    }

    @Override
    public void dispose() {
        TextureRegion trs[] = getKeyFrames();
        for (TextureRegion tr : trs){
            // The animation owns its frames' Textures; after dispose, none of its key frames can
            // be drawn.
            tr.getTexture().dispose();
        }
    }
}
