/*
 * Syncs TitleRecord rows under the tag famille, exchanging only the guid (u) and the title (f);
 * afterSync does nothing.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.FamilleDao;
import app.model.Stateful;
import app.model.TitleRecord;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

public final class FamilleSynchro extends AbstractSynchro<TitleRecord> {

   public static final FamilleDao dao = new FamilleDao();

   @Override
   public void readFields(Stateful entity, Node record) {
      TitleRecord data = (TitleRecord) entity;
      data.guid = XmlUtils.readText("u", record);
      data.title = XmlUtils.readText("f", record);
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      TitleRecord data = (TitleRecord) entity;
      // The same two tags are read back in readFields, so the outgoing and incoming forms match.
      XmlUtils.writeText(data.guid, "u", rec);
      XmlUtils.writeText(data.title, "f", rec);
   }

   @Override
   public String getTag() {
      return "famille";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
