/*
 * Handles the siteEquipement link table, whose rows pair a site id (kept in rank) with an
 * equipement id (kept in level), and answers which sites hold a given equipement. refreshCache
 * loads every link into siteEquipements and siteEquipementList without sorting them, then empties
 * the three derived caches. findSitesByEquipement fills sitesByEquipement on first use of each key
 * by scanning siteEquipementList and resolving site ids through SiteDao.sites. SiteDao.sites must
 * therefore be loaded before a key's first lookup, or that key caches a list missing those sites
 * until the next refresh here.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.NameRecord;
import app.model.ReportItem;
import app.model.ShortLabel;
import app.model.Stateful;
import app.db.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public final class SiteEquipementDao extends BaseDao {
	
	public static LinkedHashMap<Integer,ReportItem> siteEquipements = new LinkedHashMap<Integer,ReportItem>();
	
	public static List<ReportItem> siteEquipementList = new ArrayList<ReportItem>();

	public static LinkedHashMap<Integer,List<NameRecord>> equipementsByKey = new LinkedHashMap<Integer,List<NameRecord>>();
	
	public static LinkedHashMap<String,List<NameRecord>> equipementsByName = new LinkedHashMap<String,List<NameRecord>>();
	
	/**
	 * Stores the sorted list for each equipement id. Callers only ever get copies, so a stored
	 * list changes only when refreshCache replaces the whole map.
	 */
	public static LinkedHashMap<Integer,List<ShortLabel>> sitesByEquipement = new LinkedHashMap<Integer,List<ShortLabel>>();

	// Sites linked to the given equipement, built lazily and cached per key
	public static List<ShortLabel> findSitesByEquipement(final Integer equipementKey) {
		// A null key returns a fresh empty list and caches nothing.
		if (equipementKey == null) {
			return new ArrayList<ShortLabel>();
		}
		List<ShortLabel> sites = sitesByEquipement.get(equipementKey);
		if (sites != null) {
			return new ArrayList<>(sites);
		}
		sites = new ArrayList<>();
		// Example: the links (site 1, equipement 7), (site 2, equipement 7) and (site 3,
		// equipement 8), with site 2 not in SiteDao.sites, give key 7 the list [site 1]. Two links
		// with the same pair add that site twice.
		for (ReportItem record : siteEquipementList) {
			// Rows whose idEquipement is NULL never match, because equals is called on the
			// non-null key. Sites absent from SiteDao.sites are left out.
			if (equipementKey.equals(record.level) && SiteDao.sites.containsKey(record.rank)) {
				sites.add(SiteDao.sites.get(record.rank));
			}
		}
		Collections.sort(sites);
		sitesByEquipement.put(equipementKey, sites);
		// A copy is returned so that callers cannot change the cached list.
		return new ArrayList<>(sites);
	}
	
	public SiteEquipementDao() {
		super(3);
	}

	@Override
	public synchronized void refreshCache(final SQLiteDatabase db) {
		final Cursor cursor = query(db);
		// The map copies the Hashtable's iteration order; unlike the other DAOs, nothing here is
		// sorted.
		siteEquipements = new LinkedHashMap<Integer,ReportItem>(readById(cursor));
		cursor.close();
		siteEquipementList = new ArrayList<ReportItem>(siteEquipements.size());
		siteEquipementList.addAll(siteEquipements.values());
		// Dropping the derived caches makes each key rebuild from the new link rows on its next
		// lookup.
		sitesByEquipement = new LinkedHashMap<Integer,List<ShortLabel>>();
		equipementsByKey = new LinkedHashMap<Integer,List<NameRecord>>();
		equipementsByName = new LinkedHashMap<String,List<NameRecord>>();
	}

	@Override
	public ContentValues toContentValues(Stateful temp) {
		final ReportItem record = (ReportItem) temp;
		final ContentValues values = new ContentValues();
		values.put("uuid", record.guid);
		values.put("state", record.state);
		values.put("idSite", record.rank);
		values.put("idEquipement", record.level);
		return values;
	}

	@Override
	public String getTableName() {
		return "siteEquipement";
	}

	@Override
	public ArrayList<ReportItem> readList(final Cursor cursor) {
		final ArrayList<ReportItem> list = new ArrayList<ReportItem>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_idsite = cursor.getColumnIndex("idSite");
		final int cursor_libelle_idequipement = cursor.getColumnIndex("idEquipement");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final ReportItem libelle = new ReportItem();
			libelle.index = cursor.getInt(cursor_id);
			libelle.guid = cursor.getString(cursor_uuid);
			libelle.state = cursor.getString(cursor_state);
			libelle.rank = readInteger(cursor, cursor_libelle_idsite);
			libelle.level = readInteger(cursor, cursor_libelle_idequipement);
			list.add(libelle);
			cursor.moveToNext();
		}
		return list;
	}

	public Hashtable<Integer,ReportItem> readById(final Cursor cursor) {
		final Hashtable<Integer,ReportItem> temp = new Hashtable<Integer,ReportItem>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_idsite = cursor.getColumnIndex("idSite");
		final int cursor_libelle_idequipement = cursor.getColumnIndex("idEquipement");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final Integer index = Integer.valueOf(cursor.getInt(cursor_id));
			final ReportItem libelle = new ReportItem();
			libelle.index = index.intValue();
			libelle.guid = cursor.getString(cursor_uuid);
			libelle.state = cursor.getString(cursor_state);
			libelle.rank = readInteger(cursor, cursor_libelle_idsite);
			libelle.level = readInteger(cursor, cursor_libelle_idequipement);
			temp.put(index, libelle);
			cursor.moveToNext();
		}
		return temp;
	}

}
