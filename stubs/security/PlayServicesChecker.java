// Stand-in for the Play services availability check: services count as present; it fails only
// when the security provider check of p3.a_2 does.
package security;

import android.content.Context;

import playservices.PlayServicesMissingException;
import playservices.RecoverableException;

public final class PlayServicesChecker {

    public static void check(Context context) throws RecoverableException, PlayServicesMissingException {
        try {
            p3.a_2.a(context);
        } catch (u2.h_2 e) {
            throw new RecoverableException(e.l);
        } catch (u2.g_2 e) {
            throw new PlayServicesMissingException();
        }
    }
}
