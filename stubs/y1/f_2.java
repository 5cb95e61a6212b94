// Stand-in for Glide's RequestOptions: options to apply to requests.
package y1;

public class f_2 extends a_2<f_2> {
}
