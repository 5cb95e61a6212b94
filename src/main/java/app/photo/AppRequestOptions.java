/*
 * Glide request options subclass whose overrides mostly call the superclass and cast the result
 * back to AppRequestOptions, so a chain of option calls keeps this type. AppRequestManager relies
 * on applyTyped to turn any options object into this type before storing it. Three members act on
 * their own: lock sets the locked flag directly, transform forwards to the two-argument overload
 * with true, and clone returns the copy made by e_4.
 */
package app.photo;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions {

    /**
     * Merges another options object into this one through the superclass merge and returns the
     * result cast to this type.
     */
    public AppRequestOptions applyTyped(BaseRequestOptions<?> o) {
        // Has the same body as a below; AppRequestManager calls this name when it converts plain
        // options.
        return (AppRequestOptions) super.a(o);
    }

    @Override
    public AppRequestOptions e_4() {
        return (AppRequestOptions) super.e_4();
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions a(BaseRequestOptions<?> o) {
        return (AppRequestOptions) super.a(o);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        // Forwards with true to the two-argument overload, which applies the transformation to
        // bitmap results.
        return (AppRequestOptions) transform(transformation, true);
    }

    @Override
    public AppRequestOptions lock() {
        // Marks the options locked by setting the inherited flag, without calling the superclass
        // lock.
        isLocked = true;
        return this;
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy b) {
        return (AppRequestOptions) super.diskCacheStrategy(b);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public AppRequestOptions format(DecodeFormat decodeFormat) {
        return (AppRequestOptions) super.format(decodeFormat);
    }

    @Override
    public <T> AppRequestOptions set(Option<T> option, T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public AppRequestOptions m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public AppRequestOptions decode(Class cl) {
        return (AppRequestOptions) super.decode(cl);
    }

    @Override
    public AppRequestOptions z(boolean isLocked) {
        return (AppRequestOptions) super.z(isLocked);
    }

    @Override
    public AppRequestOptions u(boolean b) {
        return (AppRequestOptions) super.u(b);
    }

    @Override
    public Object clone() {
        // clone is routed through e_4, so it returns the same kind of copy as e_4.
        return (AppRequestOptions) super.e_4();
    }
}
