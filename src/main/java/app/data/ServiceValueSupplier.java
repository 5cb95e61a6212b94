/*
 * Supplies value() from the ServiceValues instance's provider as a flag value, shared through the
 * single INSTANCE.
 */
package app.data;

import internal.ServiceValues;

public final class ServiceValueSupplier implements FlagSupplier {
	public static final ServiceValueSupplier INSTANCE = new ServiceValueSupplier();

	@Override
	public final Object get() {
		return ServiceValues.instance.provider.get().value();
	}
}
