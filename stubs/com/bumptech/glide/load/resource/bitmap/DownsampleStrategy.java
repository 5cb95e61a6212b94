// Stand-in for Glide's DownsampleStrategy: the stand-in always sub-samples to at least the target
// size, requests only carry the strategy named.
package com.bumptech.glide.load.resource.bitmap;

public final class DownsampleStrategy {
    public final String name;

    public DownsampleStrategy(String name) {
        this.name = name;
    }
}
