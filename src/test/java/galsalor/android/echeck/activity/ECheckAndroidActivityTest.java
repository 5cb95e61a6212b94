/*
 * Tests how the main screen routes the user, based on install state and on the results its child
 * screens return. assertNext takes the next activity started for result and checks its class and
 * request code. Before install, each tested case leads to the parameters screen with code 2, and
 * only a result of 100 on that code moves on to the general synchronisation with code 0. Once
 * installed, the main screen opens the equipment list with code 1. The logout path checks that a
 * result of 300 from the parameters screen undoes the install, both in memory and in the database.
 */
package galsalor.android.echeck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.dao.DatabaseManager;
import app.data.SettingsUtil;
import galsalor.android.echeck.AppStartTest;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ECheckAndroidActivityTest {

    /**
     * Each call consumes one started intent, so consecutive calls check successive starts; when
     * nothing was started, next is null and the call fails.
     */
    private static void assertNext(Activity main, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
    }

    @Test
    public void routingBeforeInstall() {
        AppStartTest.firstStart();
        ECheckAndroidActivity main = Robolectric.buildActivity(ECheckAndroidActivity.class).setup().get();
        // The parameters screen is already started by setup, before any click.
        assertNext(main, ParametreActivity.class, 2);

        main.findViewById(R.id.buttonImageParametre).performClick();
        assertNext(main, ParametreActivity.class, 2);
        shadowOf(main).clickMenuItem(Menu.FIRST);
        assertNext(main, ParametreActivity.class, 2);
        // The second menu item is refused before install: a toast is shown and nothing is started.
        shadowOf(main).clickMenuItem(Menu.FIRST + 1);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("Synchro générale obligatoire", ShadowToast.getTextOfLatestToast());

        // A cancelled result, another request code, or an OK result on an unknown code each send
        // the user back to the parameters screen.
        main.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertNext(main, ParametreActivity.class, 2);
        main.onActivityResult(1, 20, null);
        assertNext(main, ParametreActivity.class, 2);
        main.onActivityResult(3, Activity.RESULT_OK, null);
        assertNext(main, ParametreActivity.class, 2);
        // Only result 100 on request code 2 moves on to the general synchronisation.
        main.onActivityResult(2, 100, null);
        assertNext(main, SynchroGeneraleActivity.class, 0);
    }

    @Test
    public void installedOpensListAndLogoutResetsTheApp() throws Exception {
        TestSupport.install("editeur", "editeur");
        ECheckAndroidActivity main = Robolectric.buildActivity(ECheckAndroidActivity.class).setup().get();
        assertNext(main, ListeEquipementsActivity.class, 1);
        // Ordinary results, including a cancelled parameters screen, bring the list back again.
        main.onActivityResult(0, Activity.RESULT_OK, null);
        assertNext(main, ListeEquipementsActivity.class, 1);
        main.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNext(main, ListeEquipementsActivity.class, 1);

        // Logout from the parameters: fields emptied, result 300, then the reset.
        ActivityController<ParametreActivity> c = Robolectric.buildActivity(ParametreActivity.class).setup();
        ParametreActivity p = c.get();
        p.findViewById(R.id.parambtLogout).performClick();
        // The logout button ends the parameters screen with result 300.
        assertEquals(300, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
        // The parameters screen is taken through its whole teardown before the main screen
        // receives the result, as the system would do.
        c.pause().stop().destroy();
        main.onActivityResult(2, 300, null);

        assertFalse(ECheckApplication.installed);
        assertEquals("", ECheckApplication.login);
        DatabaseManager db = AppStartTest.openDb();
        // The reset empties the equipment table and disables the settings row, not only the
        // statics.
        assertEquals(0, DatabaseUtils.queryNumEntries(db.database, "equipement"));
        assertFalse(SettingsUtil.readSettings(db.database).enabled);
        db.close();

        // The next start finds the app not installed, the parameters empty.
        main = Robolectric.buildActivity(ECheckAndroidActivity.class).setup().get();
        assertNext(main, ParametreActivity.class, 2);
        p = Robolectric.buildActivity(ParametreActivity.class).setup().get();
        assertEquals("", ((TextView) p.findViewById(R.id.parametLogin)).getText().toString());
        // The logout button is hidden when the app is not installed.
        assertEquals(View.GONE, p.findViewById(R.id.parambtLogout).getVisibility());
    }
}
