// Stand-in for Glide's DecodeFormat: the bitmap configuration to decode into.
package g1;

import android.graphics.Bitmap;

public enum c_2 {
    PREFER_ARGB_8888(Bitmap.Config.ARGB_8888),
    PREFER_RGB_565(Bitmap.Config.RGB_565);

    public final Bitmap.Config config;

    c_2(Bitmap.Config config) {
        this.config = config;
    }
}
