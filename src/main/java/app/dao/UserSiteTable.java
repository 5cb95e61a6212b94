package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.model.ContactRecord;
import app.model.NoticeItem;
import app.model.ShortLabel;
import app.model.Stateful;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the assignments of users to sites. refreshCache replaces the static fields with new
 * instances rather than clearing them, so a reference taken earlier keeps the previous snapshot.
 */
public final class UserSiteTable extends BaseDao
{
	public UserSiteTable()
	{
		super(3);
	}

	/**	Identifiant ou nom de la table SQL. */
	@Override
	public String getTableName()
	{
		return "siteUtilisateur";
	}

	/**	Dictionnaire des identifiants uniques des affectations, associé à une description de l'affectation. */
	public static LinkedHashMap<Integer, NoticeItem> sites = new LinkedHashMap<Integer, NoticeItem>();

	/**	Liste des affectations. */
	public static List<NoticeItem> siteList = new ArrayList<NoticeItem>();

	/**	Cache de listes d'utilisateurs, vidé à chaque rechargement de la table. */
	public static LinkedHashMap<Integer, List<ContactRecord>> usersById = new LinkedHashMap<Integer, List<ContactRecord>>();

	/**	Dictionnaire des ID des utilisateurs avec la liste des sites où l'utilisateur est affecté. */
	public static LinkedHashMap<Integer, List<ShortLabel>> sitesByUser = new LinkedHashMap<Integer, List<ShortLabel>>();

	/**	Liste des sites où l'utilisateur est affecté. */
	public static List<ShortLabel> sitesForUser(Integer user)
	{
		// Protection contre un ID <null>...
		if ( user == null )
		{
			// A null id gets a fresh empty list, and nothing is cached for it.
			return new ArrayList<ShortLabel>();
		}

		// Si la liste est déjà connue pour cet utilisateur
		List<ShortLabel> result = sitesByUser.get(user);
		// A cached list is never handed out directly. Each call returns a copy, so callers cannot
		// alter the cache.
		if ( result != null )
		{
			// Renvoie une copie de la liste déjà connue
			return new ArrayList<ShortLabel>(result);
		}

		// Initialise la liste résultat
		result = new ArrayList<ShortLabel>();

		// Examine toutes les affectations de tous les sites
		Map<Integer, ShortLabel> sites = SiteDao.sites;
		// This local sites is SiteDao.sites, and it hides the static sites field of this class. An
		// assignment whose level is null never matches, since equals(null) is false.
		for ( NoticeItem item : siteList )
		{
			// Isole les affectations de l'utilisateur
			if ( user.equals(item.level) )
			{
				// Ajoute le site à la liste, s'il est connu
				if ( sites.containsKey(item.rank) )
				{
					result.add(sites.get(item.rank));
				}
			}
		}

		// Trie la liste
		Collections.sort(result);

		// Mémorise la liste
		sitesByUser.put(user, result);

		// Renvoie une copie de la liste
		return new ArrayList<ShortLabel>(result);
	}

	/**	Convertit une affectation en valeurs à enregistrer dans la table. */
	@Override
	public ContentValues toContentValues(final Stateful record)
	{
		// Any Stateful other than a NoticeItem throws ClassCastException here.
		final NoticeItem item = (NoticeItem) record;
		final ContentValues values = new ContentValues();
		// _id is not written. The keys must match the columns read by readList and readSites: rank
		// goes to idSite and level goes to idUti.
		values.put("uuid", item.guid);
		values.put("state", item.state);
		values.put("idSite", item.rank);
		values.put("idUti", item.level);
		return values;
	}

	/**	Recharge le contenu de la table en cache. */
	public @Override
	synchronized void refreshCache(final SQLiteDatabase db)
	{
		// Lit le contenu de la table
		final Cursor c;
		// The rows pass through a Hashtable first, so sites and siteList follow its iteration
		// order, not the cursor order. siteList is not sorted.
		sites = new LinkedHashMap<Integer, NoticeItem>(readSites(c = query(db)));
		c.close();

		// Construit la liste des affectations
		siteList = new ArrayList<NoticeItem>(sites.size());
		siteList.addAll(sites.values());

		// Invalide le cache des listes associées
		usersById = new LinkedHashMap<Integer, List<ContactRecord>>();
		// Both derived caches are dropped after siteList is rebuilt, because their lists were
		// built from the previous rows.
		sitesByUser = new LinkedHashMap<Integer, List<ShortLabel>>();
	}

	/**	Lit les affectations des utilisateurs aux sites. */
	public @Override
	ArrayList<NoticeItem> readList(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final ArrayList<NoticeItem> result = new ArrayList<NoticeItem>();

		// Inventorie les index des colonnes à lire
		final int idIndex = cursor.getColumnIndex("_id");
		// getColumnIndex returns -1 when a column is missing from the query.
		final int idUni = cursor.getColumnIndex("uuid");
		final int idEtat = cursor.getColumnIndex("state");
		final int idSite = cursor.getColumnIndex("idSite");
		final int idUser = cursor.getColumnIndex("idUti");

		// Construit la liste des affectations
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			// Extrait les données de la table affectations
			final NoticeItem hp = new NoticeItem();
			// On an empty cursor, moveToFirst fails and isAfterLast is true, so the result stays
			// empty. Rows keep cursor order, and duplicates are kept.
			hp.index = cursor.getInt(idIndex);
            hp.guid = cursor.getString(idUni);
            hp.state = cursor.getString(idEtat);
			hp.rank = readInteger(cursor, idSite);
			hp.level = readInteger(cursor, idUser);

			// Ajoute l'affectation à la liste
			result.add(hp);
		}

		// Renvoie le résultat
		return result;
	}

	/**	Lit les affectations dans un dictionnaire indexé par leur identifiant. */
	public Hashtable<Integer, NoticeItem> readSites(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final Hashtable<Integer, NoticeItem> result = new Hashtable<Integer, NoticeItem>();

		// Inventorie les index des colonnes à lire
		final int idIndex = cursor.getColumnIndex("_id");
		final int idUni = cursor.getColumnIndex("uuid");
		final int idEtat = cursor.getColumnIndex("state");
		final int idSite = cursor.getColumnIndex("idSite");
		final int idUser = cursor.getColumnIndex("idUti");

		// Construit le dictionnaire des affectations
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			// La clef de l'affectation est l'identifiant unique
			final Integer key = cursor.getInt(idIndex);

			// Extrait les données de la table des affectations
			final NoticeItem u = new NoticeItem();
			// Rows that share an _id overwrite each other, so the last one read is kept.
			u.index = key;
            u.guid = cursor.getString(idUni);
            u.state = cursor.getString(idEtat);
			u.rank = readInteger(cursor, idSite);
			u.level = readInteger(cursor, idUser);

			// Ajoute l'affectation au dictionnaire
			result.put(key, u);
		}

		// Renvoie le résultat
		return result;
	}
}
