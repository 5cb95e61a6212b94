package app.enums;

/**
 * Obsolescence (vétusté) of an equipment found by a check. The ordinal is the position in the
 * spinner of CheckEquipementActivity and selects the colour of the rows: 0 unknown, 1 good,
 * 2 medium, 3 bad. code is stored in column vetuste, value is exchanged with the server.
 */
public enum ObsolescenceLevel {
	INCONNU("", "inconnu", ""),
	BON("B", "bon", "Bon"),
	MOYEN("M", "moyen", "Moyen"),
	MAUVAIS("V", "mauvais", "Mauvais");

	/**	Libellés du spinner, dans l'ordre des niveaux ; le premier, vide, n'est pas un choix. */
	public static final String[] choices = { INCONNU.label, BON.label, MOYEN.label, MAUVAIS.label };

	/**	Code enregistré en base. */
	public final String code;

	/**	Valeur échangée avec le serveur. */
	public final String value;

	/**	Libellé affiché. */
	public final String label;

	ObsolescenceLevel(final String code, final String value, final String label) {
		this.code = code;
		this.value = value;
		this.label = label;
	}

	/**	Le niveau de ce code ; null ou un code inconnu donne INCONNU. */
	public static ObsolescenceLevel fromCode(final String code) {
		for (final ObsolescenceLevel level : values()) {
			if (level.code.equals(code)) {
				return level;
			}
		}
		return INCONNU;
	}

	/**	Le niveau de cette valeur, sans tenir compte de la casse ; null ou inconnue donne INCONNU. */
	public static ObsolescenceLevel fromValue(final String value) {
		for (final ObsolescenceLevel level : values()) {
			if (level.value.equalsIgnoreCase(value)) {
				return level;
			}
		}
		return INCONNU;
	}
}
