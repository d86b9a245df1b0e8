package ir.daldara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ir.daldara.doaahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewNotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private <T extends Activity> T open(Class<T> screen, String linktext) {
        sf.SettingManager_WriteString(app, "ntitle", "Title");
        sf.SettingManager_WriteString(app, "nmessage", "<b>Message</b>");
        sf.SettingManager_WriteString(app, "nlink", "http://developer.example/news");
        sf.SettingManager_WriteString(app, "nlinktext", linktext);
        notifications.notify(config.NOTIFICATIONID_WEBSITENOTIFICATION, new Notification.Builder(app).setSmallIcon(R.drawable.notification0).build());
        Intent intent = new Intent(app, screen).putExtra("id", "7").putExtra("ColorFont", "#000000").putExtra("ColorBk", "#FFFFFF");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void firstScreenShowsTheStoredNotificationAndOpensItsLink() {
        AC_ViewNotification screen = open(AC_ViewNotification.class, "More");
        assertEquals("Title", text(screen, R.id.webView1));
        assertEquals("Message", text(screen, R.id.abt_title));
        assertNull(shadowOf(notifications).getNotification(config.NOTIFICATIONID_WEBSITENOTIFICATION));

        assertEquals("More", text(screen, R.id.textView3));
        screen.findViewById(R.id.textView3).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://developer.example/news", view.getDataString());
    }

    @Test
    public void secondScreenHidesANullLinkAndCloses() {
        AC2_ViewNotification screen = open(AC2_ViewNotification.class, " NULL ");
        assertEquals("Title", text(screen, R.id.list_drawer));
        assertEquals("Message", text(screen, R.id.abt_title));
        assertNull(shadowOf(notifications).getNotification(config.NOTIFICATIONID_WEBSITENOTIFICATION));
        assertEquals(View.GONE, screen.findViewById(R.id.media_actions).getVisibility());

        screen.findViewById(R.id.cancel_action).performClick();
        assertTrue(screen.isFinishing());
    }
}
