package app.util;

/**
 * Roles of a user, stored as text (column role, field "r" of the sync) listing role numbers
 * separated by commas, e.g. "2,4", and held in memory as bits: role n is bit (1 << n).
 */
public final class FlagUtils {

	/**	Bits des rôles listés ; null, vide ou non numérique ne donne aucun rôle. */
	public static int decode(final String text) {
		int flags = 0;
		if (text == null) {
			return flags;
		}
		for (final String part : text.split(",")) {
			try {
				final int role = Integer.parseInt(part.trim());
				if (role >= 0 && role < 32) {
					flags |= 1 << role;
				}
			} catch (final NumberFormatException e) {
				// ce n'est pas un rôle
			}
		}
		return flags;
	}

	/**	Texte des rôles présents dans flags, par ordre croissant ; "" sans rôle. */
	public static String encode(final int flags) {
		final StringBuilder sb = new StringBuilder();
		for (int role = 0; role < 32; role++) {
			if (matches(role, flags)) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(role);
			}
		}
		return sb.toString();
	}

	/**	Vrai si le rôle fait partie de flags. */
	public static boolean matches(final int role, final int flags) {
		return (flags & (1 << role)) != 0;
	}
}
