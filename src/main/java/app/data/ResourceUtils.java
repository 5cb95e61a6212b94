package app.data;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up resources by name.
 */
public final class ResourceUtils {

	/**	Le texte de la ressource string nommée du paquet, ou null si elle n'existe pas. */
	public static String getString(final String name, final Resources resources, final String packageName) {
		final int id = resources.getIdentifier(name, "string", packageName);
		return id == 0 ? null : resources.getString(id);
	}

	/**	Le paquet des ressources de l'application. */
	public static String getDefaultPackage(final Context context) {
		return context.getPackageName();
	}
}
