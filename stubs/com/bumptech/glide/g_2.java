// Stand-in for Glide's Priority: the stand-in runs loads in the order they come.
package com.bumptech.glide;

public enum g_2 {
    IMMEDIATE, HIGH, NORMAL, LOW
}
