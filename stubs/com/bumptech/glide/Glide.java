// Stand-in for Glide under its public name: the class of the shared instance of c_2.
package com.bumptech.glide;

import android.content.Context;

public final class Glide extends c_2 {

    Glide(Context context) {
        super(context);
    }
}
