// Stand-in for the Crashlytics value sanitizer: trims a value and cuts it to 1024 characters.
package com.google.firebase.crashlytics.internal.metadata;

public class KeysMap {

    public String sanitizeString(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.length() > 1024 ? value.substring(0, 1024) : value;
    }
}
