/*
 * Stand-in for Facebook login's FacebookSdk: the stand-in needs no set-up and reaches no server.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
