package ir.daldara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Vibrator;

import ir.daldara.doaahd.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

// What the module does, started by the broadcasts that Android delivers to the manifest's receivers,
// against the stand-in server (stubs/NotificationServer.java) and its data file on 127.0.0.1, over HTTPS
@RunWith(RobolectricTestRunner.class)
public class NewNotificationTest {

    private static Process server;
    private static int port;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", "stubs/server.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "notifications");
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/NotificationServer.java",
                "" + port, "stubs/notifications.txt").redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // it says so once it listens
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void pointAtServer() { // the app's own address, with the stand-in's host
        config.websiteurl = config.websiteurl.replace("notifications.example", "127.0.0.1:" + port);
    }

    // Delivers what was sent, waits for the background request, then runs its onPostExecute
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void networkUpAfter(String lastid) throws Exception {
        sf.SettingManager_WriteString(app, "lastnotificationsee", lastid);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    private static String target(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void networkChangeSetsTheAlarmAndPostsEachNewNotification() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(config.ALARMMANAGER_INTERVAL, alarms.peekNextScheduledAlarm().interval);
        Notification first = notifications.getNotification(config.NOTIFICATIONID_WEBSITENOTIFICATION);
        assertEquals(AC_ViewNotification.class.getName(), target(first));
        assertEquals(R.drawable.notification0, first.getSmallIcon().getResId());
        assertNotNull(first.getLargeIcon());
        assertEquals("دعای عهد", sf.SettingManager_ReadString(app, "ntitle"));
        assertEquals("<b>متن</b> تازه‌ی دعا", sf.SettingManager_ReadString(app, "nmessage"));
        assertEquals("http://developer.example/doaahd", sf.SettingManager_ReadString(app, "nlink"));
        assertEquals("بیشتر", sf.SettingManager_ReadString(app, "nlinktext"));
        assertEquals("1", sf.SettingManager_ReadString(app, "lastnotificationsee"));

        // the next fetch sends lastid 1 and gets the next one, whose Activity 1 opens the second screen
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(AC2_ViewNotification.class.getName(), target(notifications.getNotification(config.NOTIFICATIONID_WEBSITENOTIFICATION)));
        assertEquals("2", sf.SettingManager_ReadString(app, "lastnotificationsee"));

        // none newer: {} posts nothing
        manager.cancelAll();
        networkUpAfter("6");
        assertEquals(0, notifications.size());
        assertEquals("6", sf.SettingManager_ReadString(app, "lastnotificationsee"));
    }

    @Test
    public void screensAndLinksOpenAsTheNotificationAsks() throws Exception {
        networkUpAfter("2"); // InterfaceAuto 1: the first screen at once
        assertEquals(AC_ViewNotification.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, notifications.size());

        networkUpAfter("4"); // DialogOrUrl 1, InterfaceAuto 1: the link in Bazaar at once, with a vibration that ends
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("bazaar://details?id=ir.daldara.doaahd", link.getDataString());
        assertEquals("com.farsitel.bazaar", link.getPackage());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(-1, shadowOf(vibrator).getRepeat());

        networkUpAfter("5"); // DialogOrUrl 1, InterfaceAuto 0: a notification that views the link
        Intent view = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://developer.example/news", view.getDataString());
        assertEquals("6", sf.SettingManager_ReadString(app, "lastnotificationsee"));
    }

    @Test
    public void bootSetsTheAlarmUnlessTheLastIsYoung() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", sf.SettingManager_ReadString(app, "lastalarm"));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        sf.SettingManager_WriteString(app, "lastalarm", "" + (sf.getUnixTime() - config.ALARMMANAGER_INTERVAL / 1000 + 60));
        AndroidAppRequestManager.SetAlarmManager(app);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmWritesItsTimeAndFetchesWithAConnection() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        long before = sf.getUnixTime();
        alarms.peekNextScheduledAlarm().operation.send();
        settle();
        assertTrue(Long.parseLong(sf.SettingManager_ReadString(app, "lastalarm")) >= before);
        assertNotNull(notifications.getNotification(config.NOTIFICATIONID_WEBSITENOTIFICATION));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager.cancelAll();
        sf.SettingManager_WriteString(app, "lastalarm", "0");
        alarms.peekNextScheduledAlarm().operation.send();
        settle();
        assertTrue(Long.parseLong(sf.SettingManager_ReadString(app, "lastalarm")) >= before);
        assertEquals(0, notifications.size());
    }
}
