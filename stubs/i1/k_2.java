// Stand-in for Glide's DownsampleStrategy: the stand-in always sub-samples to at least the target
// size, requests only carry the strategy named.
package i1;

public final class k_2 {
    public final String name;

    public k_2(String name) {
        this.name = name;
    }
}
