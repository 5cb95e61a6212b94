package galsalor.android.echeck;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import java.net.URI;
import java.util.Map;

import com.google.common.util.concurrent.MoreExecutors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import app.sync.ServerEnv;
import galsalor.android.echeck.activity.ParametreActivity;
import galsalor.android.echeck.activity.SynchroGeneraleActivity;
import server.SyncServer;

/** Shared by the tests: the sync server stand-in on one loopback port, and the user's first steps. */
public final class TestSupport {

    private static SyncServer server;

    /**
     * The server stand-in with its seed data loaded anew, on the port that pom.xml points the app at.
     * Also forgets the job schedulers that androidx keeps from an earlier test's application.
     */
    public static SyncServer freshServer() throws Exception {
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        if (server != null) {
            server.stop();
        }
        server = SyncServer.start(URI.create(ServerEnv.LOCALHOST.url).getPort(), "stubs/server/seed.xml");
        return server;
    }

    /** Types server, login and password in the parameters screen and leaves it, as a user does. */
    public static void enterParameters(String host, String login, String password) {
        ActivityController<ParametreActivity> c = Robolectric.buildActivity(ParametreActivity.class).setup();
        ParametreActivity p = c.get();
        ((TextView) p.findViewById(R.id.parametServeur)).setText(host);
        ((TextView) p.findViewById(R.id.parametLogin)).setText(login);
        ((TextView) p.findViewById(R.id.parametPwd)).setText(password);
        c.pause().stop().destroy();
    }

    /** Runs the general synchronisation screen to its end and returns it (finished on success). */
    public static SynchroGeneraleActivity runGeneralSync() {
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        SynchroGeneraleActivity a = Robolectric.buildActivity(SynchroGeneraleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A fresh server, the parameters of a seeded user, and a general synchronisation. */
    public static SynchroGeneraleActivity install(String login, String password) throws Exception {
        freshServer();
        enterParameters("localhost", login, password);
        return runGeneralSync();
    }

    /** Runs a service's work off the main thread, as the system does; awaiting a task is refused on the main thread. */
    public static void work(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
