package galsalor.android.echeck.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import modules.ImageModule;

/**
 * Passes FirebaseImageLoader.Factory to the registry for the StorageReference and InputStream types.
 */
public class GlideModule extends ImageModule {

        @Override
        public void applyOptions(Context context, Glide glide, Registry registry) {
            registry.c(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
        }


}
