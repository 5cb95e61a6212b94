/*
 * Maps sub-zone rows between the shared SubZoneTable and sync XML under the tag sousZone.
 * readFields and writeFields exchange the same three fields, u, iz and sz, and getDao gives
 * AbstractSynchro the table to store them in.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.SubZoneTable;
import app.model.CodeRecord;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

/**
 * Sub-zones of a zone: "iz" is the zone id (non-null when writing), "sz" the sub-zone name.
 */
public final class SiteExtraSynchro extends AbstractSynchro<CodeRecord> {

   public static final SubZoneTable dao = new SubZoneTable();

   @Override
   public void readFields(Stateful entity, Node record) {
      CodeRecord data = (CodeRecord) entity;
      data.guid = XmlUtils.readText("u", record);
      // The parent zone id is kept in rank and parsed from the iz text by toInteger.
      data.rank = toInteger(XmlUtils.readText("iz", record));
      data.name = XmlUtils.readText("sz", record);
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      CodeRecord data = (CodeRecord) entity;
      XmlUtils.writeText(data.guid, "u", rec);
      // The Integer zone id is written through XmlIntegerWriter, not writeText.
      XmlIntegerWriter.writeInteger(data.rank, "iz", rec);
      XmlUtils.writeText(data.name, "sz", rec);
   }

   @Override
   public String getTag() {
      return "sousZone";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
