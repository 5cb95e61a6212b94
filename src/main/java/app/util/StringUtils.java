package app.util;

/**
 * Small text helpers.
 */
public final class StringUtils {

	/**	Texte suivi d'un suffixe ; un texte null s'écrit "null". */
	public static String concat(final String text, final String suffix) {
		return text + suffix;
	}
}
