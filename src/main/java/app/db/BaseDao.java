package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Stateful;

import java.util.ArrayList;

/**
 * Base of the DAOs: each one names its table, maps its records to and from rows, and keeps its
 * static caches, which refreshCache reloads. Every table starts with _id, uuid and state.
 */
public abstract class BaseDao {

	/**	Nombre de colonnes communes à toutes les tables (_id, uuid, state). */
	public final int commonColumns;

	public BaseDao(final int commonColumns) {
		this.commonColumns = commonColumns;
	}

	/**	Identifiant ou nom de la table SQL. */
	public abstract String getTableName();

	/**	Convertit un enregistrement en valeurs de la table, sans _id. */
	public abstract ContentValues toContentValues(Stateful record);

	/**	Lit toutes les lignes du curseur, dans l'ordre du curseur. Le curseur reste ouvert. */
	public abstract ArrayList readList(Cursor cursor);

	/**	Recharge le contenu de la table en cache. */
	public abstract void refreshCache(SQLiteDatabase db);

	/**	Toutes les lignes de la table. */
	public Cursor query(final SQLiteDatabase db) {
		return db.query(getTableName(), null, null, null, null, null, null);
	}

	/**	La ligne d'identifiant index. */
	public Cursor queryByIndex(final SQLiteDatabase db, final int index) {
		return db.query(getTableName(), null, "_id=?", new String[] { Integer.toString(index) }, null, null, null);
	}

	/**	Insère l'enregistrement et renvoie son _id, ou -1 en cas d'échec. */
	public long insert(final SQLiteDatabase db, final Stateful record) {
		return db.insert(getTableName(), null, toContentValues(record));
	}

	/**
	 * Écrit l'enregistrement sur la ligne de même _id ; une ligne absente (reçue du serveur) est
	 * insérée sous cet _id. Renvoie false si rien n'a été écrit.
	 */
	public boolean update(final SQLiteDatabase db, final Stateful record) {
		final ContentValues values = toContentValues(record);
		final String[] args = new String[] { Integer.toString(record.getIndex()) };
		if (db.update(getTableName(), values, "_id=?", args) > 0) {
			return true;
		}
		values.put("_id", record.getIndex());
		return db.insert(getTableName(), null, values) != -1;
	}

	/**	Entier de la colonne, null si la valeur est NULL. */
	public static Integer readInteger(final Cursor cursor, final int column) {
		return cursor.isNull(column) ? null : Integer.valueOf(cursor.getInt(column));
	}

	/**	Entier long de la colonne, null si la valeur est NULL. */
	public static Long readLong(final Cursor cursor, final int column) {
		return cursor.isNull(column) ? null : Long.valueOf(cursor.getLong(column));
	}
}
