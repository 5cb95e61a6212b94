// Stand-in for Glide's Transformation: changes the decoded resource.
package com.bumptech.glide.load;

public interface Transformation<T> {
    T transform(T resource);
}
