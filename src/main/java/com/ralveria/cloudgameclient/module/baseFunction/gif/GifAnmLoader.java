/*
 * Loads a GIF into a DspAnimation for libGDX's AssetManager in two steps. First, loadAsync reads
 * the file's bytes into the decoder on a worker thread and records the status. Then loadSync, on
 * the rendering thread, builds the animation from what the decoder holds. The decoder and
 * readStatus are kept by the loader between the two calls, so each loadSync uses the result of the
 * latest loadAsync.
 */
package com.ralveria.cloudgameclient.module.baseFunction.gif;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;

public class GifAnmLoader extends AsynchronousAssetLoader<DspAnimation, GifAnmLoader.GifAnmParameter>{
    int readStatus = -1;
    GifDecoderOptimized decoder = new GifDecoderOptimized();
    Logger log = new Logger("GifAnmLoader", Logger.INFO);

    public GifAnmLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public DspAnimation loadSync(AssetManager manager, String fileName, FileHandle file, GifAnmParameter parameter) {
        log.info(fileName+" :loadsync");
        DspAnimation gifdspAnimation = null;
        // readStatus starts at -1, so only a read that returned 0 produces an animation; any other
        // status returns null.
        if(0 != readStatus) {
            return gifdspAnimation;
        }

        GifAnmParameter gifParam = parameter;
        // Without a parameter, the animation plays in GifAnmParameter's default LOOP mode.
        if(null == gifParam){
            gifParam = new GifAnmParameter();
        }
        gifdspAnimation = decoder.loadAnimation(gifParam.playMode);
        return gifdspAnimation;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, GifAnmParameter parameter) {
        log.info(fileName+" :loadAsync");
        readStatus = decoder.read(file.readBytes());
        log = new Logger("LoadGif", Logger.DEBUG);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, GifAnmParameter parameter) {
        return null;
    }

    public static class GifAnmParameter extends AssetLoaderParameters<DspAnimation> {
        public Animation.PlayMode playMode = Animation.PlayMode.LOOP;
    }
}
