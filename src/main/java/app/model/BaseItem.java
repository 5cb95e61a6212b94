/*
 * Base for the model records: supplies null-tolerant comparison helpers that subclasses call from
 * compareTo, and makes every subclass Serializable.
 */
package app.model;

import java.io.Serializable;

public abstract class BaseItem implements Stateful, Serializable {
    @Override
    abstract public String toString();

    // Null values compare as zero.
    public int compareLong(Long l1, Long l2)
    {
        Long zero = 0L;
        if (l1 == null) l1 = zero;
        if (l2 == null) l2 = zero;
        // For example, compareLong(null, 5L) compares 0 with 5 and returns -1.
        return l1.compareTo(l2);
    }

    // Case-insensitive; null values sort last.
    public int compareString(String s1, String s2)
    {
        if (s1 != null && s2 != null) {
            return s1.compareToIgnoreCase(s2);
        }
        if (s1 == null && s2 == null) {
            return 0;
        }
        if (s1 == null) {
            // For example, compareString(null, "a") returns 1, so the null value is placed after
            // "a".
            return 1;
        }
        return -1;
    }
}
