package app.enums;

/**
 * Action that the application still has to carry out, as stored in the settings row (column
 * action) and as the server asks for it. A higher level takes precedence over a lower one:
 * ECheckApplication.setActionRequired only raises the level. The last two (ordinals 8 and 9) make
 * the device redo its installation.
 */
public enum ActionRequired {
	/**	Rien à signaler. */
	RAS("RAS", 0),
	/**	Le jeton de notification est à transmettre au serveur. */
	REGISTRATIONID("REGISTRATIONID", 1),
	/**	Le lien de l'appareil avec le serveur est à mettre à jour. */
	MAJLINK("MAJLINK", 2),
	/**	Première installation ou déconnexion : tout est à faire. */
	NEW("NEW", 3),
	/**	Les paramètres sont à revoir. */
	MAJPARAM("MAJPARAM", 4),
	/**	Une nouvelle version de l'application est à installer. */
	MAJAPP("MAJAPP", 5),
	/**	Les données sont à resynchroniser. */
	MAJDATA("MAJDATA", 6),
	/**	L'appareil est bloqué par le serveur. */
	BLOCAGE("BLOCAGE", 7),
	/**	Une synchronisation générale est à refaire. */
	REINSTALL("REINSTALL", 8),
	/**	L'appareil est à réinitialiser. */
	RESET("RESET", 9);

	/**	Valeur enregistrée en base et échangée avec le serveur. */
	public final String value;

	/**	Niveau de priorité de l'action. */
	public final int level;

	ActionRequired(final String value, final int level) {
		this.value = value;
		this.level = level;
	}

	/**
	 * The action whose value matches, ignoring case. Null or an unknown value gives RAS.
	 */
	public static ActionRequired fromValue(final String value) {
		for (final ActionRequired action : values()) {
			if (action.value.equalsIgnoreCase(value)) {
				return action;
			}
		}
		return RAS;
	}
}
