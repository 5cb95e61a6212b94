/*
 * Syncs NameRecord rows under the tag equipement, mapping each field to a one- or two-letter XML
 * tag in both directions. The score is parsed inline as a Double with the same null and error
 * rules as toInteger. afterSync does nothing.
 */
package app.sync.tasks;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.dao.EquipementDao;
import app.model.NameRecord;
import app.model.Stateful;

import xml.XmlUtils;

import app.db.BaseDao;

import org.w3c.dom.Node;

public final class EquipementSynchro extends AbstractSynchro<NameRecord> {

   public static final EquipementDao dao = new EquipementDao();

   @Override
   public void readFields(Stateful entity, Node record) {
      NameRecord data = (NameRecord) entity;
      data.guid = XmlUtils.readText("u", record);
      data.rank = toInteger(XmlUtils.readText("if", record));
      data.name = XmlUtils.readText("e", record);
      // Boolean.parseBoolean gives false for anything other than "true", ignoring case, including
      // a missing value.
      data.hidden = Boolean.parseBoolean(XmlUtils.readText("g", record));
      data.code = XmlUtils.readText("r", record);
      data.text = XmlUtils.readText("n", record);
      data.tag = XmlUtils.readText("m", record);
      data.note = XmlUtils.readText("f", record);
      data.timestamp = toLong(XmlUtils.readText("a", record));
      data.level = toInteger(XmlUtils.readText("d", record));
      String attr = XmlUtils.readText("c", record);
      Double score;
      // An absent, literal "null" or unparsable c gives a null score (the last is logged); e.g.
      // "2.5" gives 2.5.
      if (attr != null && !"null".equals(attr)) {
         try {
            score = Double.parseDouble(attr);
         } catch (NumberFormatException e) {
            Log.e("AbstractSynchro", "Erreur de parse de la String : " + attr, e);
            score = null;
         }
      } else {
         score = null;
      }
      data.score = score;
      data.size = toInteger(XmlUtils.readText("p", record));
      data.alias = XmlUtils.readText("t", record);
   }

   @Override
   public void writeFields(Stateful entity, Node rec) {
      NameRecord data = (NameRecord) entity;
      XmlUtils.writeText(data.guid, "u", rec);
      XmlIntegerWriter.writeInteger(data.rank, "if", rec);
      XmlUtils.writeText(data.name, "e", rec);
      XmlUtils.writeValue(Boolean.toString(data.hidden), "g", rec);
      XmlUtils.writeText(data.code, "r", rec);
      XmlUtils.writeText(data.text, "n", rec);
      XmlUtils.writeText(data.tag, "m", rec);
      XmlUtils.writeText(data.note, "f", rec);
      XmlUtils.writeValue(data.timestamp != null ? data.timestamp.toString() : null, "a", rec);
      // Nullable numbers are written as null values rather than as text.
      XmlUtils.writeValue(data.level != null ? data.level.toString() : null, "d", rec);
      XmlUtils.writeValue(data.score != null ? data.score.toString() : null, "c", rec);
      XmlUtils.writeValue(data.size != null ? data.size.toString() : null, "p", rec);
      XmlUtils.writeText(data.alias, "t", rec);
   }

   @Override
   public String getTag() {
      return "equipement";
   }

   @Override
   public BaseDao getDao() {
      return dao;
   }

   @Override
   public void afterSync(SQLiteDatabase db) { }
}
