// Stand-in for the FirebaseUI storage image loader (it needs Firebase Storage, which is not served):
// opens a storage reference as the stream the image loader decodes.
package com.firebase.ui.storage.images;

import com.bumptech.glide.Registry;

import java.io.IOException;
import java.io.InputStream;

import com.google.firebase.storage.StorageReference;

public class FirebaseImageLoader implements Registry.Loader<StorageReference, InputStream> {

    @Override
    public InputStream load(StorageReference model) throws IOException {
        return model.open();
    }

    public static class Factory implements Registry.LoaderFactory<StorageReference, InputStream> {

        @Override
        public Registry.Loader<StorageReference, InputStream> build(Registry registry) {
            return new FirebaseImageLoader();
        }
    }
}
