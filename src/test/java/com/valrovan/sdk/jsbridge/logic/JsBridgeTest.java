/*
 * Tests the JavaScript bridge of the SDK's WebView pages under Robolectric. Each test opens a page
 * through WebViewManager, takes the JsBridge registered on its WebView and calls invoke with a
 * method name and its arguments as a JSON array string. It then checks the intent, dialog, saved
 * file or toast that results. A stub server is started once for the class.
 */
package com.valrovan.sdk.jsbridge.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valrovan.sdk.common.ActivityHolder;
import com.valrovan.sdk.jsbridge.reactive.JsBridge;
import com.valrovan.sdk.logic.WebViewManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The SDK's web page calling the JS adapters through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Image URL handed to saveImg in both save tests.
     */
    private static final String QR_URL = "https://f1.gamesdk.example/h5/vip_qr.jpg";
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SDK code finds the current activity through ActivityHolder, so each test points it at a
        // fresh one.
        ActivityHolder.currentActivity = activity;
    }

    /** The bridge of the page showing last, after checking that it is the SDK page. */
    private static JsBridge sdkPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The page's WebView is the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(WebViewManager.SDK_PAGE_URL, shadowOf(page).getLastLoadedUrl());
        // The bridge is looked up by the interface name it was added under.
        return (JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.NAME);
    }

    @Test
    public void pageCallReachesOpenUrl() {
        WebViewManager.getInstance().open(activity);
        sdkPage().invoke("openUrl", "[\"https://f1.gamesdk.example/h5/vip\"]");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // openUrl hands the link to an outside app as a browsable ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://f1.gamesdk.example/h5/vip", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void openLnWebViewOpensTheSdkPageAndCloseRaffleClosesIt() {
        // openWebView shows the given URL, here a raffle page, in its own dialog.
        WebViewManager.getInstance().openWebView(activity, "https://f1.gamesdk.example/h5/raffle", null);
        Dialog raffle = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) raffle.findViewById(android.R.id.content)).getChildAt(0);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.NAME)).invoke("openLnWebView", "[]");
        // The dialog switch happens on the main looper, so pending work must run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(raffle.isShowing());
        Dialog sdk = ShadowDialog.getLatestDialog();
        // The newest dialog is a different one, which sdkPage then confirms is the SDK page.
        assertNotSame(raffle, sdk);
        sdkPage().invoke("closeRaffle", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.isShowing());
    }

    @Test
    public void saveImgWithPermissionDownloadsAndInsertsAJpeg() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentResolver resolver = activity.getContentResolver();
        ShadowContentResolver shadowResolver = shadowOf(resolver);
        // With the next id at 0, the first insert gets the URI ending in /1, whose stream is
        // registered below.
        shadowResolver.setNextDatabaseIdForInserts(0);
        CountDownLatch written = new CountDownLatch(1);
        // The overridden close signals that the write is finished, since downloading and saving
        // run off the test thread.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream() {
            @Override
            public void close() {
                written.countDown();
            }
        };
        shadowResolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);
        WebViewManager.getInstance().open(activity);
        sdkPage().invoke("saveImg", "[\"" + QR_URL + "\"]");
        assertTrue(written.await(20, TimeUnit.SECONDS));
        byte[] data = jpeg.toByteArray();
        // A JPEG begins with the bytes 0xFF 0xD8.
        assertTrue(data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8);
        ShadowContentResolver.InsertStatement insert = shadowResolver.getInsertStatements().get(0);
        // The image is inserted into external images with the MIME type image/jpeg.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void saveImgDeniedExplainsAsksAndToastsWithoutSaving() {
        // A rationale is due, so saveImg first explains itself in an alert dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        new SdkApiAdapter(activity).saveImg(QR_URL);
        // Confirming the explanation starts the platform's permission request as an activity for
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Both storage permissions are asked for in one request.
        assertEquals(2, asked.length);
        // The result denies both, in the form the permission dialog would report it.
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected denial toast is shown, matched by the beginning of its text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您还尚未授予存储权限"));
        // No image was inserted.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
