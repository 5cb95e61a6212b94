// Stand-in for Glide's Lifecycle of a request manager: the stand-in's loads don't follow it.
package v1;

public interface h_2 {
}
