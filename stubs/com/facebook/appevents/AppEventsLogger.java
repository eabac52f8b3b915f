/*
 * Stand-in for Facebook login's AppEventsLogger: no app events are sent anywhere.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
