// Stand-in for Glide's RequestManagerTreeNode: the stand-in's managers are not nested.
package com.bumptech.glide.manager;

public interface RequestManagerTreeNode {
}
