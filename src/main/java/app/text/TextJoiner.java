package app.text;

/**
 * Joins texts into one.
 */
public final class TextJoiner {

	/**	Les parties à la suite, les parties null étant omises. */
	public static String join(final String... parts) {
		final StringBuilder sb = new StringBuilder();
		for (final String part : parts) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
