// Stand-in for Glide's Transformation: changes the decoded resource.
package g1;

public interface h_2<T> {
    T transform(T resource);
}
