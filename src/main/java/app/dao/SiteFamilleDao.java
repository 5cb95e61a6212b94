/*
 * Handles the siteFamille link table, whose rows pair a site id (rank) with a famille id (level),
 * and answers the lookup in both directions. refreshCache loads every link, unsorted, into
 * siteFamilles and siteFamilleList and empties both per-key caches. For each new key,
 * findFamillesBySite and findSitesByFamille scan siteFamilleList once, resolve ids through
 * FamilleDao.familles or SiteDao.sites, then sort, cache and return a copy. Those two caches must
 * be loaded before a key's first lookup, because a refresh of FamilleDao or SiteDao does not clear
 * the lists cached here.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.AlertItem;
import app.model.ShortLabel;
import app.model.Stateful;
import app.model.TitleRecord;
import app.db.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SiteFamilleDao extends BaseDao {
	
	public static LinkedHashMap<Integer,AlertItem> siteFamilles = new LinkedHashMap<Integer,AlertItem>();
	
	public static List<AlertItem> siteFamilleList = new ArrayList<AlertItem>();

	/**
	 * For each site id, the sorted familles found on the first lookup; refreshCache replaces this
	 * with an empty map.
	 */
	public static LinkedHashMap<Integer,List<TitleRecord>> famillesBySite = new LinkedHashMap<Integer,List<TitleRecord>>();

	public static LinkedHashMap<Integer,List<ShortLabel>> sitesByFamille = new LinkedHashMap<Integer,List<ShortLabel>>();
	
	// Familles linked to the given site, built lazily and cached per key
	public static List<TitleRecord> findFamillesBySite(final Integer siteKey) {
		// A null key gives a new empty list and leaves the cache untouched.
		if (siteKey == null) {
			return new ArrayList<TitleRecord>();
		}
		List<TitleRecord> familles = famillesBySite.get(siteKey);
		if (familles != null) {
			return new ArrayList<>(familles);
		}
		familles = new ArrayList<>();
		// The map is read once into a local, so the whole scan resolves against one map even if
		// FamilleDao.refreshCache replaces the field meanwhile.
		final Map<Integer,TitleRecord> allFamilles = FamilleDao.familles;
		// Example: the links (site 4, famille 2), (site 4, famille 5) and (site 6, famille 2) give
		// site 4 the familles 2 and 5, sorted, provided both are in FamilleDao.familles.
		for (final AlertItem record : siteFamilleList) {
			// Rows whose idSite is NULL never match, nor familles absent from the cache.
			if (siteKey.equals(record.rank) && allFamilles.containsKey(record.level)) {
				familles.add(allFamilles.get(record.level));
			}
		}
		Collections.sort(familles);
		famillesBySite.put(siteKey, familles);
		return new ArrayList<>(familles);
	}

	// Sites linked to the given famille, built lazily and cached per key
	public static List<ShortLabel> findSitesByFamille(final Integer familleKey) {
		// Mirror of findFamillesBySite with the roles swapped: the key is matched against level,
		// and sites are resolved from rank.
		if (familleKey == null) {
			return new ArrayList<ShortLabel>();
		}
		List<ShortLabel> sites = sitesByFamille.get(familleKey);
		if (sites != null) {
			return new ArrayList<>(sites);
		}
		sites = new ArrayList<>();
		final Map<Integer,ShortLabel> allSites = SiteDao.sites;
		for (final AlertItem record : siteFamilleList) {
			// A NULL idFamille never equals the non-null key, and a site id missing from
			// SiteDao.sites is skipped.
			if (familleKey.equals(record.level) && allSites.containsKey(record.rank)) {
				sites.add(allSites.get(record.rank));
			}
		}
		Collections.sort(sites);
		sitesByFamille.put(familleKey, sites);
		return new ArrayList<>(sites);
	}
	
	public SiteFamilleDao() {
		super(3);
	}

	@Override
	public synchronized void refreshCache(final SQLiteDatabase db) {
		final Cursor cursor = query(db);
		// Copies the Hashtable's order, so siteFamilleList is not sorted; only the lookup results
		// are.
		siteFamilles = new LinkedHashMap<Integer,AlertItem>(readById(cursor));
		cursor.close();
		siteFamilleList = new ArrayList<AlertItem>(siteFamilles.size());
		siteFamilleList.addAll(siteFamilles.values());
		// Both per-key caches are emptied so that lookups rebuild from the new rows.
		famillesBySite = new LinkedHashMap<Integer,List<TitleRecord>>();
		sitesByFamille = new LinkedHashMap<Integer,List<ShortLabel>>();
	}

	@Override
	public ContentValues toContentValues(Stateful temp) {
		final AlertItem record = (AlertItem) temp;
		final ContentValues values = new ContentValues();
		values.put("uuid", record.guid);
		values.put("state", record.state);
		values.put("idSite", record.rank);
		values.put("idFamille", record.level);
		return values;
	}

	@Override
	public String getTableName() {
		return "siteFamille";
	}

	@Override
	public ArrayList<AlertItem> readList(final Cursor cursor) {
		final ArrayList<AlertItem> list = new ArrayList<AlertItem>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_idsite = cursor.getColumnIndex("idSite");
		final int cursor_libelle_idfamille = cursor.getColumnIndex("idFamille");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final AlertItem libelle = new AlertItem();
			libelle.index = cursor.getInt(cursor_id);
			libelle.guid = cursor.getString(cursor_uuid);
			libelle.state = cursor.getString(cursor_state);
			libelle.rank = readInteger(cursor, cursor_libelle_idsite);
			libelle.level = readInteger(cursor, cursor_libelle_idfamille);
			list.add(libelle);
			cursor.moveToNext();
		}
		return list;
	}

	/**
	 * A repeated _id keeps only the last row, whereas readList would keep both.
	 */
	public Hashtable<Integer,AlertItem> readById(final Cursor cursor) {
		final Hashtable<Integer,AlertItem> temp = new Hashtable<Integer,AlertItem>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_idsite = cursor.getColumnIndex("idSite");
		final int cursor_libelle_idfamille = cursor.getColumnIndex("idFamille");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final Integer index = Integer.valueOf(cursor.getInt(cursor_id));
			final AlertItem libelle = new AlertItem();
			libelle.index = index.intValue();
			libelle.guid = cursor.getString(cursor_uuid);
			libelle.state = cursor.getString(cursor_state);
			libelle.rank = readInteger(cursor, cursor_libelle_idsite);
			libelle.level = readInteger(cursor, cursor_libelle_idfamille);
			temp.put(index, libelle);
			cursor.moveToNext();
		}
		return temp;
	}

}
