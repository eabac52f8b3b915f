/*
 * Hosts a page loaded from the app's assets in a WebView and links it to native features: a paired
 * accessory agent, Play Billing, Facebook login, rewarded ads, and file and photo pickers.
 * onCreate requests the accessory agent, loads the page, configures the WebView, then sets up
 * Facebook login, billing and ads, in that order. The page calls native code through
 * WebViewJavaScriptInterface, exposed as "Android". Native code answers by loading javascript:
 * URLs that call page functions such as MessageFromPhone and the AndroidHybrid callbacks, and
 * string arguments built from data go through toJsStringLiteral first. The WebView and the
 * consumer agent live in static fields so that static helpers can reach the current page.
 */
package com.ralvovan.themecreatorservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.ralvovan.ultilities.MessageSpace;
import com.ralvovan.ultilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageActivity extends Activity implements  PurchasesUpdatedListener {

	private static final String TAG = "MessageActivity(C)";
	/**
	 * Static so the static helpers and destroyMessage share one agent. It is set when the agent
	 * becomes available and is cleared in destroyMessage, and the bridge methods check it for null
	 * before use.
	 */
	private static ConsumerService mMessageConsumer = null;
    /**
     * Static so that sendMessageToPage, disconnected and checkWatchConnected can reach the page
     * without an instance. It is assigned in onCreate and set back to null in onDestroy.
     */
    static WebView myWebView;
    BillingClient billingClient;
    LoginButton loginButton;
    CallbackManager callbackManager;
    /**
     * Filled by a successful query in loadBilling and searched by purchasingItem. It stays null
     * until such a query returns.
     */
    List<SkuDetails> skuDetailsList;

    /**
     * The billing client calls this after a purchase flow, because setUpBillingClient registers
     * this activity with setListener. On OK, each purchase's JSON is sent to the page as a
     * BILLING_SUCCESS message and the purchase is then consumed. Other response codes send nothing
     * to the page.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                String message = Utilities.createMessageFromJSONString(MessageSpace.BILLING_SUCCESS, purchase.getOriginalJson());
                myWebView.loadUrl("javascript:MessageFromPhone("+toJsStringLiteral(message)+")");
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Consumes the purchase asynchronously by its token, which lets the same in-app item be bought
     * again. The response listener does nothing with the result.
     */
    void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult,@NonNull String outToken) {
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Builds a client with pending purchases enabled and this activity as the purchase listener,
     * then starts the connection. The setup callbacks are empty, so loadBilling checks readiness
     * itself through isReady.
     */
    private void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

	/**
	 * Receives the agent requested in initializeMessage. On success it stores the agent in the
	 * shared static field and starts peer discovery at once; on failure it only logs.
	 */
	private final SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            mMessageConsumer = (ConsumerService) agent;
            mMessageConsumer.findPeers();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Log.e(TAG, "Agent initialization error: " + errorCode + ". ErrorMsg: " + errorMsg);
        }
    };

    /**
     * Must run before the page calls loadBilling or purchasingItem, because both use
     * billingClient.
     */
    public void initPurchase(){
        setUpBillingClient();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
    }

    /**
     * Configures rendering, storage and JavaScript for the page that onCreate has already
     * requested, and adds the "Android" bridge.
     */
    public void initWebview(){
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        WebSettings webSettings = myWebView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and newer, remote debugging is enabled only for debuggable builds, a
            // hardware layer is used, and the page's enable() runs through evaluateJavascript.
            // Older versions use a software layer and a javascript: URL instead, because
            // evaluateJavascript exists only from API 19.
            if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) { WebView.setWebContentsDebuggingEnabled(true); } myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null); myWebView.evaluateJavascript("enable();", null);
        } else { myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); myWebView.loadUrl("javascript:enable();"); }
    webSettings.setMediaPlaybackRequiresUserGesture(false);
    // The app-private "database" directory is reused as the path for the app cache, the Web SQL
    // databases and geolocation storage.
    String cacheDirPath = myWebView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    webSettings.setEnableSmoothTransition(true);
    myWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webSettings.setDomStorageEnabled(true);
    // 5 * 1024 * 1024 = 5,242,880 bytes, so the app cache is capped at 5 MB.
    webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
    webSettings.setAppCachePath(cacheDirPath);
    webSettings.setAppCacheEnabled(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setDatabasePath(cacheDirPath);
    webSettings.setGeolocationDatabasePath(cacheDirPath);
    webSettings.setGeolocationEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // A scale of 0 leaves the initial zoom to the WebView default. With wide viewport and overview
    // mode also enabled, this fits the page to the screen width.
    myWebView.setInitialScale(0);
    myWebView.setVerticalScrollBarEnabled(false);
    myWebView.setHorizontalScrollBarEnabled(false);
    myWebView.setHorizontalFadingEdgeEnabled(false);
    myWebView.setVerticalFadingEdgeEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSaveFormData(true);
    webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge as window.Android. JavaScript is enabled in the line
        // above; from API 17 only methods annotated with @JavascriptInterface are callable.
        myWebView.addJavascriptInterface(new WebViewJavaScriptInterface(), "Android");
    webSettings.setUseWideViewPort(true);

    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * Must run after setContentView, because it looks up the login button in the layout. The
     * outcome reaches the page through AndroidHybrid.facebookLoginResult with 'success' plus the
     * token, 'canceled', or 'error' plus the error text. Results arrive only because
     * onActivityResult forwards them to callbackManager.
     */
    public void initFacebookLogin(){
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        // Initialize Facebook Login button
        callbackManager = CallbackManager.Factory.create();

        loginButton = findViewById(R.id.login_button);
        loginButton.setPermissions("email");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                myWebView.loadUrl("javascript:AndroidHybrid.facebookLoginResult('success',"+toJsStringLiteral(accessToken.getToken())+")");
            }

            @Override
            public void onCancel() {
                myWebView.loadUrl("javascript:AndroidHybrid.facebookLoginResult('canceled')");
            }

            @Override
            public void onError(FacebookException error) {
                myWebView.loadUrl("javascript:AndroidHybrid.facebookLoginResult('error',"+toJsStringLiteral(error.toString())+")");
            }
        });
    }
    /**
     * The layout must be set before any findViewById call, and myWebView must be assigned before
     * initWebview configures it. callbackManager must exist before any activity result arrives,
     * and MobileAds is initialized before the page can request an ad load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        initializeMessage();

        myWebView = findViewById(R.id.mywatchwebview);
        myWebView.loadUrl("file:///android_asset/mwds/index.html");
        initWebview();
        initFacebookLogin();
        initPurchase();
        MobileAds.initialize(this);

    }

////********************************************advertise section********************************************
    private RewardedAd rewardedAd;
    /**
     * isRewardVideoReady is true only between a successful load and the next show.
     * gettingRewardVideo blocks a second load while one is in progress. Both flags are changed on
     * the main thread through posts.
     */
    private boolean isRewardVideoReady = false;
    private boolean gettingRewardVideo = false;
    /**
     * SELECT_PHOTO and SELECT_PHOTO_FOR_COMPONENT take the same path in onActivityResult, while
     * SELECT_FONT_FILE has its own case.
     */
    final int SELECT_PHOTO = 1;
    final int SELECT_PHOTO_FOR_COMPONENT = 11;
    final int SELECT_FONT_FILE = 12;
    private final Utilities mUtilities = new Utilities();
    /**
     * Dropping the ad when it is dismissed means a new load is needed before another show, and
     * showRewardVideo does nothing while rewardedAd is null.
     */
    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            rewardedAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {

        }
    };
    /**
     * Shows the ad only when one is loaded and marked ready. The ready flag is cleared, and the
     * page is told 'false', right after show and again when the reward is earned. Clearing the
     * flag also lets createAndLoadRewardedAd start the next load.
     */
    public void showRewardVideo(){
        if(isRewardVideoReady){
            if(rewardedAd != null){
                OnUserEarnedRewardListener userEarnedRewardListener = new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        isRewardVideoReady = false;
                        myWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                myWebView.loadUrl("javascript:AndroidHybrid.setRewardedVideoReady('false')");
                            }
                        });
                    }
                };
                rewardedAd.show(MessageActivity.this,userEarnedRewardListener);
                isRewardVideoReady = false;
                myWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        myWebView.loadUrl("javascript:AndroidHybrid.setRewardedVideoReady('false')");
                    }
                });
            }
        }
    }

    /**
     * Starts at most one load at a time, and none while a loaded ad is still ready. Both callbacks
     * clear gettingRewardVideo so that a later call can load again, and both report the ready
     * state to the page.
     */
    public void createAndLoadRewardedAd(String rewardedAdUnit,String userId) {
        if(!gettingRewardVideo && !isRewardVideoReady){
            gettingRewardVideo = true;
            // userId is used as both the user id and the custom data for server-side reward
            // verification. The options are applied only once the ad has loaded, because the
            // setter belongs to the loaded ad.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(userId).setCustomData(userId).build();
            RewardedAd.load(this, rewardedAdUnit,
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedAd.setServerSideVerificationOptions(options);
                            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                            isRewardVideoReady = true;
                            myWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    myWebView.loadUrl("javascript:AndroidHybrid.setRewardedVideoReady('true')");
                                }
                            });
                            gettingRewardVideo = false;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            isRewardVideoReady = false;
                            myWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    myWebView.loadUrl("javascript:AndroidHybrid.setRewardedVideoReady('false')");
                                }
                            });
                            gettingRewardVideo = false;
                        }
                    });
        }


    }
//********************************************end advertise section********************************************
    @Override
    protected void onPause(){
        super.onPause();
        // Pauses the WebView's animations and geolocation along with the activity; onResume below
        // restarts them.
        myWebView.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        myWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // destroyMessage runs first, while myWebView is still set, so its "Disconnected" notice
        // can reach the page before the WebView is destroyed and the field cleared.
        destroyMessage();

        if(myWebView != null) {
            myWebView.clearHistory();
            myWebView.clearCache(true);
            myWebView.destroy();
            myWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Back walks the WebView history when it can. Otherwise the page's exitAppConfirm decides what
     * happens. The event is consumed either way, so the system's default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                myWebView.loadUrl("javascript:exitAppConfirm()");
            }
            return true;
        }
        // If it wasn't the Back key, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is forwarded to the Facebook callbackManager first, so login results
        // started by the login button get delivered. After that, the photo and font requests are
        // handled.
        callbackManager.onActivityResult(requestCode, resultCode, intent);

        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode){
            case SELECT_PHOTO_FOR_COMPONENT:
            case SELECT_PHOTO:
                if(resultCode == RESULT_OK){
                    Uri selectedImage = intent.getData();
                    String[] imagesPath = new String[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The first two entries of the helper's result become the two arguments of
                        // AndroidHybrid.callback.
                        imagesPath = mUtilities.getImagePathFromInputStreamUri(getApplicationContext(), selectedImage);
                    }
                    myWebView.loadUrl("javascript:AndroidHybrid.callback("+toJsStringLiteral(imagesPath[0])+","+toJsStringLiteral(imagesPath[1])+")");
                }
                break;
            case SELECT_FONT_FILE:
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getData();
                    // The picked file's URI is passed to the page as its string form.
                    myWebView.loadUrl("javascript:featureSetting.androidFontFile("+toJsStringLiteral(uri.toString())+")");
                }
                break;
        }
    }

    /**
     * Posts to the WebView's thread so callers on any thread can use it, because WebView methods
     * must run on the UI thread.
     */
    public static void checkWatchConnected(){
        myWebView.post(new Runnable() {
            @Override
            public void run() {
                myWebView.loadUrl("javascript:AndroidHybrid.checkWatchConnected()");
            }
        });

    }

    /**
     * The WebView calls these methods on a background bridge thread, not the UI thread. Methods
     * that touch the WebView, views or ad state therefore post their work to myWebView first.
     */
    public class WebViewJavaScriptInterface {
        @JavascriptInterface
        public String choosePhoto()
        {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

	        /*
	         * This action allows the user to pick from the Photos app, or the
	         * Gallery app to get an image
	         *
	         * Notice the use of the type "image/*" which will show most official
	         * "image" types, such as jpeg, bmp, png, etc. as well as non-official
	         * variants such as gif
	         */
            photoPickerIntent.setType("image/*");
            // The return value carries no result. The chosen image arrives later through
            // onActivityResult and AndroidHybrid.callback.
            MessageActivity.this.startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            return "test";

        }

        @JavascriptInterface
        public String choosePhotoForComponent(Boolean isTakePhoto)
        {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

	        /*
	         * This action allows the user to pick from the Photos app, or the
	         * Gallery app to get an image
	         *
	         * Notice the use of the type "image/*" which will show most official
	         * "image" types, such as jpeg, bmp, png, etc. as well as non-official
	         * variants such as gif
	         */
            photoPickerIntent.setType("image/*");
            // The result comes back under SELECT_PHOTO_FOR_COMPONENT, which onActivityResult
            // handles exactly like SELECT_PHOTO.
            MessageActivity.this.startActivityForResult(photoPickerIntent, SELECT_PHOTO_FOR_COMPONENT);
            return "test";

        }
        @JavascriptInterface
        public void chooseFontFile()
        {
            String[] mimeTypes = {"font/ttf"};
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    SELECT_FONT_FILE);
        }
        @JavascriptInterface
        public void makeToast(String message, boolean isLongTime)
        {
            // Only logs the message at error level; nothing is shown on screen.
            Log.e(TAG,message);
        }

        @JavascriptInterface
        public void makeToastTest(String message, boolean isLongTime)
        {
        }

        @JavascriptInterface
        public void connectToGear()
        {
            // The call is dropped without notice when the agent is not yet available or has been
            // released.
            if (mMessageConsumer != null) {
                mMessageConsumer.findPeers();
            }
        }

        @JavascriptInterface
        public void sendMessageToGear(String message)
        {
            // The message goes to the accessory agent only while one is held, and is dropped
            // otherwise.
            if (mMessageConsumer != null) {
                mMessageConsumer.sendData(message);
            }
        }

        @JavascriptInterface
        public String saveDataToFile(String key, String data)
        {
            // Returns the external storage root with the path reported by savingData appended to
            // it.
            String filePath = mUtilities.savingData(getBaseContext(),data,key);
            return Environment.getExternalStorageDirectory().getAbsolutePath()+filePath;
        }

        @JavascriptInterface
        public String getDataSave(String key)
        {
            // Reads back the data that saveDataToFile stored under the same key.
            return mUtilities.readSavedData(getBaseContext(),key);
        }
        @JavascriptInterface
        public String receiverImageBase64(String imageBase64)
        {
            // Saves the decoded image under the name "background" and returns its path built the
            // same way as in saveDataToFile.
            String filePath = mUtilities.savingImageFile(getBaseContext(),imageBase64,"background");
            return Environment.getExternalStorageDirectory().getAbsolutePath()+filePath;
        }
        @JavascriptInterface
        public void sendFile(String filePath)
        {
        }
        @JavascriptInterface
        public void exitApp()
        {
            MessageActivity.this.finish();
            // finish alone would leave the process alive, so System.exit ends it right after.
            System.exit(0);
        }

        @JavascriptInterface
        public String getListFileWithExtension(String[] extensions){
            // Scans the Download folder on external storage using findSAFs. Each match is followed
            // by "=-=-=", so two matches x and y give "x=-=-=y=-=-=", and no match gives an empty
            // string.
            ArrayList<String> listFiles = new ArrayList<String>();
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download");
            mUtilities.findSAFs(folder,extensions,listFiles);
            StringBuilder sb = new StringBuilder();
            for (String s : listFiles)
            {
                sb.append(s);
                sb.append("=-=-=");
            }
            return sb.toString();
        }

        @JavascriptInterface
        public String getTextDataFromFilePath(String path) {
            return mUtilities.getTextDataFromFilePath(getBaseContext(), path);
        }

        @JavascriptInterface
        public int getLastLocation() {
            return 0;
        }

        @JavascriptInterface
        public String getCountryCode(){
            return mUtilities.getCountryCode(getApplicationContext());
        }

        @JavascriptInterface
        public String isStoreVersion(){
            return mUtilities.isStoreVersion(getApplicationContext());
        }

        @JavascriptInterface
        public void loadBilling(String[] listSKU){
            try {
                // Queries in-app product details only when the client is connected. Otherwise, or
                // on a failed response, skuDetailsList keeps its previous value. Exceptions are
                // only logged.
                if (billingClient.isReady()){
                    List<String> skuList = Arrays.asList(listSKU);

                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(skuList)
                            .setType(BillingClient.SkuType.INAPP)
                            .build();

                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> outSkuDetailsList) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                skuDetailsList = outSkuDetailsList;
                            }
                        }
                    });
                }
            } catch (Exception e){
                Log.d(TAG,e.getMessage());
            }


        }

        /**
         * Finds the product by id with a linear search of the last loaded details, so loadBilling
         * must have succeeded first. The purchase outcome arrives through onPurchasesUpdated.
         */
        @JavascriptInterface
        public void purchasingItem(String productID){
            SkuDetails skuDetails = null;
            for(SkuDetails item : skuDetailsList){
                if(item.getSku().equals(productID)){
                    skuDetails = item;
                    break;
                }
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            billingClient.launchBillingFlow(MessageActivity.this, flowParams);
        }
        @JavascriptInterface
        public void loadRewardVideo(String adUnit,String userId){
            // Posted so that the ad load and the flag updates happen on the UI thread.
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    createAndLoadRewardedAd(adUnit,userId);
                }
            });
        }
        @JavascriptInterface
        public void openRewardVideo(){
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    showRewardVideo();
                }
            });
        }

        /**
         * An existing token is returned to the page at once. Otherwise a click on the login button
         * is triggered on the UI thread, and the registered callback reports the result.
         */
        @JavascriptInterface
        public void loginWithFacebook(){
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null){
                myWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        myWebView.loadUrl("javascript:AndroidHybrid.facebookLoginResult('success',"+toJsStringLiteral(accessToken.getToken())+")");
                    }
                });
            } else {
                myWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        loginButton.callOnClick();
                    }
                });
            }
        }
        @JavascriptInterface
        public String getLastFacebookAccessToken(){
            // Returns null when no Facebook session exists.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null){
                return accessToken.getToken();
            } else return null;
        }
        @JavascriptInterface
        public Boolean facebookLogout(){
            // Returns true only if a session existed and was logged out.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null){
                LoginManager.getInstance().logOut();
                return true;
            } else return false;
        }

        @JavascriptInterface
        public void openGPSSetting(){
            // Opens the system location settings so the user can turn location on.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
        @JavascriptInterface
        public int getCurrentAppVersionCode(){
            return 12;
        }
    }
    /**
     * Sends the page a SERVICE_DISCONNECTED message with an empty payload.
     */
    public static void disconnected()
    {
        String message = Utilities.createMessage(MessageSpace.SERVICE_DISCONNECTED,"");
        sendMessageToPage(message);
    }
    /**
     * Unlike checkWatchConnected this does not post, so loadUrl runs on the caller's thread.
     * Nothing is sent when no WebView exists.
     */
    public static void sendMessageToPage(final String message) {
        if(myWebView != null)
        {
            myWebView.loadUrl("javascript:MessageFromPhone("+toJsStringLiteral(message)+")");
        }

    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '+' || c == '/' || c == '=' || c == '.' || c == ',' || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }
	private void initializeMessage() {
        // Requests the agent by class name. The result arrives asynchronously in mAgentCallback.
        SAAgentV2.requestAgent(getApplicationContext(), ConsumerService.class.getName(), mAgentCallback);
    }
	
	private void destroyMessage() {
		// Tells the page, clears the agent's toast and releases the agent. Clearing the field
		// afterwards turns later bridge calls to the agent into no-ops.
		if (mMessageConsumer != null) {
			sendMessageToPage("Disconnected");
			mMessageConsumer.clearToast();
			mMessageConsumer.releaseAgent();
			mMessageConsumer = null;
		}
	}

}
