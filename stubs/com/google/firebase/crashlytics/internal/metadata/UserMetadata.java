// Stand-in for the Crashlytics user metadata: the user id and the keys map whose sanitizer its
// values go through.
package com.google.firebase.crashlytics.internal.metadata;


public class UserMetadata {
    public volatile String userId;
    public final Object customKeys = new KeysMap();
}
