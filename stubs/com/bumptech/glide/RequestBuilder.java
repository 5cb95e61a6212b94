// Stand-in for Glide's RequestBuilder: into(view) shows the placeholder, then opens the model (a
// registered loader's model such as a storage reference, a File, a path or URI String, a Uri, a
// resource id), decodes it with BitmapFactory off the main thread and sets it on the view on the
// main thread; a thumbnail request (thumbnail) is shown first, and stays when the main one fails.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    public final Glide glide;
    public final RequestManager requestManager;
    public final Class<TranscodeType> transcodeClass;
    public final Context context;
    public Object model;
    public RequestListener<TranscodeType> listener;
    public RequestBuilder<TranscodeType> thumbnail;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        if (requestManager.options != null) {
            super.a(requestManager.options);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public RequestBuilder<TranscodeType> clone() {
        return super.e_4();
    }

    /** Applies the options on top of this request's. */
    public RequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return super.a(options);
    }

    public RequestBuilder<TranscodeType> loadGeneric(Object model) {
        change().model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        return loadGeneric(model);
    }

    public RequestBuilder<TranscodeType> load(String path) {
        return loadGeneric(path);
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        change().listener = listener;
        return this;
    }

    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbRequest) {
        change().thumbnail = thumbRequest;
        return this;
    }

    /**
     * Unlike Glide, this stub does not check that it is called on the main thread and does not
     * clear an earlier load into the same view. Two calls can therefore both set the view, in
     * whatever order their decodes finish. It also returns nothing, where Glide returns the view
     * target.
     */
    public void into(final ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        final RequestBuilder<TranscodeType> request = clone();
        glide.decoder.execute(() -> {
            if (request.thumbnail != null) {
                request.thumbnail.deliver(view);
            }
            request.deliver(view);
        });
    }

    private void deliver(final ImageView view) {
        Object resource = null;
        Exception error = null;
        try {
            resource = decode();
        } catch (Exception e) {
            error = e;
        }
        final Object result = resource;
        final Exception failure = error;
        new Handler(Looper.getMainLooper()).post(() -> show(view, result, failure));
    }

    @SuppressWarnings("unchecked")
    private void show(ImageView view, Object result, Exception failure) {
        if (result == null) {
            if (listener == null || !listener.onLoadFailed(failure, model)) {
                Log.w("Glide", "Load failed for " + model, failure);
            }
            return;
        }
        if (listener != null && listener.onResourceReady((TranscodeType) result, model)) {
            return;
        }
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        if (result instanceof Bitmap) {
            view.setImageBitmap((Bitmap) result);
        } else {
            view.setImageDrawable((Drawable) result);
        }
    }

    private Object decode() throws IOException {
        byte[] bytes;
        try (InputStream in = open()) {
            bytes = in.readAllBytes();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 && height > 0 && !Boolean.FALSE.equals(downsample)) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inSampleSize = sample;
            opts.inJustDecodeBounds = false;
        }
        if (format != null) {
            opts.inPreferredConfig = format.config;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }
        if (transformation != null) {
            bitmap = transformation.transform(bitmap);
        }
        if (Drawable.class.isAssignableFrom(transcodeClass)) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return bitmap;
    }

    private InputStream open() throws IOException {
        InputStream registered = glide.registry.open(model, InputStream.class);
        if (registered != null) {
            return registered;
        }
        Object source = model;
        if (source instanceof String) {
            Uri uri = Uri.parse((String) source);
            // An http or https string becomes a Uri here and goes to the content resolver, which
            // cannot open those schemes. Glide fetches such a string over the network.
            source = uri.getScheme() == null ? new File((String) source) : uri;
        }
        if (source instanceof File) {
            return new FileInputStream((File) source);
        }
        if (source instanceof Uri) {
            return context.getContentResolver().openInputStream((Uri) source);
        }
        if (source instanceof Integer) {
            return context.getResources().openRawResource((Integer) source);
        }
        throw new FileNotFoundException("No loader for " + model);
    }
}
