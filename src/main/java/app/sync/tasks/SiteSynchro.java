/*
 * Syncs ShortLabel rows under the tag site, exchanging the guid and five text fields, each under a
 * short XML tag; afterSync does nothing.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.SiteDao;
import app.model.ShortLabel;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

public final class SiteSynchro extends AbstractSynchro<ShortLabel> {

   public static final SiteDao dao = new SiteDao();
   
   @Override
   public void readFields(Stateful entity, Node record) {
      ShortLabel data = (ShortLabel) entity;
      data.guid = XmlUtils.readText("u", record);
      data.label = XmlUtils.readText("s", record);
      data.tooltip = XmlUtils.readText("mo", record);
      data.prefix = XmlUtils.readText("tz", record);
      data.suffix = XmlUtils.readText("mq", record);
      data.hint = XmlUtils.readText("fc", record);
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      ShortLabel data = (ShortLabel) entity;
      // Each field uses the same tag as in readFields, so a record written here reads back into
      // the same fields.
      XmlUtils.writeText(data.guid, "u", rec);
      XmlUtils.writeText(data.label, "s", rec);
      XmlUtils.writeText(data.tooltip, "mo", rec);
      XmlUtils.writeText(data.prefix, "tz", rec);
      XmlUtils.writeText(data.suffix, "mq", rec);
      XmlUtils.writeText(data.hint, "fc", rec);
   }

   @Override
   public String getTag() {
      return "site";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
