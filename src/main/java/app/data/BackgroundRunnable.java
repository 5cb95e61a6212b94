package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.dao.CheckEquipFileAttachmentDao;
import app.dao.DatabaseManager;
import app.dao.EquipFileAttachmentDao;
import app.db.BaseDao;
import app.model.ConfigRecord;
import app.model.SettingRecord;
import app.model.Stateful;

/**
 * Saves an attachment row once its photo is in cloud storage: a check attachment (ConfigRecord)
 * or an equipment attachment (SettingRecord), with its new download path.
 */
public final class BackgroundRunnable implements Runnable {
    public final Context context;
    public final BaseDao dao;
    public final Stateful attachment;

    public BackgroundRunnable(Context context, ConfigRecord attachment) {
        this.context = context;
        this.dao = new CheckEquipFileAttachmentDao();
        this.attachment = attachment;
    }

    public BackgroundRunnable(Context context, SettingRecord attachment) {
        this.context = context;
        this.dao = new EquipFileAttachmentDao();
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        // A row the server already has is sent again, so that it gets the download path.
        if ("S".equals(attachment.getState())) {
            attachment.withState("U");
        }
        SQLiteOpenHelper helper = new DatabaseManager.DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        dao.update(db, attachment);
        helper.close();
    }
}
