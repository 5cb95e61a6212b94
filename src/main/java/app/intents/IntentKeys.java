package app.intents;

/**
 * Builds the names of intent extras from an action name.
 */
public final class IntentKeys {

	/**	Nom d'un extra : l'action suivie du suffixe, ex. ACTION + ".progress". */
	public static String extraKey(final String action, final String suffix) {
		return action + suffix;
	}
}
