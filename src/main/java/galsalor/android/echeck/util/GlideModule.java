/*
 * Lets Glide load images straight from Firebase Storage, so a StorageReference can be passed
 * wherever Glide takes a model.
 */
package galsalor.android.echeck.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

/**
 * Passes FirebaseImageLoader.Factory to the registry for the StorageReference and InputStream types.
 */
public class GlideModule extends AppGlideModule {

        /**
         * Called once while Glide initialises.
         */
        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
            registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
        }


}
