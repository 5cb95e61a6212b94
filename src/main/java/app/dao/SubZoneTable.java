package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.model.CodeRecord;
import app.model.Stateful;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Caches sub-zones. rank holds the parent zone id, which is stored in idZone.
 */
public final class SubZoneTable extends BaseDao
{
	public SubZoneTable()
	{
		super(3);
	}

	/**	Identifiant ou nom de la table SQL. */
	@Override
	public String getTableName()
	{
		return "sousZone";
	}

	/**	Dictionnaire des identifiants uniques des sous-zones, associé à une description de la sous-zone. */
	public static LinkedHashMap<Integer, CodeRecord> subZones = new LinkedHashMap<Integer, CodeRecord>();

	/**	Liste triée des sous-zones. */
	public static List<CodeRecord> subZoneList = new ArrayList<CodeRecord>();

	/**	Dictionnaire des ID des zones avec la liste des sous-zones associées. */
	public static LinkedHashMap<Integer, List<CodeRecord>> subZonesByParent = new LinkedHashMap<Integer, List<CodeRecord>>();

	/**	Convertit une sous-zone en valeurs à enregistrer dans la table. */
	@Override
	public ContentValues toContentValues(final Stateful record)
	{
		// Any Stateful other than a CodeRecord throws ClassCastException here.
		final CodeRecord sz = (CodeRecord) record;
		final ContentValues values = new ContentValues();
		// _id is not written. The keys must match the columns read by readList and readSubZones.
		values.put("uuid", sz.guid);
		values.put("state", sz.state);
		values.put("idZone", sz.rank);
		values.put("sousZone", sz.name);
		return values;
	}

	/**	Recharge le contenu de la table en cache. */
	public @Override
	synchronized void refreshCache(final SQLiteDatabase db)
	{
		// Lit le contenu de la table
		final Cursor c;
		// Only the values of the keyed table are kept, so rows with a duplicate _id are already
		// reduced to one before sorting.
		subZoneList = new ArrayList<CodeRecord>(readSubZones(c = query(db)).values());
		c.close();

		// Trie la liste puis construit le dictionnaire dans cet ordre
		Collections.sort(subZoneList);
		// The map is filled from the sorted list, so iterating subZones gives the same order as
		// subZoneList. Filled before the sort, it would follow Hashtable order instead.
		subZones = new LinkedHashMap<Integer, CodeRecord>(subZoneList.size());
		for ( CodeRecord cr : subZoneList )
		{
			subZones.put(cr.index, cr);
		}

		// Invalide le cache des listes associées
		subZonesByParent = new LinkedHashMap<Integer, List<CodeRecord>>();
	}

	/**	La table des sous-zones est associée à une liste d'identifiants avec le libellé. */
	public @Override
	ArrayList<CodeRecord> readList(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final ArrayList<CodeRecord> result = new ArrayList<CodeRecord>();

		// Inventorie les index des colonnes à lire
		final int idIndex = cursor.getColumnIndex("_id");
		final int idUni = cursor.getColumnIndex("uuid");
		final int idEtat = cursor.getColumnIndex("state");
		final int idZone = cursor.getColumnIndex("idZone");
		final int label = cursor.getColumnIndex("sousZone");

		// Construit la liste des sous-zones
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			// Extrait les données de la sous-zone
			final CodeRecord sz = new CodeRecord();
			// An empty cursor leaves the result empty. Rows keep cursor order, and duplicates are
			// kept.
			sz.index = cursor.getInt(idIndex);
            sz.guid = cursor.getString(idUni);
            sz.state = cursor.getString(idEtat);
			sz.rank = readInteger(cursor, idZone);
			sz.name = cursor.getString(label);

			// Ajoute cette sous-zone à la liste
			result.add(sz);
		}

		// Renvoie le résultat
		return result;
	}

	/**	La table des sous-zones est associée à une liste d'identifiants avec le libellé. */
	public Hashtable<Integer, CodeRecord> readSubZones(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final Hashtable<Integer, CodeRecord> result = new Hashtable<Integer, CodeRecord>();

		// Inventorie les index des colonnes à lire
		final int idIndex = cursor.getColumnIndex("_id");
		final int idUni = cursor.getColumnIndex("uuid");
		final int idEtat = cursor.getColumnIndex("state");
		final int idZone = cursor.getColumnIndex("idZone");
		final int label = cursor.getColumnIndex("sousZone");

		// Construit la liste des sous-zones
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			// La clef de la sous-zone est l'identifiant unique
			final Integer key = cursor.getInt(idIndex);
			// Rows that share an _id overwrite each other in the Hashtable, so the last one read
			// wins.
			final CodeRecord sz = new CodeRecord();
			sz.index = key;
            sz.guid = cursor.getString(idUni);
            sz.state = cursor.getString(idEtat);
			sz.rank = readInteger(cursor, idZone);
			sz.name = cursor.getString(label);

			// Ajoute cette sous-zone à la liste
			result.put(key, sz);
		}

		// Renvoie le résultat
		return result;
	}
}
