/*
 * Settings screen for server, login, password and two display options, all stored encrypted in one
 * Config record. onCreate opens the database only to read that record, then fills the fields and
 * locks server and login once the application is installed. onPause writes the fields back. A
 * changed server or login first resets local data and marks the application as not installed. Then
 * the record is saved, and the application-wide static settings and logging keys are updated.
 * Because saving happens in onPause, any way of leaving the screen stores what was typed.
 */
package galsalor.android.echeck.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dao.DatabaseManager;

import app.data.SettingsUtil;

import app.equipment.ParametreButtonListener;
import app.equipment.PhotoBaseActivity;

import logging.Logger;

import app.model.Config;
import app.model.ConfigRecord;
import app.model.SettingRecord;

import app.photo.AesCipher;

import app.sync.ServerEnv;

import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;

public final class ParametreActivity extends PhotoBaseActivity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public String getLogTag() {
        return "ParametreActivity";
    }

    @Override
    public void deletePhoto(ConfigRecord param) {
    }

    @Override
    public void deleteEquipmentPhoto(SettingRecord currentEquipement) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger logger = Logger.getInstance();
        logger.log("D/ParametreActivity: onCreate!!");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_param);

        Context context = getApplicationContext();
        DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.open();
        // Reads the settings record, creating it if absent; the manager is closed at once because
        // the rest of onCreate only reads fields.
        Config parametre = ECheckApplication.getOrCreateParametres(databaseManager);
        databaseManager.close();

        TextView tfParServeur = (TextView) findViewById(R.id.parametServeur);
        // Config fields are reused: key holds the server, value the login and group the password,
        // each decrypted for display.
        tfParServeur.setText(AesCipher.decrypt(parametre.key));
        if (ECheckApplication.installed)
            findViewById(R.id.parametServeur).setEnabled(false);
        TextView tfParLogin = (TextView) findViewById(R.id.parametLogin);
        tfParLogin.setText(AesCipher.decrypt(parametre.value));
        if (ECheckApplication.installed)
            findViewById(R.id.parametLogin).setEnabled(false);
        TextView tfParPwd = (TextView) findViewById(R.id.parametPwd);
        tfParPwd.setText(AesCipher.decrypt(parametre.group));

        CheckBox cb = (CheckBox) findViewById(R.id.paramcbNotifSilencieuse);
        // hidden backs the silent-notification box and readonly the catalogue box; onPause writes
        // them back to the same fields.
        cb.setChecked(parametre.hidden);

        CheckBox cbDisplayCatalogue = (CheckBox) findViewById(R.id.paramcbDisplayEquipCatalogue);
        cbDisplayCatalogue.setChecked(parametre.readonly);

        if (parametre.enabled) {
            TextView tv = (TextView) findViewById(R.id.paramtvLibInfo);
            tv.setText(R.string.msg_infos_syncgen);
        } else {
            TextView tv = (TextView) findViewById(R.id.paramtvLibInfo);
            tv.setText(R.string.msg_first_install);
        }

        findViewById(R.id.paramScrollView).scrollTo(0, 0);

        Button btDeco = (Button) findViewById(R.id.parambtLogout);
        // Logout appears only once installed. Both buttons share one listener class, told apart by
        // mode 0 for logout and 1 for general sync.
        if (ECheckApplication.installed) {
            btDeco.setVisibility(View.VISIBLE);
            btDeco.setOnClickListener(new ParametreButtonListener(this, logger,0));
        } else
            btDeco.setVisibility(View.GONE);

        Button btSynchrogenerale = (Button) findViewById(R.id.parambtSyncGen);
        btSynchrogenerale.setOnClickListener(new ParametreButtonListener(this, logger,1));

        TextView numSerie = (TextView) findViewById(R.id.parametNumSerie);
        numSerie.setText(ECheckApplication.appInfo.serialNumber);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger logger = Logger.getInstance();
        logger.log("D/ParametreActivity: onPause!!");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Context context = getApplicationContext();
        DatabaseManager.DatabaseHelper databaseHelper = null;
        SQLiteDatabase db = null;
        try {
            databaseHelper = new DatabaseManager.DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();

            Config parametre = SettingsUtil.readSettings(db);

            TextView tfParServeur = (TextView) findViewById(R.id.parametServeur);
            String server = tfParServeur.getText().toString().trim();
            TextView tfParLogin = (TextView) findViewById(R.id.parametLogin);
            String login = tfParLogin.getText().toString().trim();

            // A different server or login resets the local database
            if (parametre.key == null || !AesCipher.decrypt(parametre.key).equals(server) ||
                    parametre.value == null || !AesCipher.decrypt(parametre.value).equals(login)) {
                ECheckApplication.installed = false;
                parametre.enabled = false;
                // The flag is raised only around this onUpgrade call, which is invoked directly
                // with versions 0 and 0 to run the helper's reset.
                databaseHelper.preserveParametres = true;
                databaseHelper.onUpgrade(db,0,0);

                databaseHelper.preserveParametres = false;
            }

            parametre.key = AesCipher.encrypt(server);
            parametre.value = AesCipher.encrypt(login);

            TextView tfParPwd = (TextView) findViewById(R.id.parametPwd);
            String password = tfParPwd.getText().toString().trim();
            // The password is saved on every pause, changed or not, and never triggers the reset.
            parametre.group = AesCipher.encrypt(password);

            CheckBox cb = (CheckBox) findViewById(R.id.paramcbNotifSilencieuse);
            parametre.hidden = cb.isChecked();

            CheckBox cbDisplayEquipCatalogue = (CheckBox) findViewById(R.id.paramcbDisplayEquipCatalogue);
            parametre.readonly = cbDisplayEquipCatalogue.isChecked();

            // For this one login value, the server becomes "demo" both in the saved record and in
            // the static settings below.
            if ("TechFirebase".equals(login)) {
                server = "demo";
                parametre.key = AesCipher.encrypt(server);
            }
            SettingsUtil.updateSettings(db, parametre);

            // The helper and database are closed before the static fields are set; from here on
            // only memory changes.
            if (db != null && db.isOpen()) {
                databaseHelper.close();
                db.close();
            }

            // The stored server keeps its typed case, but server type, logging keys and analytics
            // get it lowercased: a typed "Demo" is saved as "Demo" and passed to fromHost as
            // "demo".
            ECheckApplication.serverType = ServerEnv.fromHost(server.toLowerCase());
            ECheckApplication.login = login;
            ECheckApplication.password = password;

            ECheckApplication.silentNotification = parametre.hidden;
            ECheckApplication.equipCatalogs = parametre.readonly;
            logger.core.setCustomKey("serveur", server.toLowerCase());
            logger.core.setCustomKey("login", login);
            logger.log("D/ParametreActivity: Paramètre mis à jour");

            ECheckApplication.analytics.setUserProperty("props_base_serveur", server.toLowerCase());
            ECheckApplication.analytics.setUserProperty("props_login", login);
        } catch(Throwable throwable) {
            throw throwable;
        }
    }
}
