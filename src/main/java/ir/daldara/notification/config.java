/*
 * Holds shared static settings: the fixed notification id, the alarm repeat interval in
 * milliseconds (2000000, about 33 minutes), and the base endpoint that polls append lastid to.
 */
package ir.daldara.notification;

import ir.daldara.doaahd.R;

public class config {
    public static int NOTIFICATIONID_WEBSITENOTIFICATION=100;
    protected static int NewWebsiteNotificationIcon= R.drawable.notification0;
    protected static long[] WebsiteNotificationVibratePattern={200,100,200,100};
    public static long ALARMMANAGER_INTERVAL=2000000;
    public static String websiteurl="https://notifications.example/api.php";
}
