/*
 * Syncs AlertItem link rows under the tag siteFamille, carrying only two integers, rank as "is"
 * and level as "if", with no guid; afterSync does nothing.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.SiteFamilleDao;
import app.model.AlertItem;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

public final class SiteFamilleSynchro extends AbstractSynchro<AlertItem> {

   public static final SiteFamilleDao dao = new SiteFamilleDao();

   @Override
   public void readFields(Stateful entity, Node record) {
      AlertItem data = (AlertItem) entity;
      // A missing or literal "null" value becomes null through toInteger.
      data.rank = toInteger(XmlUtils.readText("is", record));
      data.level = toInteger(XmlUtils.readText("if", record));
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      AlertItem data = (AlertItem) entity;
      XmlIntegerWriter.writeInteger(data.rank, "is", rec);
      XmlIntegerWriter.writeInteger(data.level, "if", rec);
   }

   @Override
   public String getTag() {
      return "siteFamille";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
