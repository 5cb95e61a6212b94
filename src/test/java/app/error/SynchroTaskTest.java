/*
 * Robolectric tests of the synchronisation against a local SyncServer: the general sync that
 * installs the app, failures that end in the error dialog, rows changed on either side travelling
 * through single steps, actions the server asks of the device, and the retry rules of
 * SynchroTask.runSynchro. Most tests start with installed, which runs a full general sync for a
 * login, then drive single steps found by step on an open database and read the results with one.
 * The server object is shared, so tests change its tables directly and look at what arrived. The
 * last test swaps the static step list for one scripted step and restores it afterwards.
 */
package app.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dao.DatabaseManager;
import app.data.SettingsUtil;
import app.enums.ActionRequired;
import app.sync.ServerEnv;
import app.sync.tasks.DeviceOnlySynchro;
import app.sync.tasks.Synchro;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;
import galsalor.android.echeck.activity.SynchroGeneraleActivity;
import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SynchroTaskTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Each call opens a new DatabaseManager and hands back its database, left open for the test.
     */
    private SQLiteDatabase db() {
        DatabaseManager m = new DatabaseManager(ctx);
        m.open();
        return m.database;
    }

    /**
     * Returns the first column of the first row as a string, or null when the query finds no row;
     * the cursor is closed by try-with-resources.
     */
    private static String one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Finds the registered step by its tag and fails the test with that tag when there is none.
     */
    private static Synchro step(String tag) {
        for (Synchro s : SynchroTask.steps) {
            if (s.getTag().equals(tag)) return s;
        }
        throw new AssertionError(tag);
    }

    /**
     * The login doubles as password; the general sync must finish with RESULT_OK, and the server
     * is returned so the test can change its tables.
     */
    private SyncServer installed(String login) throws Exception {
        SyncServer server = TestSupport.freshServer();
        TestSupport.enterParameters("localhost", login, login);
        assertEquals(Activity.RESULT_OK, shadowOf(TestSupport.runGeneralSync()).getResultCode());
        return server;
    }

    @Test
    public void generalSyncInstallsWhatTheUserMaySee() throws Exception {
        SynchroGeneraleActivity a = TestSupport.install("editeur", "editeur");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(ECheckApplication.installed);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" 13/13"));
        SQLiteDatabase db = db();
        // editeur sees sites 1 and 2 and what hangs on them; placeholders of reservations have no uuid
        String counts = "";
        for (String t : new String[]{"utilisateur", "siteUtilisateur", "site", "zone", "sousZone", "famille",
                "equipement", "checkEquipement", "checkEquipFileAttachment"}) {
            // One count per table, each followed by a space, so the expected string lists the
            // counts in the array's order: one user, two user-site links, two sites and so on.
            counts += one(db, "select count(*) from " + t + " where uuid<>'00000000-0000-0000-0000-000000000000'") + " ";
        }
        assertEquals("1 2 2 2 3 3 4 1 1 ", counts);
        // Three columns of check 1 are joined with '|' so one assertion compares them all.
        assertEquals("Filtres nettoyés, bon état général|B|1", one(db, "select comment||'|'||vetuste||'|'||idEquipement from checkEquipement where _id=1"));
        assertEquals("12", one(db, "select count(*) from timestamps where temps>0"));
    }

    @Test
    public void wrongPasswordOrNoServerEndInTheErrorDialog() throws Exception {
        TestSupport.freshServer();
        TestSupport.enterParameters("localhost", "editeur", "faux");
        // The first pass has a live server and a wrong password; the loop ends by starting a fresh
        // server and stopping it, so the second pass finds nothing listening and gives the other
        // message.
        String[] expected = {ctx.getString(R.string.http_401), ctx.getString(R.string.http___1)};
        for (String message : expected) {
            SynchroGeneraleActivity a = TestSupport.runGeneralSync();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(message, shadowOf(dialog).getMessage().toString());
            // The click is handled on the main looper, which must be idled before the activity
            // finishes.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            assertFalse(ECheckApplication.installed);
            TestSupport.freshServer().stop();
        }
    }

    @Test
    public void rowsTravelBothWaysAreAcknowledgedAndReserved() throws Exception {
        SyncServer server = installed("editeur");
        server.set("equipement", 2, "m", "Atlantic");
        SQLiteDatabase db = db();
        // Local changes: equipment 1 edited, check 1 marked D for deletion, and a new check
        // inserted in state N.
        db.execSQL("update equipement set marque='Carrier', state='U' where _id=1");
        db.execSQL("update checkEquipement set state='D' where _id=1");
        db.execSQL("insert into checkEquipement (uuid, state, checkdate, comment, controleur, vetuste, idEquipement)"
                + " values ('c0000000-0000-4000-8000-0000000000aa', 'N', 1710000000000, 'Fuite réparée', 'Claire Martin', 'M', 3)");
        // The new check's _id is kept as the id list to inspect and as its key on the server.
        String id = one(db, "select last_insert_rowid()");

        // Each pair is a table tag and the ids to inspect: equipment 1 was changed on the device
        // and equipment 2 on the server.
        for (String[] t : new String[][]{{"equipement", "1,2"}, {"checkEquipement", id}}) {
            // the rows sent up and the server's change come back once (C), then are acknowledged (S)
            String tag = t[0];
            // The first call returns false, meaning the step is not finished; the second returns
            // true once every row is in state S.
            assertFalse(step(tag).synchronize(ctx, db));
            assertEquals("C", one(db, "select group_concat(distinct state) from " + tag + " where _id in (" + t[1] + ")"));
            assertTrue(step(tag).synchronize(ctx, db));
            assertEquals("0", one(db, "select count(*) from " + tag + " where state<>'S'"));
        }
        // Equipment 1's device edit reached the server and equipment 2's server edit reached the
        // device.
        assertEquals("Carrier", server.tables.get("equipement").rows.get(1).fields.get("m"));
        assertEquals("Atlantic", one(db, "select marque from equipement where _id=2"));
        // The check marked D ends as a deleted row on the server and is gone from the device.
        assertTrue(server.tables.get("checkEquipement").rows.get(1).deleted);
        assertNull(one(db, "select _id from checkEquipement where _id=1"));
        // The server keeps the new check under the device's _id.
        Map<String, String> sent = server.tables.get("checkEquipement").rows.get(Integer.parseInt(id)).fields;
        assertEquals("Fuite réparée moyen 3", sent.get("c") + " " + sent.get("v") + " " + sent.get("ie"));

        // a row editeur does not see: the server asks the device to reserve the ids up to it
        SyncServer.Row row = new SyncServer.Row();
        row.id = 8;
        server.tables.get("equipement").rows.put(8, row);
        Synchro equipement = step("equipement");
        assertFalse(equipement.synchronize(ctx, db));
        // The server asks the device to reserve up to id 8, which here means three rows, ids 6, 7
        // and 8, all in state R.
        assertEquals(3, equipement.getReservationCount());
        assertEquals("6,7,8", one(db, "select group_concat(_id) from equipement where state='R'"));
        // the ids reached the server: it asks for none and the rows are no longer reservations
        assertTrue(equipement.synchronize(ctx, db));
        assertEquals("0", one(db, "select count(*) from equipement where state='R'"));

        // a second general synchronisation starts over and brings the server's state
        server.set("equipement", 3, "m", "Toshiba");
        assertEquals(Activity.RESULT_OK, shadowOf(TestSupport.runGeneralSync()).getResultCode());
        // A new handle is taken after the general sync before reading again.
        db = db();
        // The three lowest equipment ids show both earlier edits and the server's new one.
        assertEquals("Carrier Atlantic Toshiba", one(db, "select group_concat(marque, ' ') from (select marque from equipement where _id<4 order by _id)"));
        assertEquals("Fuite réparée", one(db, "select comment from checkEquipement where _id=" + id));
    }

    @Test
    public void requiredActionsFromTheServer() throws Exception {
        SyncServer server = installed("editeur");
        SQLiteDatabase db = db();
        // This step is driven directly, outside the general synchronisation.
        DeviceOnlySynchro device = new DeviceOnlySynchro();
        // several actions: the highest stays, in memory and in the settings row
        server.tables.get("utilisateur").rows.get(1).fields.put("action", "REGISTRATIONID,MAJDATA,MAJLINK");
        assertTrue(device.synchronize(ctx, db));
        assertEquals(ActionRequired.MAJDATA, ECheckApplication.appInfo.actionRequired);
        // The kept action is stored both in the app info and in the settings row.
        assertEquals(ActionRequired.MAJDATA, SettingsUtil.readSettings(db).kind);
        assertTrue(ECheckApplication.installed);
        // a reinstall clears the installed flag
        server.tables.get("utilisateur").rows.get(1).fields.put("action", "REINSTALL");
        device.synchronize(ctx, db);
        assertEquals(ActionRequired.REINSTALL, SettingsUtil.readSettings(db).kind);
        assertFalse(ECheckApplication.installed);
        // NEW with nothing asked moves on to MAJLINK and the step is not done
        server.tables.get("utilisateur").rows.get(1).fields.remove("action");
        // NEW is forced in memory, since the server now sends no action at all.
        ECheckApplication.appInfo.actionRequired = ActionRequired.NEW;
        assertFalse(device.synchronize(ctx, db));
        assertEquals(ActionRequired.MAJLINK, ECheckApplication.appInfo.actionRequired);
    }

    @Test
    public void icRepeatsTheStepFromTheStoredTimestamp() throws Exception {
        TestSupport.enterParameters("localhost", "editeur", "editeur");
        // A fresh server is started and stopped at once, so the port is free for the bare
        // HttpServer below.
        TestSupport.freshServer().stop();
        // A one-element array lets the handler's lambda read a value the test changes between
        // calls.
        String[] etat = {"ic"};
        StringBuilder requests = new StringBuilder();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(ServerEnv.LOCALHOST.url).getPort()), 0);
        // Every request body is appended to requests, and each answer is a source "zone" with
        // timestamp 7, max 48 and the current etat.
        http.createContext("/", x -> {
            requests.append(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = ("<synchro><body><source nom=\"zone\" tps=\"7\" max=\"48\" etat=\"" + etat[0]
                    + "\"/></body></synchro>").getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        http.start();
        try {
            SQLiteDatabase db = db();
            assertFalse(step("zone").synchronize(ctx, db));
            // After the "ic" answer the step sends timestamp 0, the server's max 48 and etat
            // reset, and reports that it is not finished.
            assertTrue(requests.toString().contains("<tps>0</tps><max>48</max><etat>reset</etat>"));
            etat[0] = "";
            // With an empty etat the next request carries timestamp 7 from the earlier answer and
            // no etat element, and the step finishes.
            assertTrue(step("zone").synchronize(ctx, db));
            assertTrue(requests.toString().endsWith("<tps>7</tps><max>48</max></source></body></synchro>"));
        } finally {
            // A delay of 0 stops the server at once and frees the port.
            http.stop(0);
        }
    }

    /** The general synchronisation over one step playing a script (a code to throw, 0 not finished, 1 finished, 99 a crash): "calls resets error". */
    private String run(int... script) {
        // n[0] counts calls to synchronize and n[1] calls to reset.
        int[] n = new int[2];
        Synchro scripted = new Synchro() {
            public boolean synchronize(Context c, SQLiteDatabase db) throws SyncException {
                int code = script[n[0]++];
                // 99 is checked first, so it throws an unchecked exception rather than a
                // SyncException.
                if (code == 99) throw new IllegalStateException();
                if (code > 1) throw new SyncException(code);
                return code == 1;
            }
            public String getTag() { return "script"; }
            public void clear(SQLiteDatabase db) { }
            public void reset(SQLiteDatabase db) { n[1]++; }
            public boolean isModified() { return false; }
            public int getReservationCount() { return 0; }
        };
        // The static step list is saved and restored in finally so later tests see the real steps
        // even when the run throws.
        ArrayList<Synchro> saved = new ArrayList<>(SynchroTask.steps);
        SynchroTask.steps.clear();
        SynchroTask.steps.add(scripted);
        SynchroTask task = new SynchroTask(null);
        try {
            SynchroTask.runSynchro(task, ctx);
        } finally {
            SynchroTask.steps.clear();
            SynchroTask.steps.addAll(saved);
        }
        // exception.error is the error constant whose name is printed, or null when the run ended
        // without one.
        return n[0] + " " + n[1] + " " + (task.exception == null ? null : task.exception.error);
    }

    @Test
    public void retryAndStopRulesPerErrorCode() {
        // 500: the step's table is reset and the step tried again; success installs
        assertEquals("2 1 null", run(500, 1));
        assertTrue(ECheckApplication.installed);
        // 403 (as 401, 406, 415 and network errors) stops at once
        assertEquals("1 0 HTTP_403", run(403, 1));
        assertFalse(ECheckApplication.installed);
        // 411 turns gzip off, 501 HTTP/1.1 off, and the step is tried again
        try {
            // 411 at call 1, not finished at call 2, 501 at call 3, finished at call 4: 4 calls
            // and no error.
            assertEquals("4 0 null", run(411, 0, 501, 1));
            assertFalse(ECheckApplication.gzipEnabled || ECheckApplication.http11Enabled);
        } finally {
            // Both flags are static, so they are turned back on even if an assertion fails.
            ECheckApplication.gzipEnabled = true;
            ECheckApplication.http11Enabled = true;
        }
        // two failures in a row stop, and so do four in all
        assertEquals("2 0 HTTP_409", run(409, 409, 1));
        // The not-finished results between failures break the streak, so the run goes on until the
        // fourth 409, at call 7.
        assertEquals("7 0 HTTP_409", run(409, 0, 409, 0, 409, 0, 409, 1));
        // any other exception stops at once as an internal error
        assertEquals("1 0 ERREUR_INTERNE", run(99, 1));
    }
}
