/*
 * Supplies the numericValue() of the shared ServiceFlags instance, cast to int and boxed as an
 * Integer, through the single INSTANCE.
 */
package app.data;

import internal.ServiceFlags;

public final class ServiceIntSupplier implements FlagSupplier {
	public static final ServiceIntSupplier INSTANCE = new ServiceIntSupplier();

	@Override
	public final Object get() {
		return Integer.valueOf((int) ServiceFlags.instance.get().numericValue());
	}
}
