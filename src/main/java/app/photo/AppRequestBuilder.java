/*
 * Glide request builder subclass whose overrides mostly call the superclass and cast the result
 * back to AppRequestBuilder, so a chain of option calls keeps this type and the app's load
 * overrides stay reachable. Instances come from AppRequestManager.as, which passes the Glide
 * instance, the owning manager, the resource class and the context into the constructor. Two
 * overrides act on their own: lock sets the locked flag without calling the superclass, and
 * transform forwards to the two-argument overload with true.
 */
package app.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;


/**
 * Each cast assumes the superclass call returned this builder or a copy of it; a result of another
 * runtime type would fail with ClassCastException.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    @Override
    public AppRequestBuilder<TranscodeType> a(BaseRequestOptions<?> options) {
        // Same delegation as apply below, reached under the superclass's short method name.
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The returned copy is cast to this type; the copy is what e_4 hands back, leaving the
        // original builder untouched.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e_4() {
        // Goes through the overridden clone so the result keeps the AppRequestBuilder type rather
        // than the base builder type.
        return clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        // Uses loadGeneric rather than super.load, so only the model is recorded and nothing else
        // the base load(String) might add is applied.
        return (AppRequestBuilder<TranscodeType>) loadGeneric(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        // Cast through the raw type, so the TranscodeType parameter is not checked here.
        return (AppRequestBuilder) loadGeneric(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbRequest) {
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(thumbRequest);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k() {
        return (AppRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int placeholderResourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(placeholderResourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> format(DecodeFormat format) {
        return (AppRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public <T> AppRequestBuilder<TranscodeType> set(Option<T> option, T value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // The true argument is passed to the two-argument transform overload, which applies the
        // transformation to bitmap results.
        return (AppRequestBuilder<TranscodeType>) transform(transformation, true);
    }

    @Override
    public AppRequestBuilder<TranscodeType> u(boolean allow) {
        return (AppRequestBuilder<TranscodeType>) super.u(allow);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public AppRequestBuilder<TranscodeType> l() {
        return  (AppRequestBuilder<TranscodeType>)super.l();
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return  (AppRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> m() {
        return (AppRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    public AppRequestBuilder<TranscodeType> lock() {
        // Sets the inherited flag and returns this without calling the superclass lock.
        isLocked = true;
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class clazz) {
        return (AppRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public AppRequestBuilder<TranscodeType> z(boolean isLocked) {
        return (AppRequestBuilder<TranscodeType>) super.z(isLocked);
    }

    /**
     * The transcode class fixes the resource type the builder produces, for example Bitmap.class
     * when reached through asBitmap.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass,
                      Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
