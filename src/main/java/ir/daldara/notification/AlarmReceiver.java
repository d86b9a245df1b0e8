/*
 * On each alarm broadcast, stores the current Unix time as a string under lastalarm. Only when
 * sf.hasConnection returns true does it ask AndroidAppRequestManager for a new notification.
 */
package ir.daldara.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("DEBUG", "Alarm Received : " + sf.getUnixTime());
		sf.SettingManager_WriteString(context, "lastalarm", sf.getUnixTime() + "");
		if (sf.hasConnection(context)) {
			AndroidAppRequestManager.GetNewNotification(context);
		}
	}
}
