// Stand-in for Firebase Storage metadata: the builder (no-argument constructor) and the built
// metadata share the custom values p; p.a tells that they were set.
package m6;

import java.util.HashMap;
import java.util.Map;

public class i_2 {
    public c_2 p = new c_2(false, new HashMap<>());
    /** true for metadata read back from storage, false for metadata built to send. */
    public final boolean stored;
    /** The reference the metadata describes, null until stored. */
    public final j_2 reference;

    public i_2() {
        this.stored = false;
        this.reference = null;
    }

    public i_2(i_2 source, boolean stored, j_2 reference) {
        this.p = new c_2(source.p.a, new HashMap<>(source.p.b));
        this.stored = stored;
        this.reference = reference;
    }

    public static class c_2 {
        public final boolean a;
        public final Map<String, String> b;

        c_2(boolean set, Map<String, String> values) {
            this.a = set;
            this.b = values;
        }

        public static c_2 b(Map<String, String> values) {
            return new c_2(true, values);
        }
    }
}
