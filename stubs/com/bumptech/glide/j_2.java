// Stand-in for Glide's RequestManager: makes the request builders of a context, with the default
// options t sets.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class j_2 {
    /** Options of the bitmap requests. */
    public static final y1.f_2 v = new y1.f_2().f(Bitmap.class).j();

    public final c_2 l;
    public final v1.h_2 lifecycle;
    public final v1.m_2 treeNode;
    public final Context m;
    public y1.f_2 options;

    public j_2(c_2 glide, v1.h_2 lifecycle, v1.m_2 treeNode, Context context) {
        this.l = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.m = context;
    }

    /** Sets the options every new request of this manager starts with. */
    public void t(y1.f_2 options) {
        this.options = options.e_4().j();
    }

    public <R> i_2<R> l(Class<R> resourceClass) {
        return new RequestBuilder<>(l, this, resourceClass, m);
    }

    public i_2<Bitmap> m() {
        return l(Bitmap.class).B_2(v);
    }

    public i_2<Drawable> n() {
        return l(Drawable.class);
    }

    public i_2<Drawable> p(Object model) {
        return n().H(model);
    }

    public i_2<Drawable> q(String path) {
        return n().I(path);
    }
}
