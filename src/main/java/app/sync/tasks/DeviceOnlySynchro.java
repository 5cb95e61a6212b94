/*
 * Sends a message with no table content so the server can answer with required actions. It first
 * stores the registration id, and switches the HTTP timeout off for the send only when the current
 * action is MAJLINK. After resetting the action and applying the reply, a prior action of NEW
 * becomes MAJLINK and the call returns false; otherwise a REINSTALL or RESET action left by the
 * reply marks the app as not installed.
 */
package app.sync.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.SettingsUtil;
import app.sync.HttpUtil;

import app.enums.ActionRequired;

import app.info.AppInfo;

import message.XmlBuilder;

import lombok.SneakyThrows;

import galsalor.android.echeck.ECheckApplication;

public class DeviceOnlySynchro implements Synchro {
   
   @Override
   @SneakyThrows
   public boolean synchronize(Context context, SQLiteDatabase db) {
      //enregistrer le RegistrationId a chaque sync
      SettingsUtil.runRegistrationId(db);

      XmlBuilder xml = new XmlBuilder(15);

      //action requise courante
      ActionRequired current = ECheckApplication.appInfo.actionRequired;

      //flag HttpUtil desactive si l'action courante est MAJLINK
      ActionRequired newActionRequired = ActionRequired.MAJLINK;
      // The flag is set back to true right after the send.
      HttpUtil.timeoutEnabled = !newActionRequired.equals(current);

      String response = HttpUtil.sendWithRetry(xml.toString());

      //retablir le flag HttpUtil
      HttpUtil.timeoutEnabled = true;

      ECheckApplication.resetAction(db);

      // actions requises
      xml = new XmlBuilder(response);
      AppInfo.applyResponse(db, xml);

      boolean ok = true;

      // current was captured before applyResponse, while action below is read after it, so the two
      // branches test different values.
      if (ActionRequired.NEW.equals(current)) {
         //si l'action est NEW, passer a MAJLINK
         ECheckApplication.setActionRequired(db, newActionRequired);

         ok = false;
      } else if (ECheckApplication.isActionRequired()) {
         ActionRequired action = ECheckApplication.appInfo.actionRequired;
         if (action == ActionRequired.REINSTALL || action == ActionRequired.RESET) {
            ECheckApplication.setInstalled(db, false);
         }
      }

      return ok;
   }

   @Override
   public String getTag() {
      return "SynchroDeviceOnly";
   }

   /**
    * No table sits behind this task, so clear and reset do nothing and it reports no change and no
    * reservations.
    */
   @Override
   public void clear(SQLiteDatabase db) {
   }

   @Override
   public void reset(SQLiteDatabase db) {
   }

   @Override
   public boolean isModified() {
      return false;
   }

   @Override
   public int getReservationCount() {
      return 0;
   }

}
