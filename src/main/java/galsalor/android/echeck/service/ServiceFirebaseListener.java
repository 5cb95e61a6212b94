/*
 * Handles Firebase Cloud Messaging events. An incoming push starts the app's synchronisation
 * service, and a new registration token queues a PushOperation. Before the sync starts, a push has
 * its string extras copied into the message's data map, unless that map is already set. Pushes are
 * ignored while the application's installed flag is false.
 */
package galsalor.android.echeck.service;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.collection.ArrayMap;

import galsalor.android.echeck.ECheckApplication;

import operations.PushOperation;

import app.photo.FifoExecutor;


public class ServiceFirebaseListener extends FirebaseMessagingService {

    public static final int NO_FLAGS = 0;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        if(ECheckApplication.installed == false){
            Log.d("ServiceFirebaseListener", "Application non installée, blocage des pushs!");
            return;
        }


        Bundle data = remoteMessage.bundle;

        // Builds the data map once from the plain string extras, skipping the reserved keys
        if (remoteMessage.dataMap == null) {
            ArrayMap<String, String> dataMsg = new ArrayMap<>();
            for(String key : data.keySet()){
                Object obj = data.get(key);
                if(obj instanceof String){
                    String value = (String) obj;
                    // Keys prefixed with google. or gcm., and the from, message_type and
                    // collapse_key entries, are FCM transport fields rather than sender data.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") &&
                            !key.equals("from") &&
                            !key.equals("message_type") &&
                            !key.equals("collapse_key")){
                        dataMsg.put(key, value);
                    }
                }
            }

            remoteMessage.dataMap = dataMsg;
        }

        // Every accepted push triggers a synchronisation, whatever its payload holds.
        ECheckApplication.startSynchroService(getApplicationContext());
    }



    @Override
    public void onNewToken(String token) {
        // Called for each new registration token; the operation is built with this service and
        // passed to FifoExecutor.
        FifoExecutor.addOperationAndWait(new PushOperation(this));
    }

}
