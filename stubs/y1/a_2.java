// Stand-in for Glide's request options as the app calls them. What the stand-in uses when it
// decodes: p placeholder, o target size (the picture is sub-sampled down to it, unless
// u(false)), t decode format, v/w transformation, and the view's scale type that b, c, d, k, l, m
// choose (centre-inside, centre-crop, fit-centre, centre, fit-xy, fit-start). h, g, q, s, f are
// kept with the options only. j() locks the options (E) against changes, z sets that lock.
package y1;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public abstract class a_2<T extends a_2<T>> implements Cloneable {
    public boolean E;
    public int placeholder;
    public int width = -1;
    public int height = -1;
    public ImageView.ScaleType scaleType;
    public g1.h_2<Bitmap> transformation;
    public g1.c_2 format;
    public Boolean downsample;
    public p1.k_2 diskCache;
    public i1.k_2 downsampleStrategy;
    public com.bumptech.glide.g_2 priority;
    public Class<?> resourceClass;
    public Map<g1.d_2<?>, Object> options = new HashMap<>();

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    protected final T change() {
        if (E) {
            throw new IllegalStateException("These options are locked: change a copy (e_4())");
        }
        return self();
    }

    /** Applies the options set in o on top of these. */
    public T a(a_2<?> o) {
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
            a_2<T> copy = (a_2<T>) super.clone();
            copy.E = false;
            copy.options = new HashMap<>(options);
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public T f(Class<?> resourceClass) {
        change().resourceClass = resourceClass;
        return self();
    }

    public T g(i1.k_2 strategy) {
        change().downsampleStrategy = strategy;
        return self();
    }

    public T h(p1.k_2 strategy) {
        change().diskCache = strategy;
        return self();
    }

    public T j() {
        E = true;
        return self();
    }

    public T o(int width, int height) {
        change();
        this.width = width;
        this.height = height;
        return self();
    }

    public T p(int resourceId) {
        change().placeholder = resourceId;
        return self();
    }

    public T q(com.bumptech.glide.g_2 priority) {
        change().priority = priority;
        return self();
    }

    public <Y> T s(g1.d_2<Y> option, Y value) {
        change().options.put(option, value);
        return self();
    }

    public T t(g1.c_2 format) {
        change().format = format;
        return self();
    }

    public T u(boolean allow) {
        change().downsample = allow;
        return self();
    }

    public T v(g1.h_2<Bitmap> transformation) {
        return w(transformation, true);
    }

    /** Sets the transformation; a non-required one is only kept when none is set yet. */
    public T w(g1.h_2<Bitmap> transformation, boolean required) {
        change();
        if (required || this.transformation == null) {
            this.transformation = transformation;
        }
        return self();
    }

    public T z(boolean isLocked) {
        E = isLocked;
        return self();
    }
}
