/*
 * Writes a check entry (kind 0) or an equipment (kind 1) and its attachments to the SQLite
 * database, then reloads the matching DAO caches and starts synchronisation. flag selects insert
 * or update. An insert gives the new row id to each attachment not marked deleted. An update keeps
 * state N when the stored row still has it, and inserts or updates each attachment depending on
 * whether its index is -1. A fresh DatabaseHelper is opened for each run and closed before
 * synchronisation starts. The two kinds differ in their DAO and record types, the extra site cache
 * refresh for equipment, and the service started at the end.
 */
package app.equipment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.List;

import app.dao.CheckEquipFileAttachmentDao;
import app.dao.CheckEquipementDao;
import app.dao.DatabaseManager;
import app.dao.EquipFileAttachmentDao;
import app.dao.EquipementDao;
import app.dao.SiteEquipementDao;
import app.model.ConfigRecord;
import app.model.LogEntry;
import app.model.NameRecord;
import app.model.SettingRecord;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.activity.CheckEquipementActivity;
import galsalor.android.echeck.activity.EquipementActivity;
import galsalor.android.echeck.service.ServiceSynchroEquipement;

public final class SaveDataRunnable implements Runnable {
    /**
     * 0 for a check entry and 1 for an equipment, set by whichever constructor is used; any value
     * but 0 runs the equipment branch.
     */
    public final int kind;
    public final Object activity;
    /**
     * true inserts a new row; false updates the row with the item's index.
     */
    public final boolean flag;
    public final Object item;
    /**
     * Attachments of the item: ConfigRecord for checks and SettingRecord for equipment; run casts
     * each element accordingly.
     */
    public final List items;

    public SaveDataRunnable(CheckEquipementActivity activity, boolean flag, String tag, LogEntry item, List items, int id) {
        this.kind = 0;
        this.activity = activity;
        this.flag = flag;
        this.item = item;
        this.items = items;
    }

    public SaveDataRunnable(EquipementActivity activity, boolean flag, String tag, NameRecord item, List items, int id) {
        this.kind = 1;
        this.activity = activity;
        this.flag = flag;
        this.item = item;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
        CheckEquipementActivity activity = (CheckEquipementActivity) this.activity;
        boolean isAdd = flag;
        LogEntry item = (LogEntry) this.item;
        List items = this.items;
        LogEntry check = CheckEquipementActivity.currentCheck;
        Context context = activity.getApplicationContext();
        SQLiteOpenHelper helper = new DatabaseManager.DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        CheckEquipementDao checkDao = new CheckEquipementDao();
        CheckEquipFileAttachmentDao attachDao = new CheckEquipFileAttachmentDao();
        long newIdx;
        if (isAdd) {
            newIdx = checkDao.insert(db, item);
            for (Object obj : items) {
                ConfigRecord attachment = (ConfigRecord) obj;
                // Attachments in state D are skipped on insert; the others get the new row id,
                // cast to int, as their rank.
                if (!attachment.state.equals("D")) {
                    attachment.rank = (int) newIdx;
                    attachDao.insert(db, attachment);
                }
            }
        } else {
            Cursor cursor = checkDao.queryByIndex(db, item.index);
            ArrayList checks = checkDao.readList(cursor);
            cursor.close();
            // When exactly one stored row has this index and its state is N, the item keeps N
            // instead of the state set by the screen; for example, a stored N with an incoming U
            // is saved as N.
            if (checks.size() == 1) {
                Object singleCheck = checks.get(0);
                LogEntry check2 = (LogEntry) singleCheck;
                if (check2.state.equals("N")) {
                    item.state = "N";
                }
            }
            checkDao.update(db, item);
            for (Object obj : items) {
                ConfigRecord attachment = (ConfigRecord) obj;
                // Index -1 marks an attachment not yet stored, so it is inserted under this check.
                // Every other one is updated in place, those in state D included.
                if (attachment.index == -1) {
                    attachment.rank = item.index;
                    attachDao.insert(db, attachment);
                } else {
                    attachDao.update(db, attachment);
                }
            }
        }
        // Caches are reloaded from the database after writing, so lists read the saved data.
        checkDao.refreshCache(db);
        attachDao.refreshCache(db);
        // The helper and database are closed only while the database is still open.
        if (db.isOpen()) {
            helper.close();
            db.close();
        }

        // Synchronisation is started after the database is closed.
        ECheckApplication.startCheckSynchro(activity.getApplicationContext());
        return;
    }
            default: {
        EquipementActivity activity = (EquipementActivity) this.activity;
        boolean isAdd = flag;
        NameRecord item = (NameRecord) this.item;
        List items = this.items;
        Context context = activity.getApplicationContext();
        SQLiteOpenHelper helper = new DatabaseManager.DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        EquipementDao equipementDao = new EquipementDao();
        EquipFileAttachmentDao attachmentDao = new EquipFileAttachmentDao();
        long newIdx;
        if (isAdd) {
            newIdx = equipementDao.insert(db, item);
            for (Object obj : items) {
                SettingRecord attachment = (SettingRecord) obj;
                if (!attachment.state.equals("D")) {
                    attachment.rank = (int) newIdx;
                    attachmentDao.insert(db, attachment);
                }
            }
        } else {
            Cursor cursor = equipementDao.queryByIndex(db, item.index);
            ArrayList equipements = equipementDao.readList(cursor);
            cursor.close();
            if (equipements.size() == 1) {
                Object singleEquip = equipements.get(0);
                NameRecord singleEquipRecord = (NameRecord) singleEquip;
                if (singleEquipRecord.state.equals("N")) {
                    item.state = "N";
                }
            }

            equipementDao.update(db, item);
            for (Object obj : items) {
                SettingRecord attachment = (SettingRecord) obj;
                if (attachment.index == -1) {
                    attachment.rank = item.index;
                    attachmentDao.insert(db, attachment);
                } else {
                    attachmentDao.update(db, attachment);
                }
            }
        }
        equipementDao.refreshCache(db);
        attachmentDao.refreshCache(db);
        SiteEquipementDao siteEquipDao = new SiteEquipementDao();
        // Equipment saves also reload the site-equipment cache.
        siteEquipDao.refreshCache(db);
        if (db.isOpen()) {
            helper.close();
            db.close();
        }

        Context appContext = activity.getApplicationContext();
        // When the application reports that an action is required, the device service starts;
        // otherwise the equipment sync job is queued with job id 12359.
        if (ECheckApplication.isActionRequired()) {
            ECheckApplication.startDeviceService(appContext);
        } else {
            JobIntentService.enqueueWork(appContext, ServiceSynchroEquipement.class, 12359, new Intent());
        }
        return;
    }
        }
    }
}
