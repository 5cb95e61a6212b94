// Stand-in for Play services' Preconditions: checkString refuses a null or empty string.
package validation;

public final class Checks {

    public static String checkString(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
