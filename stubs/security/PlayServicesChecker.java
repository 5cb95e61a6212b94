// Stand-in for Play services' ProviderInstaller (the served class needs the Play services of a
// device, which this host lacks): services count as present, so check only makes sure that the
// platform offers a TLS provider.
package security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.net.ssl.SSLContext;

public final class PlayServicesChecker {

    public static void check(Context context) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        Objects.requireNonNull(context, "Context must not be null");
        try {
            SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
    }
}
