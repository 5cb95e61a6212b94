// Stand-in for Glide's Lifecycle of a request manager: the stand-in's loads don't follow it.
package com.bumptech.glide.manager;

public interface Lifecycle {
}
