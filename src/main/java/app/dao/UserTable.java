package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.model.ContactRecord;
import app.model.Stateful;
import app.util.FlagUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Caches users keyed by _id. Unlike zones and sub-zones, the list is not sorted.
 */
public final class UserTable extends BaseDao
{
	public UserTable()
	{
		super(3);
	}

	/**	Identifiant ou nom de la table SQL. */
	@Override
	public String getTableName()
	{
		return "utilisateur";
	}

	/**	Dictionnaire des identifiants uniques des utilisateurs, associé à une description de l'utilisateur. */
	public static LinkedHashMap<Integer, ContactRecord> users = new LinkedHashMap<Integer, ContactRecord>();

	/**	Liste des utilisateurs. */
	public static List<ContactRecord> userList = new ArrayList<ContactRecord>();

	/**	Convertit un utilisateur en valeurs à enregistrer dans la table. */
	@Override
	public ContentValues toContentValues(final Stateful record)
	{
		// Any Stateful other than a ContactRecord throws ClassCastException here.
		final ContactRecord u = (ContactRecord) record;
		final ContentValues values = new ContentValues();
		// _id is not written. The keys must match the columns read by readList and readUsers:
		// title goes to login, and the buckets and their keys go to bne, bce, bnc and bcc.
		values.put("uuid", u.guid);
		values.put("state", u.state);
		values.put("login", u.title);
		values.put("nom", u.lastName);
		values.put("prenom", u.firstName);
		// flags are stored through FlagUtils.encode and read back through decode, so both sides
		// must change together.
		values.put("role", FlagUtils.encode(u.flags));
		values.put("bne", u.equipBucket);
		values.put("bce", u.equipBucketKey);
		values.put("bnc", u.checkBucket);
		values.put("bcc", u.checkBucketKey);
		return values;
	}

	/**	Recharge le contenu de la table en cache. */
	public @Override
	synchronized void refreshCache(final SQLiteDatabase db)
	{
		// Lit le contenu de la table
		final Cursor c;
		// The rows pass through a Hashtable, so users and userList follow its iteration order, not
		// the cursor order. No derived cache is reset here.
		users = new LinkedHashMap<Integer, ContactRecord>(readUsers(c = query(db)));
		c.close();

		// Construit la liste des utilisateurs
		userList = new ArrayList<ContactRecord>(users.size());
		userList.addAll(users.values());
	}

	/**	La table des utilisateurs est une liste d'identifiants avec le libellé. */
	public @Override
	ArrayList<ContactRecord> readList(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final ArrayList<ContactRecord> result = new ArrayList<ContactRecord>();

		// Inventorie les index des colonnes à lire
		final int idEntry = cursor.getColumnIndex("_id");
		// getColumnIndex returns -1 when a column is missing from the query.
		final int idUniversal = cursor.getColumnIndex("uuid");
		final int idState = cursor.getColumnIndex("state");
		final int title = cursor.getColumnIndex("login");
		final int lastName = cursor.getColumnIndex("nom");
		final int firstName = cursor.getColumnIndex("prenom");
		final int flags = cursor.getColumnIndex("role");
		final int equipBucket = cursor.getColumnIndex("bne");
		final int equipBucketKey = cursor.getColumnIndex("bce");
		final int checkBucket = cursor.getColumnIndex("bnc");
		final int checkBucketKey = cursor.getColumnIndex("bcc");

		// Construit la liste des utilisateurs
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			final ContactRecord u = new ContactRecord();
			// An empty cursor leaves the result empty. Rows keep cursor order, and duplicates are
			// kept.
			u.index = cursor.getInt(idEntry);
            u.guid = cursor.getString(idUniversal);
            u.state = cursor.getString(idState);
			u.title = cursor.getString(title);
			u.lastName = cursor.getString(lastName);
			u.firstName = cursor.getString(firstName);
			// This must stay paired with the encode in toContentValues.
			u.flags = FlagUtils.decode(cursor.getString(flags));
			u.equipBucket = cursor.getString(equipBucket);
			u.equipBucketKey = cursor.getString(equipBucketKey);
			u.checkBucket = cursor.getString(checkBucket);
			u.checkBucketKey = cursor.getString(checkBucketKey);

			// Ajoute cette utilisateurs à la liste
			result.add(u);
		}

		// Renvoie le résultat
		return result;
	}

	/**	La table des utilisateurs est une liste d'identifiants avec le libellé. */
	public Hashtable<Integer, ContactRecord> readUsers(final Cursor cursor)
	{
		// Outil nécessaire à la construction de la liste
		final Hashtable<Integer, ContactRecord> result = new Hashtable<Integer, ContactRecord>();

		// Inventorie les index des colonnes à lire
		final int idEntry = cursor.getColumnIndex("_id");
		final int idUniversal = cursor.getColumnIndex("uuid");
		final int idState = cursor.getColumnIndex("state");
		final int title = cursor.getColumnIndex("login");
		final int lastName = cursor.getColumnIndex("nom");
		final int firstName = cursor.getColumnIndex("prenom");
		final int flags = cursor.getColumnIndex("role");
		final int equipBucket = cursor.getColumnIndex("bne");
		final int equipBucketKey = cursor.getColumnIndex("bce");
		final int checkBucket = cursor.getColumnIndex("bnc");
		final int checkBucketKey = cursor.getColumnIndex("bcc");

		// Construit la liste des utilisateurs
		for ( cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext() )
		{
			// La clef de l'utilisateur est l'identifiant unique
			final Integer key = cursor.getInt(idEntry);

			final ContactRecord u = new ContactRecord();
			// Rows that share an _id overwrite each other, so the last one read is kept.
			u.index = key;
            u.guid = cursor.getString(idUniversal);
            u.state = cursor.getString(idState);
			u.title = cursor.getString(title);
			u.lastName = cursor.getString(lastName);
			u.firstName = cursor.getString(firstName);
			u.flags = FlagUtils.decode(cursor.getString(flags));
			u.equipBucket = cursor.getString(equipBucket);
			u.equipBucketKey = cursor.getString(equipBucketKey);
			u.checkBucket = cursor.getString(checkBucket);
			u.checkBucketKey = cursor.getString(checkBucketKey);

			// Ajoute cette utilisateurs à la liste
			result.put(key, u);
		}

		// Renvoie le résultat
		return result;
	}
}
