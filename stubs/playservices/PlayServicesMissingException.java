// Stand-in for Play services' "services missing" error.
package playservices;

public class PlayServicesMissingException extends Exception {

    public PlayServicesMissingException() {
        super("Google Play services missing");
    }
}
