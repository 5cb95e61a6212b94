/*
 * Maps rows of the equipement table to NameRecord objects and back, and keeps a static sorted
 * cache of them keyed by row id. refreshCache queries the table through the inherited query, reads
 * every row with readById, closes the cursor, sorts the records by their natural order and
 * rebuilds the equipements map in that order. It also replaces groupedEquipements with an empty
 * map. toContentValues writes the same fourteen columns, apart from _id, that readList and
 * readById read back, so a column added in one place must be added in all three.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.NameRecord;
import app.model.Stateful;
import app.db.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public final class EquipementDao extends BaseDao {

	/**
	 * Row id to record, iterated in the sorted order set by the last refreshCache. The field is
	 * replaced with a new map on each refresh rather than cleared, so a map already held by a
	 * reader is not changed by later refreshes.
	 */
	public static LinkedHashMap<Integer,NameRecord> equipements = new LinkedHashMap<Integer,NameRecord>();

	/**
	 * Reset to an empty map by every refreshCache, so anything stored in it is dropped whenever
	 * the equipement rows are reloaded.
	 */
	public static LinkedHashMap<Integer,List<NameRecord>> groupedEquipements = new LinkedHashMap<Integer,List<NameRecord>>();

	public EquipementDao() {
		super(3);
	}
	
	@Override
	public synchronized void refreshCache(final SQLiteDatabase db) {
		final Cursor cursor = query(db);
		// readById keys rows by _id, so if the query returned the same _id twice only the last row
		// survives. The values come out in Hashtable order, which the sort below replaces.
		final List<NameRecord> list = new ArrayList<NameRecord>(readById(cursor).values());
		cursor.close();
		// Uses NameRecord's own ordering; the map built next keeps it because LinkedHashMap
		// iterates in insertion order.
		Collections.sort(list);
		equipements = new LinkedHashMap<Integer,NameRecord>(list.size());
		for (final NameRecord record : list) {
			equipements.put(record.index, record);
		}
		groupedEquipements = new LinkedHashMap<Integer,List<NameRecord>>();
	}

	@Override
	public ContentValues toContentValues(Stateful temp) {
		// Anything but a NameRecord throws ClassCastException. _id is not put, so the row key is
		// never taken from the record.
		final NameRecord record = (NameRecord) temp;
		final ContentValues values = new ContentValues();
		values.put("uuid", record.guid);
		values.put("state", record.state);
		values.put("idFamille", record.rank);
		values.put("equipement", record.name);
		// hidden is stored as a Boolean; the readers turn it back with getInt(...) > 0, so any
		// positive stored value reads as true.
		values.put("catalogue", Boolean.valueOf(record.hidden));
		values.put("reference", record.code);
		values.put("numeroSerie", record.text);
		values.put("marque", record.tag);
		values.put("fournisseur", record.note);
		values.put("dureeAmortissement", record.level);
		values.put("anneeDePose", record.timestamp);
		values.put("coutAcquisition", record.score);
		values.put("puissance", record.size);
		values.put("caractTechnique", record.alias);
		return values;
	}

	@Override
	public String getTableName() {
		return "equipement";
	}

	@Override
	public ArrayList<NameRecord> readList(final Cursor cursor) {
		final ArrayList<NameRecord> list = new ArrayList<NameRecord>();
		// getColumnIndex gives -1 for a column missing from the query result, and reading that
		// index fails, so the query must select every column named here.
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_idfamille = cursor.getColumnIndex("idFamille");
		final int cursor_libelle_equipement = cursor.getColumnIndex("equipement");
		final int cursor_libelle_catalogue = cursor.getColumnIndex("catalogue");
		final int cursor_libelle_reference = cursor.getColumnIndex("reference");
		final int cursor_libelle_numeroserie = cursor.getColumnIndex("numeroSerie");
		final int cursor_libelle_marque = cursor.getColumnIndex("marque");
		final int cursor_libelle_fournisseur = cursor.getColumnIndex("fournisseur");
		final int cursor_libelle_dureeamortissement = cursor.getColumnIndex("dureeAmortissement");
		final int cursor_libelle_anneedepose = cursor.getColumnIndex("anneeDePose");
		final int cursor_libelle_coutacquisition = cursor.getColumnIndex("coutAcquisition");
		final int cursor_libelle_puissance = cursor.getColumnIndex("puissance");
		final int cursor_libelle_carattechnique = cursor.getColumnIndex("caractTechnique");
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop never
		// runs and an empty list is returned. The cursor is left past its last row and is not
		// closed; closing it is the caller's job.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final NameRecord libelle = new NameRecord();
			libelle.index = cursor.getInt(cursor_id);
			libelle.guid = cursor.getString(cursor_uuid);
			libelle.state = cursor.getString(cursor_state);
			libelle.rank = readInteger(cursor, cursor_libelle_idfamille);
			libelle.name = cursor.getString(cursor_libelle_equipement);
			libelle.hidden = cursor.getInt(cursor_libelle_catalogue) > 0;
			libelle.code = cursor.getString(cursor_libelle_reference);
			libelle.text = cursor.getString(cursor_libelle_numeroserie);
			libelle.tag = cursor.getString(cursor_libelle_marque);
			libelle.note = cursor.getString(cursor_libelle_fournisseur);
			libelle.level = readInteger(cursor, cursor_libelle_dureeamortissement);
			libelle.timestamp = readLong(cursor, cursor_libelle_anneedepose);
			// isNull is checked first so that a missing cost stays null instead of being read as a
			// number.
			libelle.score = cursor.isNull(cursor_libelle_coutacquisition) ? null : Double.valueOf(cursor.getDouble(cursor_libelle_coutacquisition));
			libelle.size = readInteger(cursor, cursor_libelle_puissance);
			libelle.alias = cursor.getString(cursor_libelle_carattechnique);
			list.add(libelle);
			cursor.moveToNext();
		}
		return list;
	}

	/**
	 * Same row mapping as readList, but keyed by _id. A repeated _id overwrites the earlier
	 * record, and the Hashtable gives no iteration order.
	 */
	public Hashtable<Integer,NameRecord> readById(final Cursor cursor) {
		final Hashtable<Integer,NameRecord> temp = new Hashtable<Integer,NameRecord>();
		final int cursor_id = cursor.getColumnIndex("_id");
		final int cursor_uuid = cursor.getColumnIndex("uuid");
		final int cursor_state = cursor.getColumnIndex("state");
		final int cursor_libelle_idfamille = cursor.getColumnIndex("idFamille");
		final int cursor_libelle_equipement = cursor.getColumnIndex("equipement");
		final int cursor_libelle_catalogue = cursor.getColumnIndex("catalogue");
		final int cursor_libelle_reference = cursor.getColumnIndex("reference");
		final int cursor_libelle_numeroserie = cursor.getColumnIndex("numeroSerie");
		final int cursor_libelle_marque = cursor.getColumnIndex("marque");
		final int cursor_libelle_fournisseur = cursor.getColumnIndex("fournisseur");
		final int cursor_libelle_dureeamortissement = cursor.getColumnIndex("dureeAmortissement");
		final int cursor_libelle_anneedepose = cursor.getColumnIndex("anneeDePose");
		final int cursor_libelle_coutacquisition = cursor.getColumnIndex("coutAcquisition");
		final int cursor_libelle_puissance = cursor.getColumnIndex("puissance");
		final int cursor_libelle_carattechnique = cursor.getColumnIndex("caractTechnique");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final Integer index = Integer.valueOf(cursor.getInt(cursor_id));
			final NameRecord libelle = new NameRecord();
			libelle.index = index.intValue();
			libelle.guid = cursor.getString(cursor_uuid);
			libelle.state = cursor.getString(cursor_state);
			libelle.rank = readInteger(cursor, cursor_libelle_idfamille);
			libelle.name = cursor.getString(cursor_libelle_equipement);
			libelle.hidden = cursor.getInt(cursor_libelle_catalogue) > 0;
			libelle.code = cursor.getString(cursor_libelle_reference);
			libelle.text = cursor.getString(cursor_libelle_numeroserie);
			libelle.tag = cursor.getString(cursor_libelle_marque);
			libelle.note = cursor.getString(cursor_libelle_fournisseur);
			libelle.level = readInteger(cursor, cursor_libelle_dureeamortissement);
			libelle.timestamp = readLong(cursor, cursor_libelle_anneedepose);
			libelle.score = cursor.isNull(cursor_libelle_coutacquisition) ? null : Double.valueOf(cursor.getDouble(cursor_libelle_coutacquisition));
			libelle.size = readInteger(cursor, cursor_libelle_puissance);
			libelle.alias = cursor.getString(cursor_libelle_carattechnique);
			temp.put(index, libelle);
			cursor.moveToNext();
		}
		return temp;
	}

}
