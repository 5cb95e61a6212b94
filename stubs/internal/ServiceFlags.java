// Stand-in for Play services' server-side flags: on this device they are read from the system
// properties echeck.flags.number (a long, 0 when unset) and echeck.flags.flag (a boolean).
package internal;

public final class ServiceFlags {
    public static final ServiceFlags instance = new ServiceFlags();

    public Values get() {
        return new Values(Long.getLong("echeck.flags.number", 0L), Boolean.getBoolean("echeck.flags.flag"));
    }

    public static final class Values {
        private final long number;
        private final boolean flag;

        Values(long number, boolean flag) {
            this.number = number;
            this.flag = flag;
        }

        public long numericValue() {
            return number;
        }

        public Boolean flagValue() {
            return flag;
        }
    }
}
