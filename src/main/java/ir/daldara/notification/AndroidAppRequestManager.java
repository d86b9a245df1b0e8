/*
 * Polls a web endpoint for the next server-defined notification and presents it on the device.
 * SetAlarmManager schedules a repeating broadcast to AlarmReceiver. GetNewNotification sends the
 * last seen id as the lastid query parameter and hands the request to RequestTask. RequestTask
 * downloads the JSON reply and its large icon off the main thread. onPostExecute then reads flags
 * from that JSON and either posts a custom-layout notification or opens an activity or link at
 * once. Each handled reply's id is written under "lastnotificationsee", so the next poll sends
 * that id.
 */
package ir.daldara.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import ir.daldara.doaahd.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAppRequestManager {


    /**
     * Schedules the polling alarm only when the "lastalarm" value is 0, or when the elapsed time
     * since it, scaled by 1000, has reached ALARMMANAGER_INTERVAL. Otherwise it returns without
     * touching AlarmManager. Long.valueOf throws NumberFormatException for a non-numeric value, so
     * the shown callers either pass "0" first (BootReceiver) or catch exceptions
     * (NetworkStateChanged).
     */
    public static void SetAlarmManager(Context context) {
        long lastalarm = Long.valueOf(sf.SettingManager_ReadString(context, "lastalarm"));
        Log.d("Last Alarm", lastalarm + "");
        long currentTime = sf.getUnixTime();
        // The difference is multiplied by 1000 before it is compared with the millisecond
        // interval. With an interval of 2000000, a difference of 1999 gives 1999000 and skips
        // scheduling, while 2000 gives 2000000 and schedules. A zero value short-circuits the
        // check.
        if (lastalarm == 0 || (((currentTime - lastalarm) * 1000) >= config.ALARMMANAGER_INTERVAL)) {
            AlarmManager alarmMgr;
            PendingIntent alarmIntent;
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            // Request code 0 and an extra-free Intent mean every call yields a matching
            // PendingIntent. AlarmManager cancels an alarm set for the same PendingIntent before
            // setting the new one, so repeated calls keep a single repeating alarm.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // The first trigger is immediate. Later triggers repeat about every
            // ALARMMANAGER_INTERVAL milliseconds, with inexact timing that lets the system batch
            // alarms, and RTC_WAKEUP wakes the device.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), config.ALARMMANAGER_INTERVAL, alarmIntent);
            Log.d("ALARM MANAGER", "Alarm Mananger Seted");
        }
    }


    /**
     * Does nothing unless sf.hasConnection returns true. It must run on the main thread, as
     * AsyncTask.execute requires; both receivers call it from onReceive, which runs there.
     */
    public static void GetNewNotification(Context context) {
        if (sf.hasConnection(context)) {
            String LastSeenNotification = sf.SettingManager_ReadString(context, "lastnotificationsee");
            Log.d("NOTIFICCATION", "GET NEW NOTIFICATION: " + LastSeenNotification);
            RequestTask request = new RequestTask(context);
            // Builds websiteurl?lastid=<id>. A new RequestTask is created on every call because an
            // AsyncTask instance can execute only once.
            request.execute(config.websiteurl + "?lastid=" + LastSeenNotification);
        }
    }


    /**
     * Downloads and decodes an image synchronously on the calling thread, so it must not be called
     * on the main thread, where Android rejects network access. Returns null when the URL is
     * malformed or the connection fails, since MalformedURLException is an IOException.
     * BitmapFactory.decodeStream also yields null when the bytes are not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Static, so it is shared by all tasks. It stays null until the first icon fetch finishes, and
     * each finished fetch overwrites it, even when decoding gave null.
     */
    public static Bitmap lastLargeIcon;



    /**
     * One-shot task: it fetches the notification JSON in doInBackground and renders it in
     * onPostExecute. myBitmap is written on the worker thread and read on the main thread, and
     * AsyncTask makes that write visible to onPostExecute.
     */
    public static class RequestTask extends AsyncTask<String, String, String> {
        public Bitmap myBitmap;
        Bitmap myBitmap_color;
        private Context context;
        /**
         * Set only in the DialogOrUrl 1 branch, from the IntentACTION value. It is a field so the
         * InterfaceAuto "0" path can build the intent in one block and attach its link in a later
         * one.
         */
        private Intent notificationIntent;

        public RequestTask(Context context) {
            this.context = context;
        }


        /**
         * Returns the raw body on HTTP 200, and null on any other status or a network failure.
         * responseString is assigned before parsing and the icon fetch, so the body is still
         * returned if those later steps fail; in that case myBitmap stays null.
         */
        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String responseString = null;
            try {
                response = httpclient.execute(new HttpGet(uri[0]));
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    responseString = out.toString();
                    JSONObject json = new JSONObject(responseString);
                    Log.d("address", json.getString("LargeIcon"));
                    URL url = new URL("https://" + json.getString("LargeIcon"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    myBitmap = BitmapFactory.decodeStream(input);
                    lastLargeIcon = myBitmap;
                    out.close();
                } else {
                    // On a non-200 status, the body is closed and the connection manager shut
                    // down. An IOException carrying the reason phrase is then thrown and caught
                    // below, which leaves responseString null, so onPostExecute shows nothing.
                    response.getEntity().getContent().close();

                    httpclient.getConnectionManager().closeExpiredConnections();
                    httpclient.getConnectionManager().shutdown();

                    System.out.println("All Connections Closed ... ");
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {

                if (!result.equalsIgnoreCase("") && !result.equals("{}") && !result.equals("null")) {
                    Log.d("webresult", result);
                    try {
                        JSONObject json = new JSONObject(result);
                        boolean notClear = false;
                        // NotClear "1" sets notClear, while "0" or any other value leaves it
                        // false. notClear drives both setOngoing and setAutoCancel, so "1" gives a
                        // notification that cannot be swiped away and clears when tapped.
                        if (json.getString("NotClear").equals("0")) {
                            notClear = false;
                            Log.d("show clear", "false");
                        }
                        if (json.getString("NotClear").equals("1")) {
                            notClear = true;
                            Log.d("show clear", "true");
                        }
                        // DialogOrUrl 0 shows the content through one of two activities, 1 opens
                        // the link with ACTION_VIEW, and other values do nothing. The value must
                        // parse as an integer, because Integer.parseInt throws
                        // NumberFormatException, which is not a JSONException.
                        switch (Integer.parseInt(json.getString("DialogOrUrl"))) {
                            case 0:
                                // The custom layout is filled as follows: fab_play gets a 10x10
                                // swatch filled with ColorBk, image gets the downloaded icon, and
                                // title and toolbarTitle get the title and the HTML-rendered
                                // message in ColorFont. Color.parseColor accepts forms such as
                                // "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives a red swatch; other
                                // forms throw IllegalArgumentException.
                                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.fragment_main);
                                Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                                bitmap.eraseColor(Color.parseColor(json.getString("ColorBk")));
                                views.setImageViewBitmap(R.id.fab_play, bitmap);
                                views.setImageViewBitmap(R.id.image, myBitmap);
                                views.setTextColor(R.id.title, Color.parseColor(json.getString("ColorFont")));
                                views.setTextViewText(R.id.title, json.getString("title"));
                                views.setTextColor(R.id.toolbarTitle, Color.parseColor(json.getString("ColorFont")));
                                views.setTextViewText(R.id.toolbarTitle, Html.fromHtml(json.getString("message")));

                                // Activity 0 targets AC_ViewNotification and 1 targets
                                // AC2_ViewNotification. The two branches are otherwise identical,
                                // so keep them in step when changing either. Other values show and
                                // store nothing.
                                switch (Integer.parseInt(json.getString("Activity"))) {
                                    // Activity1
                                    case 0:
                                        Intent ac1Intent = new Intent(context, AC_ViewNotification.class);
                                        // startActivity from a non-Activity context, such as a
                                        // receiver's, requires FLAG_ACTIVITY_NEW_TASK.
                                        ac1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // InterfaceAuto "0" posts a notification whose tap opens
                                        // the activity, with the colors passed as extras. Any
                                        // other value opens the activity right away, without the
                                        // color extras.
                                        if (json.getString("InterfaceAuto").equals("0")) {
                                            ac1Intent.putExtra("id", json.getString("id"));
                                            ac1Intent.putExtra("title", json.getString("title"));
                                            ac1Intent.putExtra("message", json.getString("message"));
                                            ac1Intent.putExtra("link", json.getString("link"));
                                            ac1Intent.putExtra("linktext", json.getString("linktext"));
                                            ac1Intent.putExtra("ColorFont", json.getString("ColorFont"));
                                            ac1Intent.putExtra("ColorBk", json.getString("ColorBk"));
                                            // FLAG_CANCEL_CURRENT discards an earlier
                                            // PendingIntent with request code 0 and an equal
                                            // intent, so the tap delivers these extras rather than
                                            // those of an earlier notification.
                                            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, ac1Intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                            sf.SettingManager_WriteString(context, "ntitle", json.getString("title"));
                                            sf.SettingManager_WriteString(context, "nmessage", json.getString("message"));
                                            sf.SettingManager_WriteString(context, "nlink", json.getString("link"));
                                            sf.SettingManager_WriteString(context, "nlinktext", json.getString("linktext"));
                                            Resources res = context.getResources();
                                            // Looks up a drawable by the name in SmallIcon.
                                            // getIdentifier returns 0 when no drawable has that
                                            // name.
                                            int smallIcon = res.getIdentifier(json.getString("SmallIcon"), "drawable", context.getPackageName());

                                            Notification n = new NotificationCompat.Builder(context)
                                                    .setContentTitle(json.getString("title"))
                                                    .setContentText(Html.fromHtml(json.getString("message")))
                                                    .setContent(views)
                                                    .setSmallIcon(smallIcon)
                                                    .setLargeIcon(myBitmap)
                                                    .setContentIntent(pendingNotificationIntent).setOngoing(notClear)
                                                    .setAutoCancel(notClear).build();
                                            NotificationManager notificationManager =
                                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            // Uses the fixed id 100, so each new notification from
                                            // this path replaces the previous one instead of
                                            // stacking.
                                            notificationManager.notify(config.NOTIFICATIONID_WEBSITENOTIFICATION, n);
                                            // The id is written only after notify. If anything
                                            // earlier in this block fails, the old id stays and
                                            // the next poll sends the same lastid again.
                                            sf.SettingManager_WriteString(context, "lastnotificationsee", json.getString("id"));
                                        } else {
                                            ac1Intent.putExtra("id", json.getString("id"));
                                            ac1Intent.putExtra("title", json.getString("title"));
                                            ac1Intent.putExtra("message", json.getString("message"));
                                            ac1Intent.putExtra("link", json.getString("link"));
                                            ac1Intent.putExtra("linktext", json.getString("linktext"));
                                            sf.SettingManager_WriteString(context, "ntitle", json.getString("title"));
                                            sf.SettingManager_WriteString(context, "nmessage", json.getString("message"));
                                            sf.SettingManager_WriteString(context, "nlink", json.getString("link"));
                                            sf.SettingManager_WriteString(context, "nlinktext", json.getString("linktext"));
                                            // Here the id is written before startActivity, so it
                                            // advances even if starting the activity throws.
                                            sf.SettingManager_WriteString(context, "lastnotificationsee", json.getString("id"));
                                            context.startActivity(ac1Intent);
                                            ac1Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        }
                                        break;
                                    // Activity2
                                    case 1:
                                        Intent ac2Intent = new Intent(context, AC2_ViewNotification.class);
                                        ac2Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (json.getString("InterfaceAuto").equals("0")) {
                                            ac2Intent.putExtra("id", json.getString("id"));
                                            ac2Intent.putExtra("title", json.getString("title"));
                                            ac2Intent.putExtra("message", json.getString("message"));
                                            ac2Intent.putExtra("link", json.getString("link"));
                                            ac2Intent.putExtra("linktext", json.getString("linktext"));
                                            ac2Intent.putExtra("ColorFont", json.getString("ColorFont"));
                                            ac2Intent.putExtra("ColorBk", json.getString("ColorBk"));
                                            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, ac2Intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                            sf.SettingManager_WriteString(context, "ntitle", json.getString("title"));
                                            sf.SettingManager_WriteString(context, "nmessage", json.getString("message"));
                                            sf.SettingManager_WriteString(context, "nlink", json.getString("link"));
                                            sf.SettingManager_WriteString(context, "nlinktext", json.getString("linktext"));
                                            Resources res = context.getResources();
                                            int smallIcon = res.getIdentifier(json.getString("SmallIcon"), "drawable", context.getPackageName());

                                            Notification n = new NotificationCompat.Builder(context)
                                                    .setContentTitle(json.getString("title"))
                                                    .setContentText(Html.fromHtml(json.getString("message")))
                                                    .setContent(views)
                                                    .setSmallIcon(smallIcon)
                                                    .setLargeIcon(myBitmap)
                                                    .setContentIntent(pendingNotificationIntent).setOngoing(notClear)
                                                    .setAutoCancel(notClear).build();
                                            NotificationManager notificationManager =
                                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            notificationManager.notify(config.NOTIFICATIONID_WEBSITENOTIFICATION, n);
                                            sf.SettingManager_WriteString(context, "lastnotificationsee", json.getString("id"));
                                        } else {
                                            ac2Intent.putExtra("id", json.getString("id"));
                                            ac2Intent.putExtra("title", json.getString("title"));
                                            ac2Intent.putExtra("message", json.getString("message"));
                                            ac2Intent.putExtra("link", json.getString("link"));
                                            ac2Intent.putExtra("linktext", json.getString("linktext"));
                                            sf.SettingManager_WriteString(context, "ntitle", json.getString("title"));
                                            sf.SettingManager_WriteString(context, "nmessage", json.getString("message"));
                                            sf.SettingManager_WriteString(context, "nlink", json.getString("link"));
                                            sf.SettingManager_WriteString(context, "nlinktext", json.getString("linktext"));
                                            sf.SettingManager_WriteString(context, "lastnotificationsee", json.getString("id"));
                                            context.startActivity(ac2Intent);
                                            ac2Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:

                                Resources res = context.getResources();
                                int smallIcon = res.getIdentifier(json.getString("SmallIcon"), "drawable", context.getPackageName());

                                // For InterfaceAuto "0", this block only prepares
                                // notificationIntent; the else branch below attaches the link and
                                // posts the notification. IntentACTION "1" limits the intent to
                                // one fixed app package, while "0" and "2" build the same plain
                                // ACTION_VIEW intent.
                                if (json.getString("InterfaceAuto").equals("0")) {
                                    if (json.getString("IntentACTION").equals("0"))
                                        notificationIntent = new Intent(Intent.ACTION_VIEW);
                                    if (json.getString("IntentACTION").equals("1")) {
                                        notificationIntent = new Intent(Intent.ACTION_VIEW);
                                        notificationIntent.setPackage("com.farsitel.bazaar");
                                    }
                                    if (json.getString("IntentACTION").equals("2"))
                                        notificationIntent = new Intent(Intent.ACTION_VIEW);
                                    Log.d("run", "1-0");
                                }
                                // InterfaceAuto "1" opens the link at once instead of notifying.
                                // The intent carries the link URI and FLAG_ACTIVITY_NEW_TASK, and
                                // "1" again restricts it to the fixed package.
                                if (json.getString("InterfaceAuto").equals("1")) {
                                    Log.d("run", "1-1");
                                    if (json.getString("IntentACTION").equals("0")) {
                                        notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("link")));
                                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    if (json.getString("IntentACTION").equals("1")) {
                                        notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("link")));
                                        notificationIntent.setPackage("com.farsitel.bazaar");
                                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    if (json.getString("IntentACTION").equals("2")) {
                                        notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("link")));
                                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    // If no app can handle the link, startActivity throws
                                    // ActivityNotFoundException, and the writes below are skipped.
                                    context.startActivity(notificationIntent);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Log.d("isrun", "true");


                                    sf.SettingManager_WriteString(context, "ntitle", json.getString("title"));
                                    sf.SettingManager_WriteString(context, "nmessage", json.getString("message"));
                                    sf.SettingManager_WriteString(context, "nlink", json.getString("link"));
                                    sf.SettingManager_WriteString(context, "nlinktext", json.getString("linktext"));
                                    sf.SettingManager_WriteString(context, "lastnotificationsee", json.getString("id"));
                                    sf.vibrate(context, 0);
                                } else {
                                    RemoteViews nview = new RemoteViews(context.getPackageName(), R.layout.fragment_main);
                                    Bitmap bitmap2 = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                                    bitmap2.eraseColor(Color.parseColor(json.getString("ColorBk")));
                                    nview.setImageViewBitmap(R.id.fab_play, bitmap2);
                                    nview.setImageViewBitmap(R.id.image, myBitmap);
                                    nview.setTextColor(R.id.title, Color.parseColor(json.getString("ColorFont")));
                                    nview.setTextViewText(R.id.title, json.getString("title"));
                                    nview.setTextColor(R.id.toolbarTitle, Color.parseColor(json.getString("ColorFont")));
                                    nview.setTextViewText(R.id.toolbarTitle, Html.fromHtml(json.getString("message")));

                                    notificationIntent.setData(Uri.parse(json.getString("link")));
                                    // With flags 0 and request code 0, this returns an existing
                                    // PendingIntent when an equal intent, with the same action,
                                    // data and package, is already registered. Otherwise it
                                    // creates a new one.
                                    PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                                    Notification notification = new NotificationCompat.Builder(context).setTicker(json.getString("title")).setSmallIcon(smallIcon).setContent(nview).setContentTitle(json.getString("title")).setContentText(Html.fromHtml(json.getString("message")))
                                            .setContentIntent(pi).setOngoing(notClear).setAutoCancel(notClear).build();
                                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Posted under id 0, a different slot from the id 100 of the
                                    // activity path. A link notification and an activity
                                    // notification can therefore be shown together, each replacing
                                    // only its own predecessor.
                                    mNotificationManager.notify(0, notification);


                                    sf.SettingManager_WriteString(context, "ntitle", json.getString("title"));
                                    sf.SettingManager_WriteString(context, "nmessage", json.getString("message"));
                                    sf.SettingManager_WriteString(context, "nlink", json.getString("link"));
                                    sf.SettingManager_WriteString(context, "nlinktext", json.getString("linktext"));
                                    // The id is written after the notification is posted, so the
                                    // next poll sends this id.
                                    sf.SettingManager_WriteString(context, "lastnotificationsee", json.getString("id"));
                                    sf.vibrate(context, 0);

                                }
                                break;

                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

}
