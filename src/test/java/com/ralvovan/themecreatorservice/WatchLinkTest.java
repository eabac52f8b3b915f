/*
 * Checks the ConsumerService link through the bridge using an attachable watch peer: connection at
 * start, messages in both directions, reconnection, a dropped link and release on destroy.
 */
package com.ralvovan.themecreatorservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    private static final String CONNECTED = "javascript:MessageFromPhone('{\"type\":\"SERVICE_CONNECTED\",\"value\":\"\"}')";
    private static final String DISCONNECTED = "javascript:MessageFromPhone('{\"type\":\"SERVICE_DISCONNECTED\",\"value\":\"\"}')";

    @Test
    public void aWatchAttachedBeforeStartIsLinkedBothWays() {
        SAPeerAgent watch = SAPeerAgent.attach();
        try (App app = new App()) {
            // A watch attached before the app starts is connected during start-up, so the page's
            // first message is CONNECTED.
            assertEquals(CONNECTED, app.received());
            app.bridge.sendMessageToGear("{\"type\":\"SETTING_HOME_SCREEN\"}");
            assertEquals(List.of("{\"type\":\"SETTING_HOME_SCREEN\"}"), watch.getReceived());

            watch.sendToPhone("{\"type\":\"SET_PROGRESSBAR\",\"value\":\"50\"}");
            assertEquals("javascript:MessageFromPhone('{\"type\":\"SET_PROGRESSBAR\",\"value\":\"50\"}')", app.received());

            app.bridge.connectToGear();
            // Connecting again while linked gets the "already exists" answer, so the page is asked
            // to check the watch instead of being told CONNECTED.
            assertEquals("javascript:AndroidHybrid.checkWatchConnected()", app.received());
        }
    }

    @Test
    public void noWatchOrALostLinkTellsThePage() {
        try (App app = new App()) {
            // With no watch at start, the "not connected" toast is shown and the page is told
            // DISCONNECTED.
            assertEquals(DISCONNECTED, app.received());
            assertEquals("No watch is connected", ShadowToast.getTextOfLatestToast());

            SAPeerAgent watch = SAPeerAgent.attach();
            // Sent before any connection exists, so sendData returns false and nothing is queued;
            // the watch later shows no messages.
            app.bridge.sendMessageToGear("before the link");
            app.bridge.connectToGear();
            assertEquals(CONNECTED, app.received());
            assertTrue(watch.getReceived().isEmpty());

            // Dropping the link clears the connection, so the page hears DISCONNECTED and later
            // sends are lost.
            watch.dropLink();
            assertEquals(DISCONNECTED, app.received());
            app.bridge.sendMessageToGear("after the link");
            assertTrue(watch.getReceived().isEmpty());
        }
    }

    @Test
    public void destroyingTheActivityReleasesTheAgentAndClearsItsToast() {
        try (App app = new App()) {
            SAPeerAgent watch = SAPeerAgent.attach();
            app.bridge.connectToGear();
            App.idle();
            assertTrue(watch.isConnected());

            // Destroying the activity releases the agent, which closes the watch link, and cancels
            // the last toast.
            app.controller.pause().stop().destroy();
            assertFalse(watch.isConnected());
            assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        }
    }
}
