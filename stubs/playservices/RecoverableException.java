// Stand-in for Play services' recoverable availability error; errorCode is its code.
package playservices;

public class RecoverableException extends Exception {
    public final int errorCode;

    public RecoverableException(int errorCode) {
        super("Google Play services error " + errorCode);
        this.errorCode = errorCode;
    }
}
