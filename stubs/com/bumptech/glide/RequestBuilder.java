// Stand-in for Glide's RequestBuilder under its public name: the class of the builders j_2 makes.
package com.bumptech.glide;

import android.content.Context;

public class RequestBuilder<T> extends i_2<T> {

    public RequestBuilder(c_2 glide, j_2 requestManager, Class<T> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
