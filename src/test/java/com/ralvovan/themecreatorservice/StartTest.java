/*
 * Checks that onCreate loads the bundled page, runs "enable();", registers the bridge and turns
 * off universal access from file URLs, and that pause, destroy and resume reach the WebView, with
 * the static myWebView cleared on destroy.
 */
package com.ralvovan.themecreatorservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsThePageAndRegistersTheBridge() {
        try (App app = new App()) {
            assertEquals("file:///android_asset/mwds/index.html", app.page);
            assertEquals("enable();", app.web().getLastEvaluatedJavascript());
            assertNotNull(app.bridge);
            assertFalse(app.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        }
    }

    @Test
    public void pauseResumeAndDestroyPassOnToTheWebView() {
        try (App app = new App()) {
            assertTrue(app.web().wasOnResumeCalled());
            app.controller.pause();
            assertTrue(app.web().wasOnPauseCalled());
            app.controller.stop().destroy();
            assertTrue(app.web().wasDestroyCalled());
            // The static reference is dropped on destroy, so a later start does not reuse a
            // destroyed WebView.
            assertNull(MessageActivity.myWebView);
        }
    }
}
