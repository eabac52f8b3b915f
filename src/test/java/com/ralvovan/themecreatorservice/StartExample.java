package com.ralvovan.themecreatorservice;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric with a watch attached, plays the page's part once and prints what
 * the page received. Not part of the plain test run: see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() {
        SAPeerAgent watch = SAPeerAgent.attach();
        try (App app = new App()) {
            System.out.println("page:  " + app.page);
            System.out.println("start: " + app.received());

            app.bridge.sendMessageToGear("{\"type\":\"SETTING_HOME_SCREEN\",\"value\":\"1\"}");
            System.out.println("watch got: " + watch.getReceived());
            watch.sendToPhone("{\"type\":\"SET_PROGRESSBAR\",\"value\":\"50\"}");
            System.out.println("watch sent: " + app.received());

            app.bridge.saveDataToFile("theme", "{\"color\":\"red\"}");
            System.out.println("getDataSave(theme): " + app.bridge.getDataSave("theme"));

            app.bridge.loadRewardVideo("ad-unit", "user");
            System.out.println("loadRewardVideo: " + app.received());
        }
    }
}
