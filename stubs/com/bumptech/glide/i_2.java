// Stand-in for Glide's RequestBuilder: G(view) shows the placeholder, then opens the model (a
// registered loader's model such as a storage reference, a File, a path or URI String, a Uri, a
// resource id), decodes it with BitmapFactory off the main thread and sets it on the view on the
// main thread; a thumbnail request (L) is shown first, and stays when the main one fails.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class i_2<TranscodeType> extends y1.a_2<i_2<TranscodeType>> {
    public final c_2 glide;
    public final j_2 requestManager;
    public final Class<TranscodeType> transcodeClass;
    public final Context context;
    public Object model;
    public y1.e_2<TranscodeType> listener;
    public i_2<TranscodeType> thumbnail;

    public i_2(c_2 glide, j_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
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
    public i_2<TranscodeType> clone() {
        return super.e_4();
    }

    /** Applies the options on top of this request's. */
    public i_2<TranscodeType> B_2(y1.a_2<?> options) {
        return super.a(options);
    }

    public i_2<TranscodeType> J(Object model) {
        change().model = model;
        return this;
    }

    public i_2<TranscodeType> H(Object model) {
        return J(model);
    }

    public i_2<TranscodeType> I(String path) {
        return J(path);
    }

    public i_2<TranscodeType> A(y1.e_2<TranscodeType> listener) {
        change().listener = listener;
        return this;
    }

    public i_2<TranscodeType> L(i_2<TranscodeType> thumbRequest) {
        change().thumbnail = thumbRequest;
        return this;
    }

    public void G(final ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        final i_2<TranscodeType> request = clone();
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
