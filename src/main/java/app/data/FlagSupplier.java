package app.data;

/**
 * Source of a flag value, read at each call.
 */
public interface FlagSupplier {
	Object get();
}
