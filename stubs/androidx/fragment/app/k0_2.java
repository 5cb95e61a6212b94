// Stand-in for the Crashlytics user metadata (under the package name the code uses): the user id
// m and the sanitizer n its values go through.
package androidx.fragment.app;

import k5.n0_2;

public class k0_2 {
    public volatile String m;
    public final Object n = new n0_2();
}
