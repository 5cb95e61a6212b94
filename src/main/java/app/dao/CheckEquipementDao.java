/*
 * Loads the checkEquipement table into LogEntry objects, keeps them in a static map ordered by
 * LogEntry's natural ordering, and answers per-equipment lookups from a second static map filled
 * on demand. refreshCache reads the table through the inherited query and cursorToHashtable, sorts
 * the entries, rebuilds checks, then empties checksByEquipement so no list built from the old
 * entries survives. getByEquipement scans checks only on the first request for an equipment id and
 * hands out copies of the cached list. LogEntry fields carry the check columns: timestamp is
 * checkdate, detail the comment, label the controleur, status the vetuste code and count the
 * equipment id.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.model.LogEntry;
import app.model.Stateful;
import app.enums.ObsolescenceLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public final class CheckEquipementDao extends BaseDao {
    /**
     * Keyed by _id. Iteration follows the order Collections.sort gives LogEntry in refreshCache.
     */
    public static LinkedHashMap<Integer, LogEntry> checks = new LinkedHashMap<Integer, LogEntry>();
    /**
     * Caches getByEquipement results per equipment id. refreshCache empties it.
     */
    public static LinkedHashMap<Integer, List<LogEntry>> checksByEquipement = new LinkedHashMap<Integer, List<LogEntry>>();

    public CheckEquipementDao() {
        super(3);
    }

    /**
     * Returns the checks whose count equals ideq, in the order of checks; for example
     * getByEquipement(7) scans once, caches the list under 7, and later calls for 7 return a copy
     * without scanning. A null id yields an empty list and is never cached, and the copies keep
     * callers from changing the cached list.
     */
    public static List<LogEntry> getByEquipement(Integer ideq) {
        if (ideq == null) {
            return new ArrayList<LogEntry>();
        }
        List<LogEntry> result = null;
        result = checksByEquipement.get(ideq);
        if (result != null) {
            return new ArrayList<LogEntry>(result);
        } else {
            result = new ArrayList<LogEntry>();
        }

        for (LogEntry check : checks.values()) {
            // Calling equals on ideq compares by value, so two distinct Integer objects holding 7
            // still match.
            if (ideq.equals(check.count)) {
                result.add(check);
            }
        }

        checksByEquipement.put(ideq, result);
        return new ArrayList<LogEntry>(result);
    }

    @Override
    public String getTableName() {
        return "checkEquipement";
    }

    @Override
    public synchronized void refreshCache(SQLiteDatabase db) {
        Cursor cursor = query(db);
        Hashtable<Integer, LogEntry> hash = cursorToHashtable(cursor);
        cursor.close();
        ArrayList<LogEntry> list = new ArrayList<LogEntry>(hash.values());
        // Collections.sort uses LogEntry's compareTo; the LinkedHashMap built next keeps that
        // order and is presized to the row count.
        Collections.sort(list);

        checks = new LinkedHashMap<Integer, LogEntry>(list.size());
        for (LogEntry e : list) {
            checks.put(e.index, e);
        }

        // Cleared after checks is rebuilt because the cached lists hold LogEntry objects from the
        // previous load.
        checksByEquipement = new LinkedHashMap<Integer, List<LogEntry>>();
    }

    public Hashtable<Integer, LogEntry> cursorToHashtable(Cursor cursor) {
        Hashtable<Integer, LogEntry> list = new Hashtable<Integer, LogEntry>();

        int index, guid, state, date, commentaire, controleur, vetuste, idEquip;
        index = cursor.getColumnIndex("_id");
        guid = cursor.getColumnIndex("uuid");
        state = cursor.getColumnIndex("state");
        idEquip = cursor.getColumnIndex("idEquipement");
        commentaire = cursor.getColumnIndex("comment");
        controleur = cursor.getColumnIndex("controleur");
        vetuste = cursor.getColumnIndex("vetuste");
        date = cursor.getColumnIndex("checkdate");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // _id is the autoincrement primary key, so each row gets its own key and none is
            // overwritten.
            Integer key = cursor.getInt(index);
            LogEntry bean = new LogEntry();
            bean.index = key;
            bean.guid = cursor.getString(guid);
            bean.state = cursor.getString(state);
            bean.timestamp = readLong(cursor, date);
            bean.detail = cursor.getString(commentaire);
            bean.label = cursor.getString(controleur);
            // vetuste is stored as a code string and turned back into an ObsolescenceLevel here;
            // toContentValues writes the code of status.
            bean.status = ObsolescenceLevel.fromCode(cursor.getString(vetuste));
            bean.count = readInteger(cursor, idEquip);
            list.put(key, bean);
            cursor.moveToNext();
        }
        return list;
    }

    @Override
    public ArrayList<LogEntry> readList(Cursor cursor) {
        // Same mapping as cursorToHashtable but the entries stay in cursor order and are not
        // sorted.
        ArrayList<LogEntry> list = new ArrayList<LogEntry>();

        int index, guid, state, date, commentaire, controleur, vetuste, idEquip;
        index = cursor.getColumnIndex("_id");
        guid = cursor.getColumnIndex("uuid");
        state = cursor.getColumnIndex("state");
        idEquip = cursor.getColumnIndex("idEquipement");
        commentaire = cursor.getColumnIndex("comment");
        controleur = cursor.getColumnIndex("controleur");
        vetuste = cursor.getColumnIndex("vetuste");
        date = cursor.getColumnIndex("checkdate");


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LogEntry bean = new LogEntry();
            bean.index = cursor.getInt(index);
            bean.guid = cursor.getString(guid);
            bean.state = cursor.getString(state);
            bean.timestamp = readLong(cursor, date);
            bean.detail = cursor.getString(commentaire);
            bean.label = cursor.getString(controleur);
            bean.status = ObsolescenceLevel.fromCode(cursor.getString(vetuste));
            bean.count = readInteger(cursor, idEquip);
            list.add(bean);
            cursor.moveToNext();
        }
        return list;
    }

    @Override
    public ContentValues toContentValues(Stateful model) {
        // _id is not put, so inserts get an autoincrement key; column names must match those read
        // in cursorToHashtable and readList, including the mixed-case idEquipement.
        LogEntry entry = (LogEntry) model;
        ContentValues values = new ContentValues();

        values.put("uuid", entry.guid);
        values.put("state", entry.state);
        values.put("checkdate", entry.timestamp);
        values.put("comment", entry.detail);
        values.put("controleur", entry.label);
        // A null status is written as an empty string rather than SQL NULL, so reading that row
        // back passes an empty code to ObsolescenceLevel.fromCode.
        values.put("vetuste", (entry.status != null ? entry.status.code : ""));
        values.put("idEquipement", entry.count);

        return values;
    }
}
