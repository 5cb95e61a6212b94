package app.info;

import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import org.w3c.dom.Node;

import app.enums.ActionRequired;
import galsalor.android.echeck.ECheckApplication;
import message.XmlBuilder;
import xml.XmlUtils;

/**
 * Informations sur l'application installée et l'appareil, avec l'action requise en cours.
 */
public final class AppInfo {

	/**	Nom de version de l'application. */
	public final String versionName;

	/**	Identifiant de l'utilisateur pour le suivi : celui de l'appareil. */
	public final String userId;

	/**	Numéro de série affiché dans les paramètres : l'identifiant de l'appareil. */
	public final String serialNumber;

	/**	Graine de la clef de chiffrement des paramètres, propre à l'appareil. */
	public final String keySeed;

	/**	Dernier jeton de notification obtenu. */
	public String registrationId;

	/**	Action requise en cours. */
	public ActionRequired actionRequired = ActionRequired.RAS;

	public AppInfo(final PackageInfo packageInfo, final String deviceId) {
		versionName = packageInfo.versionName;
		userId = deviceId;
		serialNumber = deviceId;
		keySeed = deviceId;
	}

	/**
	 * Applique les actions requises d'une réponse du serveur :
	 * &lt;body&gt;&lt;actions&gt;&lt;action&gt;VALEUR&lt;/action&gt;...&lt;/actions&gt;&lt;/body&gt;. Chaque action
	 * passe par ECheckApplication.setActionRequired, qui ne garde que la plus haute.
	 */
	public static void applyResponse(final SQLiteDatabase db, final XmlBuilder xml) {
		final Node body = XmlUtils.findChild("body", xml.document.getDocumentElement());
		for (final Node action : XmlUtils.findChildren("action", XmlUtils.findChild("actions", body))) {
			ECheckApplication.setActionRequired(db, ActionRequired.fromValue(action.getTextContent()));
		}
	}

	@Override
	public String toString() {
		return "AppInfo[version=" + versionName + ", userId=" + userId + ", action=" + actionRequired + "]";
	}
}
