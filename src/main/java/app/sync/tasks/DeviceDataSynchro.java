/*
 * Maps user rows between the shared UserTable and sync XML under the tag utilisateur. readFields
 * fills a ContactRecord from a received node, and writeFields writes the same nine fields into an
 * outgoing node. The role bits pass through FlagUtils, so role numbers outside 0 to 31 and
 * non-numeric parts of the text are dropped when read.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.dao.UserTable;
import app.model.ContactRecord;
import app.model.Stateful;
import app.util.FlagUtils;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

/**
 * Users of the device under tag "utilisateur". The role travels as the text FlagUtils encodes.
 */
public final class DeviceDataSynchro extends AbstractSynchro<ContactRecord> {

   public static final UserTable dao = new UserTable();

   @Override
   public void readFields(Stateful entity, Node record) {
      ContactRecord data = (ContactRecord) entity;
      data.guid = XmlUtils.readText("u", record);
      data.title = XmlUtils.readText("l", record);
      data.lastName = XmlUtils.readText("n", record);
      data.firstName = XmlUtils.readText("p", record);
      // For example, "2,4" decodes to (1<<2)|(1<<4) = 20. Null text gives 0, meaning no role.
      data.flags = FlagUtils.decode(XmlUtils.readText("r", record));
      data.equipBucket = XmlUtils.readText("bne", record);
      data.equipBucketKey = XmlUtils.readText("bce", record);
      data.checkBucket = XmlUtils.readText("bnc", record);
      data.checkBucketKey = XmlUtils.readText("bcc", record);
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      ContactRecord data = (ContactRecord) entity;
      XmlUtils.writeText(data.guid, "u", rec);
      XmlUtils.writeText(data.title, "l", rec);
      XmlUtils.writeText(data.lastName, "n", rec);
      XmlUtils.writeText(data.firstName, "p", rec);
      // For example, 20 encodes back to "2,4". A user with no role writes "" under r.
      XmlUtils.writeText(FlagUtils.encode(data.flags), "r", rec);
      XmlUtils.writeText(data.equipBucket, "bne", rec);
      XmlUtils.writeText(data.equipBucketKey, "bce", rec);
      XmlUtils.writeText(data.checkBucket, "bnc", rec);
      XmlUtils.writeText(data.checkBucketKey, "bcc", rec);
   }

   @Override
   public String getTag() {
      return "utilisateur";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
