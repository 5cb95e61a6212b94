package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.UserSiteTable;
import app.model.NoticeItem;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

/**
 * Link rows user-site holding two integers, "is" (site) and "iu" (user). Both must be non-null
 * when writing, and null or "null" text reads back as null.
 */
public final class SiteDataSynchro extends AbstractSynchro<NoticeItem> {

   public static final UserSiteTable dao = new UserSiteTable();

   @Override
   public void readFields(Stateful entity, Node record) {
      NoticeItem data = (NoticeItem) entity;
      data.guid = XmlUtils.readText("u", record);
      data.rank = toInteger(XmlUtils.readText("is", record));
      data.level = toInteger(XmlUtils.readText("iu", record));
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      NoticeItem data = (NoticeItem) entity;
      XmlUtils.writeText(data.guid, "u", rec);
      XmlIntegerWriter.writeInteger(data.rank, "is", rec);
      XmlIntegerWriter.writeInteger(data.level, "iu", rec);
   }

   @Override
   public String getTag() {
      return "siteUtilisateur";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
