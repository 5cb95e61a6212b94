// Stand-in for Glide's Priority: the stand-in runs loads in the order they come.
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
