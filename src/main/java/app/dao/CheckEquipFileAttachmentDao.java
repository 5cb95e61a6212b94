/*
 * Maps rows of the checkEquipFileAttachment table to ConfigRecord objects and back, and keeps a
 * static snapshot of every row in attachments. refreshCache runs the inherited query, turns the
 * cursor into a Hashtable keyed by _id through cursorToHashtable, closes the cursor, then replaces
 * the list. readList builds the same records but keeps the order the cursor gives, and
 * toContentValues is the reverse mapping used for writes. ConfigRecord fields carry attachment
 * columns: rank holds idcheckequipement, label the filename, detail the path, code the content
 * type, text the cloud file name, tag the local path, active the uploaded flag, weight the ordered
 * timestamp and level the author id.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.model.ConfigRecord;
import app.model.Stateful;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class CheckEquipFileAttachmentDao extends BaseDao {

    /**
     * refreshCache replaces this list with a new one rather than editing it, so a reader holding
     * the old list keeps a consistent snapshot; its order comes from Hashtable.values() and is not
     * the row order of the table.
     */
    public static List<ConfigRecord> attachments = new ArrayList<ConfigRecord>();

    public CheckEquipFileAttachmentDao() {
        super(3);
    }

    @Override
    public synchronized void refreshCache(SQLiteDatabase db) {
        // The cursor is closed only after cursorToHashtable has walked it, because every record is
        // read from it row by row.
        Cursor cursor = query(db);
        Hashtable<Integer, ConfigRecord> hash = cursorToHashtable(cursor);
        cursor.close();
        attachments = new ArrayList<ConfigRecord>(hash.values());
    }

    public Hashtable<Integer, ConfigRecord> cursorToHashtable(Cursor cursor) {
        Hashtable<Integer, ConfigRecord> list = new Hashtable<Integer, ConfigRecord>();

        int index, guid, state, idCheckEquipement, fileName, path;
        int contentType, cloudFileName, pathLocal, cloudUploaded, orderedTimestamp, idAuthor;
        // Column positions are looked up once by name before the loop; each name must exist in the
        // cursor, since getColumnIndex returns -1 for a missing column and the getters would then
        // fail on the first row.
        index = cursor.getColumnIndex("_id");
        guid = cursor.getColumnIndex("uuid");
        state = cursor.getColumnIndex("state");
        idCheckEquipement = cursor.getColumnIndex("idcheckequipement");
        fileName = cursor.getColumnIndex("filename");
        path = cursor.getColumnIndex("path");
        contentType = cursor.getColumnIndex("contenttype");
        cloudFileName = cursor.getColumnIndex("cloudfilename");
        pathLocal = cursor.getColumnIndex("pathlocal");
        cloudUploaded = cursor.getColumnIndex("clouduploaded");
        orderedTimestamp = cursor.getColumnIndex("orderedtimestamp");
        idAuthor = cursor.getColumnIndex("idauthor");
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs and an
        // empty table is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // _id is the autoincrement primary key, so keys are unique and put never overwrites an
            // earlier row.
            Integer key = cursor.getInt(index);
            ConfigRecord bean = new ConfigRecord();
            bean.index = key;
            bean.guid = cursor.getString(guid);
            bean.state = cursor.getString(state);
            bean.rank = cursor.getInt(idCheckEquipement);
            bean.label = cursor.getString(fileName);
            bean.detail = cursor.getString(path);
            bean.code = cursor.getString(contentType);
            bean.text = cursor.getString(cloudFileName);
            bean.tag = cursor.getString(pathLocal);
            // The boolean column comes back as an integer; 1, as written by toContentValues, reads
            // as true and 0 as false.
            bean.active = cursor.getInt(cloudUploaded) > 0;
            bean.weight = cursor.getLong(orderedTimestamp);
            bean.level = cursor.getInt(idAuthor);
            list.put(key, bean);
            cursor.moveToNext();
        }
        return list;
    }

    /*
    * Cursor to ArrayList<ConfigRecord>
    * @cursor: the cursor
    */

    @Override
    public ArrayList<ConfigRecord> readList(Cursor cursor) {
        // Same column mapping as cursorToHashtable, but rows are appended in cursor order instead
        // of being keyed by _id.
        ArrayList<ConfigRecord> list = new ArrayList<ConfigRecord>();

        int index, guid, state, idCheckEquipement, fileName, path;
        int contentType, cloudFileName, pathLocal, cloudUploaded, orderedTimestamp, idAuthor;
        index = cursor.getColumnIndex("_id");
        guid = cursor.getColumnIndex("uuid");
        state = cursor.getColumnIndex("state");
        idCheckEquipement = cursor.getColumnIndex("idcheckequipement");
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
            ConfigRecord bean = new ConfigRecord();
            bean.index = cursor.getInt(index);
            bean.guid = cursor.getString(guid);
            bean.state = cursor.getString(state);
            bean.rank = cursor.getInt(idCheckEquipement);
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
        ConfigRecord record = (ConfigRecord) model;
        // _id is left out so an insert lets SQLite assign the next autoincrement key; each put
        // mirrors one getter in cursorToHashtable and readList, so a column added here must be
        // read in both.
        ContentValues values = new ContentValues();

        values.put("uuid", record.guid);
        values.put("state", record.state);
        values.put("idcheckequipement", record.rank);
        values.put("filename", record.label);
        values.put("path", record.detail);
        values.put("contenttype", record.code);
        values.put("cloudfilename", record.text);
        values.put("pathlocal", record.tag);
        // ContentValues keeps the Boolean, and Android's SQLite binding stores it as 1 or 0, which
        // the readers turn back into true or false.
        values.put("clouduploaded", record.active);
        values.put("orderedtimestamp", record.weight);
        values.put("idauthor", record.level);
        return values;
    }

    @Override
    public String getTableName() {
        // Must match the table name created in DatabaseManager.DatabaseHelper.onCreate.
        return "checkEquipFileAttachment";
    }
}
