/*
 * Reacts to any broadcast it receives. When sf.hasConnection returns true, it calls the empty
 * hook, reschedules the polling alarm if it is due, and starts a fetch of new notifications. Any
 * exception from these calls is caught and ignored.
 */
package ir.daldara.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkStateChanged extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NEYWORK STATE CHANGE","Internet State Changed");
        try {
        if(sf.hasConnection(context))
        {
           Log.d("NEYWORK STATE CHANGE","Internet Is Connected");
            InternetConnection.onInternetConnected(context);
            AndroidAppRequestManager.SetAlarmManager(context);
            AndroidAppRequestManager.GetNewNotification(context);
            } }  catch (Exception e) { }
    }
}
