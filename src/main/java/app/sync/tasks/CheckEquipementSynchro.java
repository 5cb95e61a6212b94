/*
 * Syncs LogEntry rows under the tag checkEquipement, mapping each field to a short XML child tag
 * in both directions; afterSync does nothing.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.CheckEquipementDao;
import app.model.LogEntry;
import app.model.Stateful;

import xml.XmlUtils;

import app.enums.ObsolescenceLevel;

import app.db.BaseDao;

import org.w3c.dom.Node;

public final class CheckEquipementSynchro extends AbstractSynchro<LogEntry> {

   public static final CheckEquipementDao dao = new CheckEquipementDao();

   @Override
   public void readFields(Stateful entity, Node record) {
      LogEntry data = (LogEntry) entity;
      data.guid = XmlUtils.readText("u", record);
      data.timestamp = toLong(XmlUtils.readText("cd", record));
      data.detail = XmlUtils.readText("c", record);
      data.label = XmlUtils.readText("lc", record);
      // status maps through ObsolescenceLevel.fromValue, and writeFields sends status.value back,
      // so both directions use the same text form.
      data.status = ObsolescenceLevel.fromValue(XmlUtils.readText("v", record));
      data.count = toInteger(XmlUtils.readText("ie", record));
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      LogEntry data = (LogEntry) entity;
      XmlUtils.writeText(data.guid, "u", rec);
      // A null timestamp is written as a null value rather than as text.
      XmlUtils.writeValue(data.timestamp != null ? data.timestamp.toString() : null, "cd", rec);
      XmlUtils.writeText(data.detail, "c", rec);
      XmlUtils.writeText(data.label, "lc", rec);
      XmlUtils.writeValue(data.status.value, "v", rec);
      XmlIntegerWriter.writeInteger(data.count, "ie", rec);
   }

   @Override
   public String getTag() {
      return "checkEquipement";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
