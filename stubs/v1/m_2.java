// Stand-in for Glide's RequestManagerTreeNode: the stand-in's managers are not nested.
package v1;

public interface m_2 {
}
