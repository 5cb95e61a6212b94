package galsalor.android.echeck.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import loaders.ImageModelLoader;

import models.ImageModel;

import modules.ImageModule;

/**
 * Passes ImageModelLoader.Factory to the registry for the ImageModel and InputStream types.
 */
public class GlideModule extends ImageModule {

        @Override
        public void applyOptions(Context context, Glide glide, Registry registry) {
            registry.c(ImageModel.class, InputStream.class, new ImageModelLoader.Factory());
        }


}
