/*
 * Robolectric tests for the parameters screen. On a first start the entries are saved when the
 * screen pauses, are stored in the parametres table without the plain server, login or password,
 * and are read back by initCore into the static fields. On an installed device server and login
 * are locked, the sync button returns result 100, and a later login change empties the local
 * tables and clears the installed flag both in memory and in the stored settings.
 */
package galsalor.android.echeck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dao.DatabaseManager;
import app.data.SettingsUtil;
import app.sync.ServerEnv;
import galsalor.android.echeck.AppStartTest;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ParametreActivityTest {

    private static String text(ParametreActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void savedOnPauseEncryptedAndReadBackAfterRestart() {
        // On a first start every field can be edited and the logout button is hidden.
        AppStartTest.firstStart();
        ActivityController<ParametreActivity> c = Robolectric.buildActivity(ParametreActivity.class).setup();
        ParametreActivity p = c.get();
        assertEquals(p.getString(R.string.msg_first_install), text(p, R.id.paramtvLibInfo));
        assertTrue(p.findViewById(R.id.parametServeur).isEnabled());
        assertTrue(p.findViewById(R.id.parametLogin).isEnabled());
        assertEquals(View.GONE, p.findViewById(R.id.parambtLogout).getVisibility());
        assertEquals(ECheckApplication.appInfo.serialNumber, text(p, R.id.parametNumSerie));

        ((TextView) p.findViewById(R.id.parametServeur)).setText("localhost");
        ((TextView) p.findViewById(R.id.parametLogin)).setText("editeur");
        ((TextView) p.findViewById(R.id.parametPwd)).setText(" s3cret ");
        ((CheckBox) p.findViewById(R.id.paramcbNotifSilencieuse)).setChecked(true);
        ((CheckBox) p.findViewById(R.id.paramcbDisplayEquipCatalogue)).setChecked(false);
        // Values are stored only when the lifecycle passes through pause, so the controller runs
        // through destroy before the database is read.
        c.pause().stop().destroy();

        DatabaseManager db = AppStartTest.openDb();
        try (Cursor cur = db.database.rawQuery("select * from parametres", null)) {
            assertTrue(cur.moveToFirst());
            for (int i = 0; i < cur.getColumnCount(); i++) {
                // String.valueOf turns a null column into the text "null", so empty columns pass
                // the check too.
                String v = String.valueOf(cur.getString(i));
                // No column may hold the entered server, login or password as plain text.
                assertFalse(v, v.contains("editeur") || v.contains("s3cret") || v.contains("localhost"));
            }
        }
        db.close();

        // A restart of the application reads them back from the row.
        ECheckApplication.login = "";
        // The statics are set to values other than the saved ones, so each assert after initCore
        // proves that it read the row. The password comes back as s3cret, without the spaces typed
        // around it.
        ECheckApplication.password = "";
        ECheckApplication.serverType = ServerEnv.UNKNOWN;
        ECheckApplication.silentNotification = false;
        ECheckApplication.equipCatalogs = true;
        ECheckApplication.initCore(p.getApplicationContext());
        assertEquals(ServerEnv.LOCALHOST, ECheckApplication.serverType);
        assertEquals("editeur", ECheckApplication.login);
        assertEquals("s3cret", ECheckApplication.password);
        assertTrue(ECheckApplication.silentNotification);
        assertFalse(ECheckApplication.equipCatalogs);
        p = Robolectric.buildActivity(ParametreActivity.class).setup().get();
        assertEquals("editeur", text(p, R.id.parametLogin));
    }

    @Test
    public void onceInstalledKeptUnlessServerOrLoginChanges() throws Exception {
        TestSupport.install("editeur", "editeur");
        ActivityController<ParametreActivity> c = Robolectric.buildActivity(ParametreActivity.class).setup();
        ParametreActivity p = c.get();
        assertEquals(p.getString(R.string.msg_infos_syncgen), text(p, R.id.paramtvLibInfo));
        assertFalse(p.findViewById(R.id.parametServeur).isEnabled());
        assertFalse(p.findViewById(R.id.parametLogin).isEnabled());
        assertEquals(View.VISIBLE, p.findViewById(R.id.parambtLogout).getVisibility());
        ((TextView) p.findViewById(R.id.parametPwd)).setText("other");
        // A sync started from the screen with a new password ends with result 100. The local data,
        // the enabled flag and the new password are then all kept.
        p.findViewById(R.id.parambtSyncGen).performClick();
        assertEquals(100, shadowOf(p).getResultCode());
        c.pause().stop().destroy();

        DatabaseManager db = AppStartTest.openDb();
        assertTrue(DatabaseUtils.queryNumEntries(db.database, "equipement") > 0);
        assertTrue(SettingsUtil.readSettings(db.database).enabled);
        assertEquals("other", ECheckApplication.password);
        db.close();

        // Only the login changed: the local tables are emptied and installed is cleared, stored too.
        c = Robolectric.buildActivity(ParametreActivity.class).setup();
        ((TextView) c.get().findViewById(R.id.parametLogin)).setText("lecteur");
        // The change is applied when the screen pauses. It empties the equipment table and turns
        // off both the in-memory and the stored installed state.
        c.pause().stop().destroy();
        db = AppStartTest.openDb();
        assertEquals(0, DatabaseUtils.queryNumEntries(db.database, "equipement"));
        assertFalse(ECheckApplication.installed);
        assertFalse(SettingsUtil.readSettings(db.database).enabled);
        db.close();
    }
}
