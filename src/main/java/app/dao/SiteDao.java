/*
 * Maps rows of the site table to ShortLabel objects and back, and keeps a static sorted cache of
 * them. refreshCache reads all rows through readById, closes the cursor, sorts them by
 * ShortLabel's ordering and publishes both siteList and the sites map keyed by row id. The lookup
 * methods of SiteEquipementDao and SiteFamilleDao read the sites map, and they drop links to any
 * site id missing from it.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ShortLabel;
import app.model.Stateful;
import app.db.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public final class SiteDao extends BaseDao {

	/**
	 * Replaced, not cleared, on refresh. Lists already cached in SiteEquipementDao and
	 * SiteFamilleDao are not reset by a refresh here, so they keep the site objects from when they
	 * were built until those DAOs refresh too.
	 */
	public static LinkedHashMap<Integer,ShortLabel> sites = new LinkedHashMap<Integer,ShortLabel>();
	
	public static List<ShortLabel> siteList = new ArrayList<ShortLabel>();

	public SiteDao() {
		super(3);
	}

	@Override
	public synchronized void refreshCache(final SQLiteDatabase db) {
		final Cursor cursor = query(db);
		final List<ShortLabel> list = new ArrayList<ShortLabel>(readById(cursor).values());
		cursor.close();
		Collections.sort(list);
		siteList = list;
		sites = new LinkedHashMap<Integer,ShortLabel>(list.size());
		for (final ShortLabel site : list) {
			sites.put(site.index, site);
		}
	}

	@Override
	public ContentValues toContentValues(Stateful temp) {
		// The five text columns pair with ShortLabel fields whose names differ: site goes to
		// label, module to tooltip, timezone to prefix, marque to suffix and fonction to hint.
		// readList and readById must use the same pairing.
		final ShortLabel record = (ShortLabel) temp;
		final ContentValues values = new ContentValues();
		values.put("uuid", record.guid);
		values.put("state", record.state);
		values.put("site", record.label);
		values.put("module", record.tooltip);
		values.put("timezone", record.prefix);
		values.put("marque", record.suffix);
		values.put("fonction", record.hint);
		return values;
	}

	@Override
	public String getTableName() {
		return "site";
	}

	@Override
	public ArrayList<ShortLabel> readList(final Cursor cursor) {
		final ArrayList<ShortLabel> list = new ArrayList<ShortLabel>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_site = cursor.getColumnIndex("site");
		final int cursor_libelle_module = cursor.getColumnIndex("module");
		final int cursor_libelle_timezone = cursor.getColumnIndex("timezone");
		final int cursor_libelle_marque = cursor.getColumnIndex("marque");
		final int cursor_libelle_fonction = cursor.getColumnIndex("fonction");
		// With no rows the loop never runs and an empty list is returned; the caller closes the
		// cursor.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final ShortLabel site = new ShortLabel();
			site.index = cursor.getInt(cursor_id);
			site.guid = cursor.getString(cursor_uuid);
			site.state = cursor.getString(cursor_state);
			site.label = cursor.getString(cursor_libelle_site);
			site.tooltip = cursor.getString(cursor_libelle_module);
			site.prefix = cursor.getString(cursor_libelle_timezone);
			site.suffix = cursor.getString(cursor_libelle_marque);
			site.hint = cursor.getString(cursor_libelle_fonction);
			list.add(site);
			cursor.moveToNext();
		}
		return list;
	}

	/**
	 * Keyed by _id, so a duplicate _id keeps the last row. refreshCache uses this and sorts the
	 * values, because Hashtable order is unspecified.
	 */
	public Hashtable<Integer,ShortLabel> readById(final Cursor cursor) {
		final Hashtable<Integer,ShortLabel> temp = new Hashtable<Integer,ShortLabel>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_site = cursor.getColumnIndex("site");
		final int cursor_libelle_module = cursor.getColumnIndex("module");
		final int cursor_libelle_timezone = cursor.getColumnIndex("timezone");
		final int cursor_libelle_marque = cursor.getColumnIndex("marque");
		final int cursor_libelle_fonction = cursor.getColumnIndex("fonction");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final Integer index = cursor.getInt(cursor_id);
			final ShortLabel site = new ShortLabel();
			site.index = index;
			site.guid = cursor.getString(cursor_uuid);
			site.state = cursor.getString(cursor_state);
			site.label = cursor.getString(cursor_libelle_site);
			site.tooltip = cursor.getString(cursor_libelle_module);
			site.prefix = cursor.getString(cursor_libelle_timezone);
			site.suffix = cursor.getString(cursor_libelle_marque);
			site.hint = cursor.getString(cursor_libelle_fonction);
			temp.put(index, site);
			cursor.moveToNext();
		}
		return temp;
	}

}
