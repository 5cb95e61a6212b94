// Stand-in for Play services' "not available" exception; l is its error code.
package u2;

public class g_2 extends Exception {
    public final int l;

    public g_2(int errorCode) {
        super("Google Play services not available: " + errorCode);
        this.l = errorCode;
    }
}
