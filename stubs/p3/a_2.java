// Stand-in for Play services' ProviderInstaller: services count as present, so a only checks that
// the platform offers a TLS provider.
package p3;

import android.content.Context;

import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import u2.g_2;
import u2.h_2;

public final class a_2 {

    public static void a(Context context) throws h_2, g_2 {
        Objects.requireNonNull(context, "Context must not be null");
        try {
            SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new g_2(1);
        }
    }
}
