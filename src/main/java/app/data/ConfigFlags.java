package app.data;

/**
 * Limits of a ScheduleEntry batch. get returns the value it is given, or the current value when
 * given null; value can be changed (ScheduleParent.refreshLimits).
 */
public final class ConfigFlags {
	/**	Taille cumulée qu'un lot doit rester en dessous. */
	public static final ConfigFlags maxBatchSize = new ConfigFlags(65536);
	/**	Nombre d'entrées d'un lot complet. */
	public static final ConfigFlags maxBatchCount = new ConfigFlags(1000);

	public Integer value;

	public ConfigFlags(final Integer value) {
		this.value = value;
	}

	public Integer get(final Integer override) {
		return override != null ? override : value;
	}
}
