// Stand-in for the image loader's app module: the image loader creates the module named in the
// manifest (a <meta-data> whose name is the class and whose value is "GlideModule") and lets it
// register its loaders.
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class AppGlideModule {

    public abstract void registerComponents(Context context, Glide glide, Registry registry);
}
