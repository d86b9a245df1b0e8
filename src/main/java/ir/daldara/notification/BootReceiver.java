/*
 * Passes "0" for the "lastalarm" key before calling SetAlarmManager, whose check treats zero as
 * due and schedules the alarm.
 */
package ir.daldara.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        sf.SettingManager_WriteString(context,"lastalarm","0");
        AndroidAppRequestManager.SetAlarmManager(context);
    }
}
