/*
 * Maps rows of the equipFileAttachment table to SettingRecord objects and back, and holds a static
 * snapshot of all rows in attachments. refreshCache queries the table through the inherited query,
 * collects the rows in a Hashtable keyed by _id via cursorToHashtable, closes the cursor and swaps
 * in a new list. readList yields the same records in cursor order, and toContentValues turns a
 * record back into column values for writes. SettingRecord fields carry the attachment columns:
 * rank is idequipement, label the filename, detail the path, code the content type, text the cloud
 * file name, tag the local path, active the uploaded flag, weight the ordered timestamp and level
 * the author id.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.model.SettingRecord;
import app.model.Stateful;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class EquipFileAttachmentDao extends BaseDao {

    /**
     * Reassigned as a new list on each refreshCache, never edited in place; its order follows
     * Hashtable.values(), not the table's row order.
     */
    public static List<SettingRecord> attachments = new ArrayList<SettingRecord>();

    public EquipFileAttachmentDao() {
        super(3);
    }

    @Override
    public synchronized void refreshCache(SQLiteDatabase db) {
        // The cursor stays open until cursorToHashtable has read every row, then is closed.
        Cursor cursor = query(db);
        Hashtable<Integer, SettingRecord> hash = cursorToHashtable(cursor);
        cursor.close();
        attachments = new ArrayList<SettingRecord>(hash.values());
    }

    public Hashtable<Integer, SettingRecord> cursorToHashtable(Cursor cursor) {
        Hashtable<Integer, SettingRecord> list = new Hashtable<Integer, SettingRecord>();

        int index, guid, state, idEquipement, fileName, path;
        int contentType, cloudFileName, pathLocal, cloudUploaded, orderedTimestamp, idAuthor;
        // Each column index is resolved by name once; a name absent from the cursor gives -1 and
        // the getters would fail on the first row.
        index = cursor.getColumnIndex("_id");
        guid = cursor.getColumnIndex("uuid");
        state = cursor.getColumnIndex("state");
        idEquipement = cursor.getColumnIndex("idequipement");
        fileName = cursor.getColumnIndex("filename");
        path = cursor.getColumnIndex("path");
        contentType = cursor.getColumnIndex("contenttype");
        cloudFileName = cursor.getColumnIndex("cloudfilename");
        pathLocal = cursor.getColumnIndex("pathlocal");
        cloudUploaded = cursor.getColumnIndex("clouduploaded");
        orderedTimestamp = cursor.getColumnIndex("orderedtimestamp");
        idAuthor = cursor.getColumnIndex("idauthor");
        // For an empty cursor isAfterLast is already true after moveToFirst, so the result is an
        // empty table.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // _id is the autoincrement primary key, so no two rows share a key and put never
            // replaces an entry.
            Integer key = cursor.getInt(index);
            SettingRecord bean = new SettingRecord();
            bean.index = key;
            bean.guid = cursor.getString(guid);
            bean.state = cursor.getString(state);
            bean.rank = cursor.getInt(idEquipement);
            bean.label = cursor.getString(fileName);
            bean.detail = cursor.getString(path);
            bean.code = cursor.getString(contentType);
            bean.text = cursor.getString(cloudFileName);
            bean.tag = cursor.getString(pathLocal);
            // clouduploaded is read as an integer; 1 becomes true and 0 becomes false, matching
            // what toContentValues stores.
            bean.active = cursor.getInt(cloudUploaded) > 0;
            bean.weight = cursor.getLong(orderedTimestamp);
            bean.level = cursor.getInt(idAuthor);
            list.put(key, bean);
            cursor.moveToNext();
        }
        return list;
    }

    /*
    * Cursor to ArrayList<SettingRecord>
    * @cursor: the cursor
    */

    @Override
    public ArrayList<SettingRecord> readList(Cursor cursor) {
        // Same mapping as cursorToHashtable, but records are appended in the order the cursor
        // returns them.
        ArrayList<SettingRecord> list = new ArrayList<SettingRecord>();

        int index, guid, state, idEquipement, fileName, path;
        int contentType, cloudFileName, pathLocal, cloudUploaded, orderedTimestamp, idAuthor;
        index = cursor.getColumnIndex("_id");
        guid = cursor.getColumnIndex("uuid");
        state = cursor.getColumnIndex("state");
        idEquipement = cursor.getColumnIndex("idequipement");
        fileName = cursor.getColumnIndex("filename");
        path = cursor.getColumnIndex("path");
        contentType = cursor.getColumnIndex("contenttype");
        cloudFileName = cursor.getColumnIndex("cloudfilename");
        pathLocal = cursor.getColumnIndex("pathlocal");
        cloudUploaded = cursor.getColumnIndex("clouduploaded");
        orderedTimestamp = cursor.getColumnIndex("orderedtimestamp");
        idAuthor = cursor.getColumnIndex("idauthor");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SettingRecord bean = new SettingRecord();
            bean.index = cursor.getInt(index);
            bean.guid = cursor.getString(guid);
            bean.state = cursor.getString(state);
            bean.rank = cursor.getInt(idEquipement);
            bean.label = cursor.getString(fileName);
            bean.detail = cursor.getString(path);
            bean.code = cursor.getString(contentType);
            bean.text = cursor.getString(cloudFileName);
            bean.tag = cursor.getString(pathLocal);
            bean.active = cursor.getInt(cloudUploaded) > 0;
            bean.weight = cursor.getLong(orderedTimestamp);
            bean.level = cursor.getInt(idAuthor);
            list.add(bean);
            cursor.moveToNext();
        }
        return list;
    }

    @Override
    public ContentValues toContentValues(Stateful model) {
        SettingRecord record = (SettingRecord) model;
        // _id is omitted so SQLite assigns it on insert; every column put here has a matching
        // getter in cursorToHashtable and readList, and a new column needs all three.
        ContentValues values = new ContentValues();

        values.put("uuid", record.guid);
        values.put("state", record.state);
        values.put("idequipement", record.rank);
        values.put("filename", record.label);
        values.put("path", record.detail);
        values.put("contenttype", record.code);
        values.put("cloudfilename", record.text);
        values.put("pathlocal", record.tag);
        // The Boolean is bound by Android's SQLite layer as 1 or 0.
        values.put("clouduploaded", record.active);
        values.put("orderedtimestamp", record.weight);
        values.put("idauthor", record.level);
        return values;
    }

    @Override
    public String getTableName() {
        // Must match the table name created in DatabaseManager.DatabaseHelper.onCreate.
        return "equipFileAttachment";
    }
}
