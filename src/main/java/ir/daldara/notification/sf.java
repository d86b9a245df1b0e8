package ir.daldara.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class sf {

    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static void SettingManager_WriteString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String SettingManager_ReadString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void OpenUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    // Plays config's pattern once: callers pass 0, which as a repeat index would play it without end
    public static void vibrate(Context context, int type) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(config.WebsiteNotificationVibratePattern, -1);
    }
}
