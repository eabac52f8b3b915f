package com.ralvovan.themecreatorservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreAdsLoginTest {
    /**
     * Start of the page message for a paid purchase; the purchase JSON follows as the value, and
     * the closing "}')" ends the outer object, the quote and the call.
     */
    private static final String PREFIX = "javascript:MessageFromPhone('{\"type\":\"BILLING_SUCCESS\",\"value\":";

    @Test
    public void onlyAPaidPurchaseReachesThePageAndIsConsumed() throws Exception {
        try (App app = new App()) {
            app.bridge.loadBilling(new String[]{"theme.pack", "font.pack"});
            String before = app.received();
            app.bridge.purchasingItem("font.pack");
            assertEquals(before, app.received());
            assertTrue(app.activity.billingClient.getConsumedTokens().isEmpty());

            // App.close sets this back to false, so paying does not leak into other tests.
            BillingClient.setStorePays(true);
            app.bridge.purchasingItem("font.pack");
            String page = app.received();
            assertTrue(page, page.startsWith(PREFIX) && page.endsWith("}')"));
            // Dropping the prefix and the last three characters, "}')", leaves exactly the
            // purchase's own JSON.
            JSONObject purchase = new JSONObject(page.substring(PREFIX.length(), page.length() - 3));
            assertEquals("font.pack", purchase.getString("productId"));
            // Exactly one token is consumed, and it is the one given to the page.
            assertEquals(List.of(purchase.getString("purchaseToken")), app.activity.billingClient.getConsumedTokens());
        }
    }

    @Test
    public void rewardedVideoIsReadyOnlyWhenLoadedUntilItIsShown() {
        try (App app = new App()) {
            // An empty ad unit id reports not ready; a loaded video reports ready until it is
            // shown, which clears readiness again.
            app.bridge.loadRewardVideo("", "user-1");
            assertEquals("javascript:AndroidHybrid.setRewardedVideoReady('false')", app.received());
            app.bridge.loadRewardVideo("ad-unit-1", "user-1");
            assertEquals("javascript:AndroidHybrid.setRewardedVideoReady('true')", app.received());
            app.bridge.openRewardVideo();
            assertEquals("javascript:AndroidHybrid.setRewardedVideoReady('false')", app.received());
        }
    }

    @Test
    public void facebookLoginReportsEachOutcomeAndHoldsTheToken() {
        try (App app = new App()) {
            assertNull(app.bridge.getLastFacebookAccessToken());
            assertEquals("canceled", login(app, Activity.RESULT_CANCELED, new Intent()));
            // An error extra reaches the page as "error," followed by the FacebookException's
            // text.
            assertEquals("error,com.facebook.FacebookException: No network", login(app, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "No network")));
            assertEquals("success,token-1", login(app, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "token-1")));
            assertEquals("token-1", app.bridge.getLastFacebookAccessToken());

            // With a token already held, login answers success at once and starts no login screen.
            app.bridge.loginWithFacebook();
            assertEquals("javascript:AndroidHybrid.facebookLoginResult('success','token-1')", app.received());
            assertNull(shadowOf(app.activity).getNextStartedActivityForResult());

            // Logout returns true only while a token is held, so a second call returns false.
            assertTrue(app.bridge.facebookLogout());
            assertFalse(app.bridge.facebookLogout());
            assertNull(app.bridge.getLastFacebookAccessToken());
        }
    }

    /** Starts the login from the page, answers the login screen and gives what the page got back. */
    private static String login(App app, int resultCode, Intent data) {
        app.bridge.loginWithFacebook();
        // Runs whatever the bridge posted to the main thread, so the login screen's start is
        // recorded before it is read.
        App.idle();
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginButton.LOGIN_ACTION, request.getAction());
        shadowOf(app.activity).receiveResult(request, resultCode, data);
        String page = app.received();
        // Strips the call name, the closing parenthesis and the quotes, so "('success','token-1')"
        // becomes "success,token-1".
        return page.substring("javascript:AndroidHybrid.facebookLoginResult(".length(), page.length() - 1).replace("'", "");
    }
}
