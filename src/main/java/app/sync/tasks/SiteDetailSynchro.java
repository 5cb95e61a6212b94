/*
 * Maps zone rows between the shared ZoneTable and sync XML under the tag zone. readFields and
 * writeFields exchange the same three fields, u, is and z, and getDao gives AbstractSynchro the
 * table to store them in.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.ZoneTable;
import app.model.LabelRecord;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

/**
 * Zones of a site: "is" is the site id (non-null when writing), "z" the zone name.
 */
public final class SiteDetailSynchro extends AbstractSynchro<LabelRecord> {

   public static final ZoneTable dao = new ZoneTable();

   @Override
   public void readFields(Stateful entity, Node record) {
      LabelRecord data = (LabelRecord) entity;
      data.guid = XmlUtils.readText("u", record);
      // The zone's site id is kept in rank and parsed from the is text by toInteger.
      data.rank = toInteger(XmlUtils.readText("is", record));
      data.name = XmlUtils.readText("z", record);
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      LabelRecord data = (LabelRecord) entity;
      XmlUtils.writeText(data.guid, "u", rec);
      // The Integer site id is written through XmlIntegerWriter, not writeText.
      XmlIntegerWriter.writeInteger(data.rank, "is", rec);
      XmlUtils.writeText(data.name, "z", rec);
   }

   @Override
   public String getTag() {
      return "zone";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
