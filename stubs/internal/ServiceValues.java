// Stand-in for Play services' server-side string values: on this device the provider reads the
// system property echeck.flags.value (null when unset).
package internal;

import java.util.function.Supplier;

public final class ServiceValues {
    public static final ServiceValues instance = new ServiceValues();

    public final Supplier<Value> provider = () -> new Value(System.getProperty("echeck.flags.value"));

    public static final class Value {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
