// Stand-in for Glide's Option: a named option a request can carry.
package g1;

public final class d_2<T> {
    public final String key;

    public d_2(String key) {
        this.key = key;
    }
}
