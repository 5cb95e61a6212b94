package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.model.LabelRecord;
import app.model.Stateful;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Caches zones. rank holds the parent site id, which is stored in idSite.
 */
public final class ZoneTable extends BaseDao
{
	public ZoneTable()
	{
		super(3);
	}

	/**	Identifiant ou nom de la table SQL. */
	@Override
	public String getTableName()
	{
		return "zone";
	}

	/**	Dictionnaire des identifiants uniques des zones, associé à une description de la zone. */
	public static LinkedHashMap<Integer, LabelRecord> zones = new LinkedHashMap<Integer, LabelRecord>();

	/**	Liste triée des zones. */
	public static List<LabelRecord> zoneList = new ArrayList<LabelRecord>();

	/**	Dictionnaire des ID des sites avec la liste des zones associées. */
	public static LinkedHashMap<Integer, List<LabelRecord>> zonesByParent = new LinkedHashMap<Integer, List<LabelRecord>>();

	/**	Convertit une zone en valeurs à enregistrer dans la table. */
	@Override
	public ContentValues toContentValues(final Stateful record)
	{
		// Any Stateful other than a LabelRecord throws ClassCastException here.
		final LabelRecord fc = (LabelRecord) record;
		final ContentValues values = new ContentValues();
		// _id is not written. The keys must match the columns read by readList and readZones.
		values.put("uuid", fc.guid);
		values.put("state", fc.state);
		values.put("idSite", fc.rank);
		values.put("zone", fc.name);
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
		zoneList = new ArrayList<LabelRecord>(readZones(c = query(db)).values());
		c.close();

		// Trie la liste puis construit le dictionnaire dans cet ordre
		Collections.sort(zoneList);
		// The map is filled from the sorted list, so iterating zones gives the same order as
		// zoneList. Filled before the sort, it would follow Hashtable order instead.
		zones = new LinkedHashMap<Integer, LabelRecord>(zoneList.size());
		for ( LabelRecord fc : zoneList )
		{
			zones.put(fc.index, fc);
		}

		// Invalide le cache des listes associées
		zonesByParent = new LinkedHashMap<Integer, List<LabelRecord>>();
	}

	/**	La table des zones est une liste d'identifiants avec le libellé. */
	public @Override
	ArrayList<LabelRecord> readList(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final ArrayList<LabelRecord> result = new ArrayList<LabelRecord>();

		// Inventorie les index des colonnes à lire
		final int idIndex = cursor.getColumnIndex("_id");
		final int idUni = cursor.getColumnIndex("uuid");
		final int idEtat = cursor.getColumnIndex("state");
		final int idSite = cursor.getColumnIndex("idSite");
		final int label = cursor.getColumnIndex("zone");

		// Construit la liste des zones
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			// Extrait les données de la zone
			final LabelRecord fc = new LabelRecord();
			// An empty cursor leaves the result empty. Rows keep cursor order, and duplicates are
			// kept.
			fc.index = cursor.getInt(idIndex);
            fc.guid = cursor.getString(idUni);
            fc.state = cursor.getString(idEtat);
			fc.rank = readInteger(cursor, idSite);
			fc.name = cursor.getString(label);

			// Ajoute cette zone à la liste
			result.add(fc);
		}

		// Renvoie le résultat
		return result;
	}

	/**	La table des zones est une liste d'identifiants avec le libellé. */
	public Hashtable<Integer, LabelRecord> readZones(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final Hashtable<Integer, LabelRecord> result = new Hashtable<Integer, LabelRecord>();

		// Inventorie les index des colonnes à lire
		final int idIndex = cursor.getColumnIndex("_id");
		final int idUni = cursor.getColumnIndex("uuid");
		final int idEtat = cursor.getColumnIndex("state");
		final int idSite = cursor.getColumnIndex("idSite");
		final int label = cursor.getColumnIndex("zone");

		// Construit la liste des zones
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			// La clef de la zone est l'identifiant unique
			final Integer key = cursor.getInt(idIndex);
			final LabelRecord fc = new LabelRecord();
			// Rows that share an _id overwrite each other in the Hashtable, so the last one read
			// wins.
			fc.index = key;
            fc.guid = cursor.getString(idUni);
            fc.state = cursor.getString(idEtat);
			fc.rank = readInteger(cursor, idSite);
			fc.name = cursor.getString(label);

			// Ajoute cette zone à la liste
			result.put(key, fc);
		}

		// Renvoie le résultat
		return result;
	}
}
