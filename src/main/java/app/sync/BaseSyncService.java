package app.sync;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.intents.IntentKeys;

/**
 * Base of the equipement and check sync services. Each subclass handles its work in
 * onHandleIntent and broadcasts under ACTION: progress 1 when work starts, then progress 2 with
 * the result. The list screens read the same extras under their own names.
 */
public abstract class BaseSyncService extends JobIntentService {

    public static final String ACTION = BaseSyncService.class.getName();
    public static final String EXTRA_PROGRESS = IntentKeys.extraKey(ACTION, ".progress");
    public static final String EXTRA_RESULT = IntentKeys.extraKey(ACTION, ".result");
    public static final String EXTRA_MESSAGE = IntentKeys.extraKey(ACTION, ".message");
    public static final String EXTRA_IMPORTANT = IntentKeys.extraKey(ACTION, ".important");
    public static final String EXTRA_REFRESH = IntentKeys.extraKey(ACTION, ".refresh");
    public static final String EXTRA_UNAUTHORIZED = IntentKeys.extraKey(ACTION, ".unauthorized");

    // Noms lus par les écrans de liste
    public static final String ACTION_SYNC = ACTION;
    public static final String ACTION_SYNC_STATUS = ACTION;
    public static final String EXTRA_STATUS = EXTRA_PROGRESS;
    // true on success, so a successful sync is silent
    public static final String EXTRA_SUCCESS = EXTRA_RESULT;
    public static final String EXTRA_SHOW_DIALOG = EXTRA_IMPORTANT;
    public static final String EXTRA_ERROR_DIALOG = EXTRA_IMPORTANT;
    // A 401 dialog gets the OK button that logs out
    public static final String EXTRA_LOGOUT = EXTRA_UNAUTHORIZED;
    public static final String EXTRA_WITH_OK_BUTTON = EXTRA_UNAUTHORIZED;

    @Override
    public void onHandleWork(Intent intent) {
        onHandleIntent(intent);
    }

    public abstract void onHandleIntent(Intent intent);
}
