// Stand-in for Play services' "repairable" exception; l is its error code.
package u2;

public class h_2 extends Exception {
    public final int l;

    public h_2(int errorCode) {
        super("Google Play services repairable error: " + errorCode);
        this.l = errorCode;
    }
}
