// Stand-in for Glide's Option: a named option a request can carry.
package com.bumptech.glide.load;

public final class Option<T> {
    public final String key;

    public Option(String key) {
        this.key = key;
    }
}
