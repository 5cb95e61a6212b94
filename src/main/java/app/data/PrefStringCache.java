/*
 * Caches one string preference held in the preferences returned by the c_2 object's p(). The first
 * read loads it and later reads reuse it. A write saves it with apply() and then replaces the
 * cached copy.
 */
package app.data;

import android.content.SharedPreferences;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.c_2;

public final class PrefStringCache {

	public final String key;
	public boolean loaded;
	public String cachedValue;

	public final c_2 measurement;

	public PrefStringCache(c_2 appMeas, String key) {
		this.measurement = appMeas;
		Preconditions.checkNotEmpty(key);
		this.key = key;
	}

	public final String getCachedValue() {
		// loaded is set before the lookup, so the preferences are read only once; a missing key
		// stays cached as null.
		if (!this.loaded) {
			this.loaded = true;
			this.cachedValue = this.measurement.p().getString(this.key, null);
		}
		return this.cachedValue;
	}

	public final void setCachedValue(String value) {
		SharedPreferences.Editor editor = this.measurement.p().edit();
		editor.putString(this.key, value);
		editor.apply();
		this.cachedValue = value;
	}
}
