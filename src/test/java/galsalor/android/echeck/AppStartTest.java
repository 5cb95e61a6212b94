/*
 * Checks the app's first start under Robolectric and the rules for the stored settings row.
 * firstStart puts the application statics back to a new-process state and deletes the database
 * before initCore, so each test starts as a fresh install even though statics survive between
 * tests. The first test reads the row initCore creates and then confirms that the main screen
 * sends the user to the parameters screen. The second drives setActionRequired, resetAction and
 * getOrCreateParametres against that same row. openDb is also used by other tests, and the caller
 * must close the manager it returns.
 */
package galsalor.android.echeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.dao.DatabaseManager;
import app.data.SettingsUtil;
import app.enums.ActionRequired;
import app.model.Config;
import app.photo.AesCipher;
import galsalor.android.echeck.activity.ECheckAndroidActivity;
import galsalor.android.echeck.activity.ParametreActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** First start on a new device: statics as in a new process (they outlive tests here), no database. */
    public static void firstStart() {
        Context ctx = RuntimeEnvironment.getApplication();
        ECheckApplication.login = "";
        ECheckApplication.password = "";
        ECheckApplication.installed = false;
        ECheckApplication.silentNotification = false;
        ECheckApplication.equipCatalogs = true;
        // The database is deleted before initCore runs, so initCore finds no settings row and has
        // to create one; running it the other way round would keep an earlier test's row.
        ctx.deleteDatabase("echeck");
        ECheckApplication.initCore(ctx);
    }

    /**
     * Opens a new manager on the application context; it stays open until the caller closes it.
     */
    public static DatabaseManager openDb() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    @Test
    public void firstStartCreatesSettingsRowAndOpensParameters() {
        firstStart();
        DatabaseManager db = openDb();
        Config row = SettingsUtil.readSettings(db.database);
        // Exactly one parametres row exists after the first start.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.database, "parametres"));
        db.close();
        assertEquals(ActionRequired.NEW, row.kind);
        assertFalse(row.enabled);
        // The key is stored encrypted: the raw column is not empty even though it decrypts to an
        // empty value.
        assertNotEquals("", row.key);
        assertEquals("", AesCipher.decrypt(row.key));
        assertTrue(ECheckApplication.isActionRequired());

        // setup runs the whole create/start/resume cycle, and on this first start that cycle
        // already starts the parameters screen for result with request code 2.
        ECheckAndroidActivity main = Robolectric.buildActivity(ECheckAndroidActivity.class).setup().get();
        TextView version = main.findViewById(R.id.mainTvView);
        assertTrue(version.getText().toString().startsWith("v"));
        ShadowActivity.IntentForResult next = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ParametreActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);
    }

    @Test
    public void actionRulesAndExistingSettingsRow() {
        firstStart();
        DatabaseManager db = openDb();
        // setActionRequired only raises the level, in memory and in the row.
        ECheckApplication.setActionRequired(db.database, ActionRequired.RESET);
        assertEquals(ActionRequired.RESET, SettingsUtil.readSettings(db.database).kind);
        // The in-memory level is checked here rather than the row, to show that the lower MAJDATA
        // did not replace RESET.
        ECheckApplication.setActionRequired(db.database, ActionRequired.MAJDATA);
        assertEquals(ActionRequired.RESET, ECheckApplication.appInfo.actionRequired);

        // resetAction goes back to RAS and keeps the other stored parameters.
        Config row = SettingsUtil.readSettings(db.database);
        // A value is stored in another column first, so the test can prove that resetAction
        // rewrites only the action kind.
        row.value = AesCipher.encrypt("editeur");
        SettingsUtil.updateSettings(db.database, row);
        ECheckApplication.resetAction(db.database);
        assertFalse(ECheckApplication.isActionRequired());
        row = SettingsUtil.readSettings(db.database);
        assertEquals(ActionRequired.RAS, row.kind);
        assertEquals("editeur", AesCipher.decrypt(row.value));

        // getOrCreateParametres keeps an existing row.
        assertEquals("editeur", AesCipher.decrypt(ECheckApplication.getOrCreateParametres(db).value));
        // The count stays at one, so getOrCreateParametres returned the existing row instead of
        // adding a second.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.database, "parametres"));
        db.close();
    }
}
