package app.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.j_2;

public class AppRequestManager extends j_2 {

    public AppRequestManager(
        com.bumptech.glide.c_2 glide,
        v1.h_2 lifecycle,
        v1.m_2 treeNode,
        Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void t(y1.f_2 options) {
        if (!(options instanceof AppRequestOptions)) {
            options = new AppRequestOptions().applyTyped(options);
        }
        super.t(options);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> l(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(l, this, resourceClass, m);
    }

    @Override
    public AppRequestBuilder<Bitmap> m() {
        return (AppRequestBuilder<Bitmap>) l(Bitmap.class).B_2(j_2.v);
    }

    @Override
    public AppRequestBuilder<Drawable> n() {
        return (AppRequestBuilder<Drawable>) super.n();
    }

    @Override
    public AppRequestBuilder<Drawable> p(Object model) {
        return (AppRequestBuilder<Drawable>) n().H(model);
    }

    @Override
    public AppRequestBuilder<Drawable> q(String string) {
        return (AppRequestBuilder<Drawable>) n().I(string);
    }
}
