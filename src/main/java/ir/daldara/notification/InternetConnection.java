/*
 * Provides an empty static hook, which NetworkStateChanged calls before alarm scheduling and
 * polling.
 */
package ir.daldara.notification;

import android.content.Context;

public class InternetConnection
{
    public static void onInternetConnected(Context context)
    {
    }
}
