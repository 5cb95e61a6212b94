/*
 * Maps rows of the famille table, which hold a title besides uuid and state, to TitleRecord
 * objects and back, and caches them statically. refreshCache reads every row through readById,
 * closes the cursor and sorts the records. It then publishes them twice: as familleList and as the
 * familles map keyed by row id, both in the same sorted order and sharing the same record objects.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Stateful;
import app.model.TitleRecord;
import app.db.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public final class FamilleDao extends BaseDao {
	
	/**
	 * Row id to record in sorted order. SiteFamilleDao.findFamillesBySite resolves famille ids
	 * here, so its cached results hold the records as they were at lookup time.
	 */
	public static LinkedHashMap<Integer,TitleRecord> familles = new LinkedHashMap<Integer, TitleRecord>();
	
	public static List<TitleRecord> familleList = new ArrayList<TitleRecord>();
	
	public FamilleDao() {
		super(3);
	}

	@Override
	public synchronized void refreshCache(final SQLiteDatabase db) {
		final Cursor cursor = query(db);
		// A repeated _id keeps only the last row read.
		final List<TitleRecord> list = new ArrayList<TitleRecord>(readById(cursor).values());
		cursor.close();
		Collections.sort(list);
		familleList = list;
		familles = new LinkedHashMap<Integer,TitleRecord>(list.size());
		for (final TitleRecord record : list) {
			familles.put(record.index, record);
		}
	}

	@Override
	public ContentValues toContentValues(Stateful temp) {
		final TitleRecord record = (TitleRecord) temp;
		final ContentValues values = new ContentValues();
		values.put("uuid", record.guid);
		values.put("state", record.state);
		values.put("famille", record.title);
		return values;
	}

	@Override
	public String getTableName() {
		return "famille";
	}

	@Override
	public ArrayList<TitleRecord> readList(final Cursor cursor) {
		final ArrayList<TitleRecord> list = new ArrayList<TitleRecord>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_famille = cursor.getColumnIndex("famille");
		// An empty result means the loop never runs and an empty list is returned; the cursor is
		// not closed here.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final TitleRecord titleRecord = new TitleRecord();
			titleRecord.index = cursor.getInt(cursor_id);
			titleRecord.guid = cursor.getString(cursor_uuid);
			titleRecord.state = cursor.getString(cursor_state);
			titleRecord.title = cursor.getString(cursor_libelle_famille);
			list.add(titleRecord);
			cursor.moveToNext();
		}
		return list;
	}

	/**
	 * Same mapping as readList, keyed by _id. The iteration order of the returned Hashtable is
	 * unspecified, which is why refreshCache sorts the values.
	 */
	public Hashtable<Integer,TitleRecord> readById(final Cursor cursor) {
		final Hashtable<Integer,TitleRecord> temp = new Hashtable<>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_famille = cursor.getColumnIndex("famille");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final Integer index = cursor.getInt(cursor_id);
			final TitleRecord titleRecord = new TitleRecord();
			titleRecord.index = index;
			titleRecord.guid = cursor.getString(cursor_uuid);
			titleRecord.state = cursor.getString(cursor_state);
			titleRecord.title = cursor.getString(cursor_libelle_famille);
			temp.put(index, titleRecord);
			cursor.moveToNext();
		}
		return temp;
	}

}
