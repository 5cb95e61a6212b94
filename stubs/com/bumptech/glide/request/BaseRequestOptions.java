// Stand-in for Glide's request options as the app calls them. What the stand-in uses when it
// decodes: placeholder, override (the target size: the picture is sub-sampled down to it, unless
// u(false)), format, transform, and the view's scale type that b, c, d, k, l, m choose
// (centre-inside, centre-crop, fit-centre, centre, fit-xy, fit-start). diskCacheStrategy,
// downsample, priority, set and decode are kept with the options only. lock() locks the options
// (isLocked) against changes, z sets that lock.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    public boolean isLocked;
    public int placeholder;
    public int width = -1;
    public int height = -1;
    public ImageView.ScaleType scaleType;
    public Transformation<Bitmap> transformation;
    public DecodeFormat format;
    public Boolean downsample;
    public DiskCacheStrategy diskCache;
    public DownsampleStrategy downsampleStrategy;
    public Priority priority;
    public Class<?> resourceClass;
    public Map<Option<?>, Object> options = new HashMap<>();

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    protected final T change() {
        if (isLocked) {
            throw new IllegalStateException("These options are locked: change a copy (e_4())");
        }
        return self();
    }

    /** Applies the options set in o on top of these. */
    public T a(BaseRequestOptions<?> o) {
        change();
        if (o.placeholder != 0) placeholder = o.placeholder;
        if (o.width > 0) {
            width = o.width;
            height = o.height;
        }
        if (o.scaleType != null) scaleType = o.scaleType;
        if (o.transformation != null) transformation = o.transformation;
        if (o.format != null) format = o.format;
        if (o.downsample != null) downsample = o.downsample;
        if (o.diskCache != null) diskCache = o.diskCache;
        if (o.downsampleStrategy != null) downsampleStrategy = o.downsampleStrategy;
        if (o.priority != null) priority = o.priority;
        if (o.resourceClass != null) resourceClass = o.resourceClass;
        options.putAll(o.options);
        return self();
    }

    private T scale(ImageView.ScaleType type) {
        change().scaleType = type;
        return self();
    }

    public T b() {
        return scale(ImageView.ScaleType.CENTER_INSIDE);
    }

    public T c() {
        return scale(ImageView.ScaleType.CENTER_CROP);
    }

    public T d() {
        return scale(ImageView.ScaleType.FIT_CENTER);
    }

    public T k() {
        return scale(ImageView.ScaleType.CENTER);
    }

    public T l() {
        return scale(ImageView.ScaleType.FIT_XY);
    }

    public T m() {
        return scale(ImageView.ScaleType.FIT_START);
    }

    /** An unlocked copy. */
    @SuppressWarnings("unchecked")
    public T e_4() {
        try {
            BaseRequestOptions<T> copy = (BaseRequestOptions<T>) super.clone();
            copy.isLocked = false;
            copy.options = new HashMap<>(options);
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public T decode(Class<?> resourceClass) {
        change().resourceClass = resourceClass;
        return self();
    }

    public T downsample(DownsampleStrategy strategy) {
        change().downsampleStrategy = strategy;
        return self();
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        change().diskCache = strategy;
        return self();
    }

    public T lock() {
        isLocked = true;
        return self();
    }

    public T override(int width, int height) {
        change();
        this.width = width;
        this.height = height;
        return self();
    }

    public T placeholder(int resourceId) {
        change().placeholder = resourceId;
        return self();
    }

    public T priority(Priority priority) {
        change().priority = priority;
        return self();
    }

    public <Y> T set(Option<Y> option, Y value) {
        change().options.put(option, value);
        return self();
    }

    public T format(DecodeFormat format) {
        change().format = format;
        return self();
    }

    public T u(boolean allow) {
        change().downsample = allow;
        return self();
    }

    public T transform(Transformation<Bitmap> transformation) {
        return transform(transformation, true);
    }

    /** Sets the transformation; a non-required one is only kept when none is set yet. */
    public T transform(Transformation<Bitmap> transformation, boolean required) {
        change();
        if (required || this.transformation == null) {
            this.transformation = transformation;
        }
        return self();
    }

    public T z(boolean isLocked) {
        isLocked = isLocked;
        return self();
    }
}
