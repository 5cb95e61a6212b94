/*
 * Two-way sync of one local table against the server, with the table-specific parts left to
 * subclasses. synchronize reads the table's last server timestamp and sends every pending row plus
 * the ids of reserved rows in one XML message. Only after a non-empty reply does it delete D rows
 * and move N, U, C and R rows to S. It then stores the reply's timestamp for the tag, writes each
 * received record through the DAO as C (or D), and inserts R placeholder rows up to the reserved
 * count. Subclasses supply getTag, getDao, readFields, writeFields and afterSync, and must extend
 * this class directly with a concrete entity type that has a no-argument constructor.
 */
package app.sync.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.data.ScheduleEntry;
import app.dao.TimestampStore;
import app.error.SyncErrorCode;
import app.error.SyncException;
import app.model.Stateful;
import app.sync.HttpUtil;

import xml.XmlUtils;

import logging.Logger;

import app.db.BaseDao;

import app.info.AppInfo;

import message.XmlBuilder;

import lombok.SneakyThrows;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import galsalor.android.echeck.ECheckApplication;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * T est le type d'entite synchronisee.
 */
public abstract class AbstractSynchro<T extends Stateful> implements Synchro {
   
   /**
    * Set by synchronize when any record or reservation is sent or received; cleared at the start
    * of each call.
    */
   public boolean modified = false;
   /**
    * Last "nb" value received in a reservation element; it keeps its old value when a reply has
    * none.
    */
   public int reservationCount = 0;
   
   @Override
   @SneakyThrows
   public final boolean synchronize(Context context, SQLiteDatabase db) {

      XmlBuilder xml = new XmlBuilder(15);
      modified = false;

      String nomTable = getTag();

      // recuperer le dernier timestamp pour cette table
      long timestamp = 0L;
      // timestamp stays 0 when the timestamps table has no row for this tag, and a 0 timestamp
      // adds the etat=reset element below.
      Cursor cursor = db.query(true, "timestamps",
              new String[]{"_id", "nomTable", "temps"}, "nomTable=?",
              new String[]{nomTable}, null, null, null, null);
      if (cursor != null) {
         if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            timestamp = cursor.getLong(2);
         }
         cursor.close();
      }

      // ajouter le timestamp au xml
      Node body = XmlUtils.findChild("body", xml.document.getDocumentElement());
      Element source = xml.document.createElement("source");
      body.appendChild(source);
      XmlUtils.addElement(this.getTag(), "nom", source);
      XmlUtils.addElement(Long.toString(timestamp), "tps", source);
      XmlUtils.addElement("48", "max", source);
      if (timestamp == 0)
         XmlUtils.addElement("reset", "etat", source);

      // records
      ArrayList<T> selected;
      BaseDao dao = getDao();
      synchronized (dao) {
         // Only rows in states N, U, F, D and C are sent as records; S and R rows are not. Locking
         // the DAO object serializes this read with other code that locks the same DAO.
         cursor = db.query(true, dao.getTableName(), null, "state=? or state=? or state=? or state=? or state=?",
                 new String[]{"N", "U", "F", "D", "C"}, null, null, null, null);
         selected = dao.readList(cursor);
         cursor.close();
      }
      if (selected.size() > 0) {
         modified = true;
         Element records = xml.document.createElement("records");
         source.appendChild(records);
         for (T entity : selected) {
            Element record = xml.document.createElement("record");
            // Record text is index, state and a trailing separator, e.g. index 12 in state U gives
            // "12|U|", the same form the reply parser splits.
            XmlUtils.setText(entity.getIndex() + "|" + entity.getState() + "|", record, false);
            //hors etats C et D, on envoie les autres colonnes
            if (!"C".equals(entity.getState()) && !"D".equals(entity.getState())) {
               // C and D rows carry only their index and state; every other state also sends the
               // subclass's fields.
               writeFields(entity, record);
            }
            records.appendChild(record);
         }
      }

      // reservations
      ArrayList<T> reservations = this.getReservations(db);
      if (reservations.size() > 0) {
         modified = true;
         Element reservation = xml.document.createElement("reservation");
         source.appendChild(reservation);
         StringBuilder sb = new StringBuilder();
         for (T entity : reservations) {
            // Reserved indexes are joined with "|", e.g. R rows 4 and 7 give "4|7".
            if (sb.length() > 0) sb.append("|");
            sb.append(entity.getIndex());
         }
         XmlUtils.setText(sb.toString(), reservation, false);
      }

      // Contact le serveur
      String response = HttpUtil.sendWithRetry(xml.toString());
      // A null or empty reply throws before any local row is deleted or changed, so pending states
      // remain for the next attempt.
      if (response == null || response.isEmpty()) {
         Logger.getInstance().warning("W/AbstractSynchro: Response is not valid : " + response);
         throw new SyncException(SyncErrorCode.ERREUR_RESEAU);
      }

      // Supprimer les records D
      dao = this.getDao();
      synchronized (dao) {
         // D rows are removed only once the server has replied.
         db.delete(dao.getTableName(), "(state=?)", new String[]{"D"});
      }

      // reset state
      dao = this.getDao();
      ContentValues values = new ContentValues();
      values.put("state", "S");
      // F rows keep state F here so afterSync can still find them; R rows also become S.
      db.update(dao.getTableName(), values, "state=? or state=? or state=? or state=?",
              new String[]{"N", "U", "C", "R"});

      ECheckApplication.resetAction(db);

      // reponse
      xml = new XmlBuilder(response);

      // dernier timestamp source
      String tag = this.getTag();
      ArrayList<Node> sources = XmlUtils.findChildren("source",
              XmlUtils.findChild("body", xml.document.getDocumentElement()));
      ScheduleEntry scheduleEntry = null;
      if (sources != null) {
         for (Node node : sources) {
            ScheduleEntry candidate = new ScheduleEntry(node);
            // Takes the first source whose maxission matches this tag; with none the call throws
            // even though local states were already reset above.
            if (candidate.maxission.equals(tag)) {
               scheduleEntry = candidate;
               break;
            }
         }
      }
      if (scheduleEntry == null)
         throw new SyncException();

      //enregistrer le timestamp source
      TimestampStore.upsertTimestamp(db, this.getTag(), scheduleEntry.accumulated);

      // actions requises
      AppInfo.applyResponse(db, xml);

      // records
      Node records = XmlUtils.findChild("records", (Node) scheduleEntry.node);
      // ok starts true and becomes false once a records or reservation element arrives, even an
      // empty one.
      boolean ok = true;
      if (records != null) {
         modified = true;
         ArrayList<Node> nodes = XmlUtils.findChildren("record", records);
         for (int i = 0; i < nodes.size(); i++) {
            Node record = nodes.get(i);
            // instancier T a partir du type parametre de la sous-classe
            Class<T> typeT = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

            // typeT is the subclass's generic superclass argument, e.g. ConfigRecord for
            // CheckEquipementFileSynchro; a failed newInstance leaves entity null, so updated
            // stays false and a SyncException follows.
            T entity = null;
            try {
               entity = typeT.newInstance();
            } catch (Exception e) {
               e.printStackTrace();
            }

            boolean updated = false;
            if (entity != null) {
               int index;

               Node textNode = XmlUtils.findChild("#text", record);
               String sValue;
               String idString = "";
               String state = "";
               if (textNode == null)
                  throw new SyncException();
               else {
                  // Splits at the first two "|" signs: for "12|U|", pos1 is 2 and pos2 is 4,
                  // giving id "12" and state "U".
                  int pos0 = 0;
                  sValue = textNode.getNodeValue();
                  int pos1 = sValue.indexOf("|");
                  int pos2 = sValue.indexOf("|", pos1 + 1);
                  idString = sValue.substring(pos0, pos1);
                  state = sValue.substring(pos1 + 1, pos2);
               }
               // Integer.parseInt throws on a non-numeric id, which aborts the remaining records.
               index = Integer.parseInt(idString);
               entity.withIndex(index);
               entity.withState(state);
               // importer tous les autres champs
               this.readFields(entity, record);
               //si la ligne n'a pas ete supprime, on l'a met a C
               if (!"D".equals(entity.getState())) {
                  // Every received state other than D is stored as C.
                  entity.withState("C");
               }
               updated = this.getDao().update(db, entity);
            }
            // A DAO update returning false aborts the whole sync with a SyncException.
            if (!updated) {
               throw new SyncException();
            }
         }
         ok = false;
      }

      // reservations 
      Node reservation = XmlUtils.findChild("reservation", (Node) scheduleEntry.node);
      boolean reservationRequest = false;
      if (reservation != null) {
         modified = true;
         // nb is the requested count and withNombre caps it.
         reservationCount = Integer.parseInt(XmlUtils.getChildText("nb", reservation));
         int maxReservations = Integer.parseInt((String) scheduleEntry.withNombre);
         int count = this.getReservations(db).size();
         // Inserts R rows until the number of R rows reaches the smaller of nb and the cap; e.g.
         // with 0 R rows, nb 3 and a cap of 2, two rows are inserted. Earlier R rows were moved to
         // S in this call, so count reflects only R rows present now.
         while (count < reservationCount && count < maxReservations) {
            ContentValues reservationValues = new ContentValues();
            reservationValues.put("uuid", "00000000-0000-0000-0000-000000000000");
            reservationValues.put("state", "R");
            if (db.insert(this.getDao().getTableName(), null, reservationValues) < 0) {
               throw new SyncException();
            }
            reservationRequest = true;
            count++;
         }
         ok = false;
      }

      //true seulement si aucun record ni reservation recu et si la source n'est pas "ic"
      ok = !reservationRequest && !"ic".equals(scheduleEntry.bRejouer) ? ok : false;

      // afterSync runs after all DAO writes and inserts on every path that reaches the end.
      afterSync(db);

      return ok;
   }
   
   /**
    * Empties the table, reloads the DAO cache and stores timestamp 0, so the next synchronize
    * sends etat=reset and a full list is requested.
    */
   @Override
   public final void reset(SQLiteDatabase db) {
      // refresh entity list
      BaseDao dao = this.getDao();
      db.delete(dao.getTableName(), null, null);
      dao.refreshCache(db);
      TimestampStore.upsertTimestamp(db, this.getTag(), 0L);
   }
   
   /**
    * Reads every row in state R under the DAO lock; the result feeds both the outgoing reservation
    * list and the insert loop's starting count.
    */
   public final ArrayList<T> getReservations(SQLiteDatabase db) {
      BaseDao dao = this.getDao();
      synchronized (dao) {
         Cursor cursor = db.query(true, dao.getTableName(), null, "state=?", new String[]{"R"}, null, null, null, null);
         ArrayList<T> ret = dao.readList(cursor);
         cursor.close();
         return ret;
      }
   }

   @Override
   public abstract String getTag();

   /**
    * Unlike reset, only reloads the DAO cache and leaves rows and the stored timestamp untouched.
    */
   @Override
   public void clear(SQLiteDatabase db) {
      this.getDao().refreshCache(db);
   }

   @Override
   public boolean isModified() {
      return modified;
   }

   @Override
   public int getReservationCount() {
      return reservationCount;
   }

   public abstract BaseDao getDao();

   /**
    * Called after index and state are set on the new entity, before the state is forced to C.
    */
   public abstract void readFields(Stateful ligne, Node record);

   /**
    * Called only for outgoing rows not in state C or D, after the "index|state|" text is set.
    */
   public abstract void writeFields(Stateful ligne, Node record);

   /**
    * Hook run at the end of synchronize; the file-attachment subclasses use it to purge F rows.
    */
   public abstract void afterSync(SQLiteDatabase db);

   /**
    * Returns null for null, the literal "null" or unparsable text (the last is logged), e.g. "12"
    * gives 12 and "abc" gives null.
    */
   public final Integer toInteger(String val) {
      if (val == null || "null".equals(val)) {
         return null;
      } else {
         try {
            return Integer.parseInt(val);
         } catch (NumberFormatException e) {
            Log.e("AbstractSynchro", "Erreur de parse de la String : " + val, e);
            return null;
         }
      }
   }

   /**
    * Same rules as toInteger for long values, e.g. "5000000000" gives 5000000000L.
    */
   public final Long toLong(String val) {
      if (val == null || "null".equals(val)) {
         return null;
      } else {
         try {
            return Long.parseLong(val);
         } catch (NumberFormatException e) {
            Log.e("AbstractSynchro", "Erreur de parse de la String : " + val, e);
            return null;
         }
      }
   }
   
}
