/*
 * Syncs ReportItem link rows under the tag siteEquipement, carrying only two integers, rank as
 * "is" and level as "ie", with no guid; afterSync does nothing.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.SiteEquipementDao;
import app.model.ReportItem;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

public final class SiteEquipementSynchro extends AbstractSynchro<ReportItem> {

   public static final SiteEquipementDao dao = new SiteEquipementDao();

   @Override
   public void readFields(Stateful entity, Node record) {
      ReportItem data = (ReportItem) entity;
      // A missing or literal "null" value becomes null through toInteger.
      data.rank = toInteger(XmlUtils.readText("is", record));
      data.level = toInteger(XmlUtils.readText("ie", record));
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      ReportItem data = (ReportItem) entity;
      XmlIntegerWriter.writeInteger(data.rank, "is", rec);
      XmlIntegerWriter.writeInteger(data.level, "ie", rec);
   }

   @Override
   public String getTag() {
      return "siteEquipement";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
