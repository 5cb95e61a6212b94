package operations;

import android.content.Context;

import app.dao.DatabaseManager;
import app.data.SettingsUtil;

/**
 * New push token: fetched and stored in the settings row as every device sync does.
 */
public final class PushOperation implements Runnable {

    public final Context context;

    public PushOperation(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DatabaseManager database = new DatabaseManager(context);
        database.open();
        SettingsUtil.runRegistrationId(database.database);
        database.close();
    }
}
