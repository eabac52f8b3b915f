/*
 * Drives MessageActivity's JavaScript bridge the way the page would, then checks what reaches
 * storage, which activities get started and which URLs are loaded back into the WebView. Each test
 * works inside an App opened in try-with-resources, so its close resets the static state shared
 * between tests.
 */
package com.ralvovan.themecreatorservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Expected paths are built from Robolectric's external storage root, so the tests hold
     * wherever Robolectric puts that root.
     */
    private static String root() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Test
    public void dataIsSavedAndReadBackByKey() {
        try (App app = new App()) {
            // saveDataToFile returns the path PhotoWatch/<key>, and getDataSave gives an empty
            // string, not null, for a key that was never saved.
            assertEquals(root() + "/PhotoWatch/theme", app.bridge.saveDataToFile("theme", "{\"color\":\"red\"}"));
            assertEquals("{\"color\":\"red\"}", app.bridge.getDataSave("theme"));
            assertEquals("", app.bridge.getDataSave("never-saved"));
        }
    }

    @Test
    public void pickedPhotoIsCopiedIntoTheCacheAndHandedToThePage() throws Exception {
        try (App app = new App()) {
            app.bridge.choosePhotoForComponent(false);
            IntentForResult pick = shadowOf(app.activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());
            // The last URL is captured first so the test can show that a cancelled pick loads
            // nothing new into the page.
            String before = app.received();
            shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            assertEquals(before, app.received());

            app.bridge.choosePhoto();
            pick = shadowOf(app.activity).getNextStartedActivityForResult();
            Uri photo = Uri.parse("content://media/external/images/media/sunset.jpg");
            byte[] bytes = {1, 2, 3, 4};
            // Registering the stream lets the content resolver open the picked URI, and the copy
            // in the cache is read from this stream.
            shadowOf(app.activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
            shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            String page = app.received();
            String prefix = "javascript:AndroidHybrid.callback('";
            assertTrue(page, page.startsWith(prefix) && page.endsWith("','sunset.jpg')"));
            // The cached file's path is taken from between the callback prefix and the "','"
            // separator, then checked for its folder and its bytes.
            File copy = new File(page.substring(prefix.length(), page.indexOf("','")));
            assertEquals(app.activity.getExternalCacheDir(), copy.getParentFile());
            assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

            app.bridge.choosePhoto();
            pick = shadowOf(app.activity).getNextStartedActivityForResult();
            // The last segment here has no dot, yet the page is still given the whole segment,
            // "42", as the name.
            Uri noDot = Uri.parse("content://media/external/images/media/42");
            shadowOf(app.activity.getContentResolver()).registerInputStream(noDot, new ByteArrayInputStream(bytes));
            shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(noDot));
            page = app.received();
            assertTrue(page, page.startsWith(prefix) && page.endsWith("','42')"));
        }
    }

    @Test
    public void pickedFontIsHandedToThePage() {
        try (App app = new App()) {
            app.bridge.chooseFontFile();
            IntentForResult chooser = shadowOf(app.activity).getNextStartedActivityForResult();
            // Fonts are picked through a chooser, and the returned content URI reaches
            // featureSetting.androidFontFile unchanged.
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            shadowOf(app.activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://downloads/fonts/round.ttf")));
            assertEquals("javascript:featureSetting.androidFontFile('content://downloads/fonts/round.ttf')", app.received());
        }
    }

    @Test
    public void backgroundImageIsDecodedIntoPhotoWatch() throws Exception {
        try (App app = new App()) {
            byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
            // Whatever the decoded bytes are, they are always written to
            // PhotoWatch/background.png.
            String path = app.bridge.receiverImageBase64(Base64.encodeToString(png, Base64.DEFAULT));
            assertEquals(root() + "/PhotoWatch/background.png", path);
            assertArrayEquals(png, Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void filesUnderDownloadAreListedByExtensionAndRead() throws Exception {
        try (App app = new App()) {
            File download = new File(root(), "Download");
            File nested = new File(download, "fonts/more");
            assertTrue(nested.mkdirs());
            // The four files are a.ttf at the top, b.otf two folders down, c.TTF in upper case and
            // d.txt. Only a.ttf and b.otf are expected, so the search goes into subfolders, is
            // case-sensitive and leaves out other extensions.
            for (File file : new File[]{new File(download, "a.ttf"), new File(nested, "b.otf"), new File(nested, "c.TTF"), new File(download, "d.txt")}) {
                Files.write(file.toPath(), "line one\nline two".getBytes(StandardCharsets.UTF_8));
            }
            String listed = app.bridge.getListFileWithExtension(new String[]{".ttf", ".otf"});
            // Every entry is followed by the separator, so the list ends with one; split drops the
            // empty piece after it.
            assertTrue(listed.endsWith("=-=-="));
            Set<String> expected = new HashSet<>(Arrays.asList(download + "/a.ttf", nested + "/b.otf"));
            assertEquals(expected, new HashSet<>(Arrays.asList(listed.split("=-=-="))));

            // Lines are joined with no newline between them, and a missing file reads as an empty
            // string.
            assertEquals("line oneline two", app.bridge.getTextDataFromFilePath(download + "/d.txt"));
            assertEquals("", app.bridge.getTextDataFromFilePath(download + "/missing.txt"));
        }
    }

    @Test
    public void factsForThePage() {
        try (App app = new App()) {
            assertEquals("US", app.bridge.getCountryCode());
            assertEquals(12, app.bridge.getCurrentAppVersionCode());
            // isStoreVersion gives the installer package name, and an empty string when no
            // installer is recorded.
            assertEquals("", app.bridge.isStoreVersion());
            app.activity.getPackageManager().setInstallerPackageName(app.activity.getPackageName(), "com.android.vending");
            assertEquals("com.android.vending", app.bridge.isStoreVersion());
        }
    }

    @Test
    public void gpsSettingOpensTheLocationSettings() {
        try (App app = new App()) {
            app.bridge.openGPSSetting();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void backGoesBackInThePageElseAsksToExit() {
        try (App app = new App()) {
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // Two history entries make goBack possible once. The first Back press goes back in the
            // page; the second press finds no history and asks the page to confirm the exit. Both
            // presses are consumed.
            app.web().pushEntryToHistory("file:///android_asset/mwds/index.html");
            app.web().pushEntryToHistory("file:///android_asset/mwds/index.html#settings");
            assertTrue(app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals(1, app.web().getGoBackInvocations());

            assertTrue(app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals("javascript:exitAppConfirm()", app.received());
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitAppFinishesTheActivityAndEndsTheProcess() {
        try (App app = new App()) {
            // Throwing from checkExit turns System.exit into a catchable exception so the test JVM
            // survives. The empty checkPermission allows everything else, including removing the
            // manager in the finally block.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                app.bridge.exitApp();
                fail("exitApp returned");
            } catch (SecurityException e) {
                // Status 0 shows the exit code, and the isFinishing check after the catch shows
                // the activity was finished before exit was called.
                assertEquals("exit 0", e.getMessage());
            } finally {
                System.setSecurityManager(null);
            }
            assertTrue(app.activity.isFinishing());
        }
    }
}
