package com.ralvovan.themecreatorservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** MessageActivity started as the phone starts it, with the page's side played through its bridge. */
class App implements AutoCloseable {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-f]{4})");
    final ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).create();
    /** The URL loaded in onCreate, before anything was posted to the page. */
    final String page = shadowOf(MessageActivity.myWebView).getLastLoadedUrl();
    final MessageActivity activity = controller.start().postCreate(null).resume().visible().get();
    final WebView webView = MessageActivity.myWebView;
    final MessageActivity.WebViewJavaScriptInterface bridge =
            (MessageActivity.WebViewJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowWebView web() {
        return shadowOf(webView);
    }

    /** The last URL the page was given, once the main thread is idle, with its \\u escapes read back. */
    String received() {
        idle();
        String url = web().getLastLoadedUrl();
        return url == null ? null : ESCAPE.matcher(url).replaceAll(m -> Matcher.quoteReplacement(
                String.valueOf((char) Integer.parseInt(m.group(1), 16))));
    }

    @Override
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
        SAPeerAgent.detach();
        BillingClient.setStorePays(false);
        AccessToken.setCurrentAccessToken(null);
    }
}
