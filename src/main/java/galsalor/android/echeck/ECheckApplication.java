package galsalor.android.echeck;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import androidx.core.app.JobIntentService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.common.WriteUserDataJob;
import com.google.firebase.crashlytics.internal.metadata.KeysMap;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.dao.CheckEquipFileAttachmentDao;
import app.dao.CheckEquipementDao;
import app.dao.DatabaseManager;
import app.dao.EquipFileAttachmentDao;
import app.dao.EquipementDao;
import app.dao.FamilleDao;
import app.dao.SiteDao;
import app.dao.SiteEquipementDao;
import app.dao.SiteFamilleDao;
import app.dao.SubZoneTable;
import app.dao.UserSiteTable;
import app.dao.UserTable;
import app.dao.ZoneTable;

import app.data.SettingsUtil;

import app.enums.ActionRequired;

import app.info.AppInfo;

import app.model.ContactRecord;
import app.model.Config;

import app.sync.ServerEnv;

import app.photo.AesCipher;

import galsalor.android.echeck.service.ServiceDeviceOnly;
import galsalor.android.echeck.service.ServiceSynchroCheckEquipement;
import galsalor.android.echeck.service.ServiceSynchroEquipAndCheck;

/**
 * Process-wide state shared by activities and services. onCreate fills it through initCore, and it
 * lasts as long as the process.
 */
public class ECheckApplication extends Application
{
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Application Statics

	private static final String DEVICE_SUFFIX = "-ec";

	/**
	 * Informations sur l'équipement de l'utilisateur.
	 */
	public static String deviceId;

	/**
	 * API de tracking de l'activité utilisateurs.
	 */
	public static FirebaseAnalytics analytics;

	/**
	 * Cache de données des users. 
	 */
	public static final UserTable userCache = new UserTable();
	/**
	 * Cache de données des sites. 
	 */
	public static final SiteDao siteCache = new SiteDao();
	/**
	 * Cache de données des interventions. 
	 */
	public static final UserSiteTable userSiteCache = new UserSiteTable();
	/**
	 * Cache de données des zones. 
	 */
	public static final ZoneTable zoneCache = new ZoneTable();
	/**
	 * Cache de données des subZones. 
	 */
	public static final SubZoneTable subZoneCache = new SubZoneTable();
	/**
	 * Cache des familles equipement. 
	 */
	public static final FamilleDao familleCache = new FamilleDao();
	/**
	 * Cache des Config equipement. 
	 */
	public static final SiteFamilleDao siteFamilleCache = new SiteFamilleDao();
	/**
	 * Cache des equipements. 
	 */
	public static final EquipementDao equipementCache = new EquipementDao();
	/**
	 * Cache des SiteEquipement. 
	 */
	public static final SiteEquipementDao siteEquipementCache = new SiteEquipementDao();
	/**
	 * Les PJ d'un Config equipement. 
	 */
	public static final EquipFileAttachmentDao equipFileAttachmentCache = new EquipFileAttachmentDao();
	/**
	 * Les CheckEquipement. 
	 */
	public static final CheckEquipementDao checkEquipementCache = new CheckEquipementDao();
	/**
	 * Les Config equipement. 
	 */
	public static final CheckEquipFileAttachmentDao checkEquipFileAttachmentCache = new CheckEquipFileAttachmentDao();

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Application Members

	/**
	 * Informations sur l'application de l'utilisateur.
	 */
	public static AppInfo appInfo;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//APP

	/**
	 * Le serveur distant.
	 */
	public static ServerEnv serverType = ServerEnv.UNKNOWN;
	/**
	 * Le nom du login de l'utilisateur.
	 */
	public static String login = "";
	/**
	 * Le mot de passe de l'utilisateur.
	 */
	public static String password = "";
	/**
	 * L'user connecté. 
	 */
	public static ContactRecord currentAccount;
	/**
	 * Un flag pour savoir si l'utilisateur a fait son install.
	 */
	public static boolean installed = false;
	/**
	 * Un flag pour savoir si nous activons la notification silencieuse.
	 */
	public static boolean silentNotification = false;
	/**
	 * Un flag pour les catalogues d'équipements.
	 */
	public static boolean equipCatalogs = true;
	/**
	 * Un flag optionnel.
	 */
	public static boolean optionalFeature = true;
	/**
	 * Un flag pour activer ou désactiver gzip.
	 */
	public static boolean gzipEnabled = true;
	/**
	 * Un flag pour activer ou désactiver http/1.1.
	 */
	public static boolean http11Enabled = true;

	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Indique si une action est requise par l'application.
	 */
	public static boolean isActionRequired()
	{
		// Relies on appInfo having been assigned by initCore. Any value other than RAS counts as a
		// pending action.
		return !ActionRequired.RAS.equals(appInfo.actionRequired);
	}

	/**
	 * Réinitialise l'action requise à RAS.
	 */
	public static void resetAction(final SQLiteDatabase db)
	{
		//S'il existe un record en base, alors on lit et on garde tous les autres paramètres.
		FirebaseCrashlytics.getInstance().log("D/ECheckCoreAppli: resetAction");
		// The memory value changes first. The stored settings row is then re-read so that only its
		// kind field is rewritten and every other saved parameter is kept.
		appInfo.actionRequired = ActionRequired.RAS;

		final Config p = SettingsUtil.readSettings(db);
		p.kind = appInfo.actionRequired;
		SettingsUtil.updateSettings(db, p);
	}

	/**
	 * Enregistre une action requise si elle est de niveau supérieur à l'action courante.
	 */
	public static void setActionRequired(final SQLiteDatabase db, final ActionRequired action)
	{
		final ActionRequired current = appInfo.actionRequired;
		// Only raises the level. An action of equal or lower level is ignored, so a pending higher
		// action is not replaced here. For example, if the current level is 2, an action of level
		// 2 returns without writing. Going back to RAS goes through resetAction.
		if (!(action.level > current.level))
		{
			return;
		}
		FirebaseCrashlytics.getInstance().log("D/ECheckCoreAppli: setActionRequired(" + action + ")");
		appInfo.actionRequired = action;

		final Config p = SettingsUtil.readSettings(db);
		p.kind = action;
		SettingsUtil.updateSettings(db, p);
	}

	/**
	 * clear des caches
	 */
	public static void clearCaches()
	{
		// Empties each list and every secondary index (by site, zone, user, famille, equipement),
		// so no lookup map keeps entries after the lists are cleared.
		UserTable.users.clear();
		UserTable.userList.clear();
		SiteDao.sites.clear();
		SiteDao.siteList.clear();
		UserSiteTable.sites.clear();
		UserSiteTable.siteList.clear();
		UserSiteTable.sitesByUser.clear();
		UserSiteTable.usersById.clear();
		ZoneTable.zones.clear();
		ZoneTable.zoneList.clear();
		ZoneTable.zonesByParent.clear();
		SubZoneTable.subZones.clear();
		SubZoneTable.subZoneList.clear();
		SubZoneTable.subZonesByParent.clear();
		FamilleDao.familles.clear();
		FamilleDao.familleList.clear();
		SiteFamilleDao.siteFamilles.clear();
		SiteFamilleDao.siteFamilleList.clear();
		SiteFamilleDao.famillesBySite.clear();
		SiteFamilleDao.sitesByFamille.clear();
		EquipementDao.equipements.clear();
		EquipementDao.groupedEquipements.clear();
		SiteEquipementDao.siteEquipements.clear();
		SiteEquipementDao.siteEquipementList.clear();
		SiteEquipementDao.sitesByEquipement.clear();
		SiteEquipementDao.equipementsByKey.clear();
		SiteEquipementDao.equipementsByName.clear();
		EquipFileAttachmentDao.attachments.clear();
		CheckEquipementDao.checks.clear();
		CheckEquipementDao.checksByEquipement.clear();
		CheckEquipFileAttachmentDao.attachments.clear();
	}

	/**
	 * Charge les caches d'objets métiers de la base de données locale.
	 */
	public static void loadCaches(final SQLiteDatabase db)
	{
		//Objets administratifs.
		userCache.refreshCache(db);
		siteCache.refreshCache(db);
		userSiteCache.refreshCache(db);
		zoneCache.refreshCache(db);
		subZoneCache.refreshCache(db);

		//Objets métiers.
		familleCache.refreshCache(db);
		siteFamilleCache.refreshCache(db);
		equipementCache.refreshCache(db);
		siteEquipementCache.refreshCache(db);
		equipFileAttachmentCache.refreshCache(db);

		//Objets Log.
		checkEquipementCache.refreshCache(db);
		checkEquipFileAttachmentCache.refreshCache(db);

		//Caches dérivés.
		currentAccount = new ContactRecord();
		// currentAccount starts as an empty record, so it is never null after loading. If several
		// users share the login as title, the last one in the list wins.
		for (final ContactRecord u : UserTable.userList)
		{
			if (login != null && login.equals(u.title))
			{
				currentAccount = u;
			}
		}
	}

	/**
	 * Initialise la structure de l'application depuis les paramètres de l'appareil, des préférences et du serveur.
	 */
	public static void initCore(final Context ctx)
	{
		final FirebaseCrashlytics log = FirebaseCrashlytics.getInstance();

		//Récupération des informations de l'appli.
		try
		{
			final PackageManager pm = ctx.getPackageManager();
			final PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			// AppInfo is built from deviceId, which onCreate assigns before calling initCore.
			appInfo = new AppInfo(pi, deviceId);
			log.log("D/ECheckCoreAppli: " + appInfo.toString());

			//Mise à jour du contexte de logs.
			final String info = appInfo.userId;
			final CrashlyticsController intService = log.core.controller;
			final UserMetadata data = intService.userMetadata;
			data.userId = ((KeysMap) data.customKeys).sanitizeString(info);
			intService.backgroundWorker.submit(new WriteUserDataJob(intService, data));
		}
		catch (final PackageManager.NameNotFoundException ex)
		{
			log.log("E/ECheckCoreAppli: " + ex.getMessage());
		}

		final DatabaseManager dbMgr = new DatabaseManager(ctx);
		dbMgr.open();

		//Récupération des préférences utilisateur conservées dans la table des paramètres appli.
		final Config params = getOrCreateParametres(dbMgr);

		//Récupération des préférences utilisateur conservées dans la table des paramètres.
		serverType = ServerEnv.fromHost(AesCipher.decrypt(params.key));
		// Like the server host, the login and password are stored encrypted in the settings row.
		// getOrCreateParametres writes them with AesCipher.encrypt.
		login = AesCipher.decrypt(params.value);
		password = AesCipher.decrypt(params.group);
		// Caches are loaded after login is decrypted, because loadCaches picks currentAccount by
		// matching login.
		loadCaches(dbMgr.database);
		installed = params.enabled;
		silentNotification = params.hidden;
		equipCatalogs = params.readonly;
		// Restoring the stored kind keeps a pending action across restarts.
		appInfo.actionRequired = params.kind;

		dbMgr.close();

		log.core.setCustomKey("serveur", serverType.host);
		log.core.setCustomKey("login", login);
		log.core.setCustomKey("install faite", Boolean.toString(installed));
		// gzip and http/1.1 are not read from the settings row. They keep their in-memory values.
		log.core.setCustomKey("gzip", Boolean.toString(gzipEnabled));
		log.core.setCustomKey("http/1.1", Boolean.toString(http11Enabled));

		log.log("D/ECheckCoreAppli: serveur : " + serverType.host);
		log.log("D/ECheckCoreAppli: login : " + login);
		log.log("D/ECheckCoreAppli: install faite : " + installed);
		log.log("D/ECheckCoreAppli: notif silencieuse : " + silentNotification);
		log.log("D/ECheckCoreAppli: equip catalogues : " + equipCatalogs);
		log.log("D/ECheckCoreAppli: gzip : " + gzipEnabled);
		log.log("D/ECheckCoreAppli: http/1.1 : " + http11Enabled);

		log.log("D/ECheckCoreAppli: registrationId : " + params.description);

		//Tracking.
		final String userId = appInfo.userId;
		// analytics is assigned in onCreate before initCore runs, so it must exist before this
		// point.
		analytics.setUserId(userId);
		analytics.setUserProperty("props_base_serveur", serverType.host);
		analytics.setUserProperty("props_login", login);
	}

	/**
	 * Modifie le flag d'installation faite en mémoire et en base de données.
	 */
	public static void setInstalled(final SQLiteDatabase db, final boolean b)
	{
		// The memory flag changes even when no settings row exists. The database is written only
		// if a row was read.
		ECheckApplication.installed = b;
		final Config p = SettingsUtil.readSettings(db);
		if (p != null)
		{
			FirebaseCrashlytics.getInstance().log("D/ECheckCoreAppli: Update boolean isInstalled to " + b);
			p.enabled = b;
			SettingsUtil.updateSettings(db, p);
		}
	}

	/**
	 * Récupère ou crée un enregistrement de la table "parametre" par défaut.
	 * @return l'enregistrement de la table "parametre" par défaut.
	 */
	public static Config getOrCreateParametres(final DatabaseManager dbMgr)
	{
		//Récupération des préférences utilisateurs. Création des préférences par défaut si les préférences n'existent pas.
		Config p = SettingsUtil.readSettings(dbMgr.database);
		// An existing row is returned unchanged. Defaults are only built when there is none.
		if (p != null)
		{
			return p;
		}

		FirebaseCrashlytics.getInstance().log("D/ECheckCoreAppli: Création des paramètres.");

		//Création des paramètres par défaut.
		synchronized (dbMgr)
		{
			dbMgr.dbHelper.onUpgrade(dbMgr.database, 0, 0);
		}
		p = new Config();
		// Defaults come from the current in-memory values, with an UNKNOWN server. kind NEW marks
		// a fresh row as needing action.
		p.key = AesCipher.encrypt(ServerEnv.UNKNOWN.host);
		p.value = AesCipher.encrypt(ECheckApplication.login);
		p.group = AesCipher.encrypt(ECheckApplication.password);
		p.enabled = ECheckApplication.installed;
		p.hidden = ECheckApplication.silentNotification;
		p.readonly = ECheckApplication.equipCatalogs;
		p.kind = ActionRequired.NEW;
		p.description = null;

		final long rowId = dbMgr.database.insert("parametres", null, SettingsUtil.toContentValues(p));
		// SQLiteDatabase.insert returns -1 on failure, so order is -1 in that case.
		p.order = (int) rowId;
		FirebaseCrashlytics.getInstance().log("D/ECheckCoreAppli: Paramètre rowId = " + rowId);

		return p;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Android callback on creating of the application.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		//Obtention de l'unique instance de FirebaseAnalytics.
		analytics = FirebaseAnalytics.getInstance(this);
		// Collection is enabled before initCore sets the user id and user properties.
		analytics.setAnalyticsCollectionEnabled(true);

		//Obtention de l'identifiant de l'équipement.
		final ContentResolver cr = getContentResolver();
		// Must run before initCore. A null ANDROID_ID still yields a string through concatenation,
		// for example "null-ec".
		deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID) + DEVICE_SUFFIX;

		initCore(this);
	}

	public static void startDeviceService(final Context ctx)
	{
		final Intent server = new Intent();
		JobIntentService.enqueueWork(ctx, ServiceDeviceOnly.class, 54321, server);
	}

	public static void startSynchroService(final Context ctx)
	{
		//Si nous devons faire une action de l'application (ex: paramétrage) alors les services de synchronisation ne sont pas faits.
		if (isActionRequired())
		{
			// While an action is pending, only the device service starts and synchronisation is
			// not launched.
			startDeviceService(ctx);
		}
		else
		{
			final Intent server = new Intent();
			JobIntentService.enqueueWork(ctx, ServiceSynchroEquipAndCheck.class, 12356, server);
		}
	}

	public static void startCheckSynchro(final Context ctx)
	{
		//Comme startSynchroService : seul le service de l'appareil part si une action est requise.
		if (isActionRequired())
		{
			startDeviceService(ctx);
		}
		else
		{
			final Intent server = new Intent();
			JobIntentService.enqueueWork(ctx, ServiceSynchroCheckEquipement.class, 12357, server);
		}
	}
}
