// Stand-in for the FirebaseUI storage image loader: opens an ImageModel as the stream the image
// loader decodes.
package loaders;

import com.bumptech.glide.Registry;

import java.io.IOException;
import java.io.InputStream;

import models.ImageModel;

public class ImageModelLoader implements Registry.Loader<ImageModel, InputStream> {

    @Override
    public InputStream load(ImageModel model) throws IOException {
        return model.open();
    }

    public static class Factory implements Registry.LoaderFactory<ImageModel, InputStream> {

        @Override
        public Registry.Loader<ImageModel, InputStream> build(Registry registry) {
            return new ImageModelLoader();
        }
    }
}
