// Stand-in for Glide's DiskCacheStrategy: the stand-in keeps no disk cache, requests only carry
// the strategy named.
package p1;

public final class k_2 {
    public final String name;

    public k_2(String name) {
        this.name = name;
    }
}
