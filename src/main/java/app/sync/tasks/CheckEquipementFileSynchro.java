/*
 * Syncs file-attachment records kept as ConfigRecord in the checkEquipFileAttachment table and
 * purges attachments in state F after each sync. afterSync deletes the file named by each F row's
 * tag, removes the F rows, reloads the DAO cache, then marks S rows of rank -1 as F. Those rows
 * are sent as F on the next sync, keep F through the base class's state reset, and are removed by
 * the afterSync of that same call.
 */
package app.sync.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dao.CheckEquipFileAttachmentDao;
import app.model.ConfigRecord;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Node;

public final class CheckEquipementFileSynchro extends AbstractSynchro<ConfigRecord> {

   /**
    * Single shared DAO; both the base class and afterSync lock on this object.
    */
   public static final CheckEquipFileAttachmentDao dao = new CheckEquipFileAttachmentDao();

   @Override
   public void afterSync(SQLiteDatabase db) {

      ArrayList<ConfigRecord> attachments;

      synchronized (dao) {

         //recuperer les fichiers a supprimer
         Cursor cursor = db.query(true, "checkEquipFileAttachment", null, "state=?", new String[]{"F"}, null, null, null, null);
         attachments = dao.readList(cursor);
         cursor.close();
      }

      // tag holds a file path; a null path or a file that no longer exists is skipped.
      for (ConfigRecord attachment : attachments) {
         if (attachment.tag != null) {
            File file = new File(attachment.tag);
            if (file.exists()) {
               file.delete();
            }
         }
      }

      //supprimer les pieces jointes en etat F
      db.delete("checkEquipFileAttachment", "(state=?)", new String[]{"F"});
      // Reloading after the delete keeps the removed F rows out of the list scanned next.
      dao.refreshCache(db);

      //passer a F les pieces jointes en etat S de rang -1
      for (ConfigRecord attachment : CheckEquipFileAttachmentDao.attachments) {
         // Only S rows with rank -1 become F; the DAO update persists the state so the next sync
         // sends them.
         if ("S".equals(attachment.state)
                 && attachment.rank == -1) {
            attachment.state = "F";
            dao.update(db, attachment);
         }
      }

   }

   @Override
   public void readFields(Stateful entity, Node record) {

      ConfigRecord data = (ConfigRecord) entity;
      data.guid = XmlUtils.readText("u", record);
      data.rank = toInteger(XmlUtils.readText("ic", record));
      data.label = XmlUtils.readText("fn", record);
      data.detail = XmlUtils.readText("pa", record);
      data.code = XmlUtils.readText("ct", record);
      data.text = XmlUtils.readText("cf", record);
      data.active = Boolean.parseBoolean(XmlUtils.readText("cu", record));

      String attr = XmlUtils.readText("ot", record);
      // An absent ot gives weight 0.
      data.weight = attr != null ? toLong(attr) : 0L;

      attr = XmlUtils.readText("au", record);
      // An absent au gives level -1.
      data.level = attr != null ? toInteger(attr) : -1;
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {

      ConfigRecord data = (ConfigRecord) entity;

      XmlUtils.writeText(data.guid, "u", rec);
      // Rank is written under "ic", the same tag readFields reads it from.
      XmlIntegerWriter.writeInteger(data.rank, "ic", rec);
      XmlUtils.writeText(data.label, "fn", rec);
      XmlUtils.writeText(data.detail, "pa", rec);
      XmlUtils.writeText(data.code, "ct", rec);
      XmlUtils.writeText(data.text, "cf", rec);
      XmlUtils.writeValue(Boolean.toString(data.active), "cu", rec);
      XmlUtils.writeValue(Long.toString(data.weight), "ot", rec);
      XmlIntegerWriter.writeInteger(data.level, "au", rec);
   }

   @Override
   public String getTag() {
      return "checkEquipementFileAttachment";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

}
