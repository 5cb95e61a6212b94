// Stand-in for Glide's DiskCacheStrategy: the stand-in keeps no disk cache, requests only carry
// the strategy named.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public final String name;

    public DiskCacheStrategy(String name) {
        this.name = name;
    }
}
