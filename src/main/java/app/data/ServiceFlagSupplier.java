/*
 * Supplies the flagValue() of the shared ServiceFlags instance as a flag value, through the single
 * INSTANCE.
 */
package app.data;

import internal.ServiceFlags;

public final class ServiceFlagSupplier implements FlagSupplier {
	public static final ServiceFlagSupplier INSTANCE = new ServiceFlagSupplier();

	@Override
	public final Object get() {
		return ServiceFlags.instance.get().flagValue();
	}
}
