// Stand-in for Glide's RequestListener: told of each load's outcome, on the main thread; a true
// answer means the listener has handled it and the view is left alone.
package com.bumptech.glide.request;

public interface RequestListener<R> {
    boolean onLoadFailed(Exception e, Object model);

    boolean onResourceReady(R resource, Object model);
}
