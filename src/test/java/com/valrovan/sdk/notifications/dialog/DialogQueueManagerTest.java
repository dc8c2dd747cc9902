/*
 * Drives the singleton DialogQueueManager under Robolectric. Each DialogInfo is enqueued with a
 * scene, an action and a JSON body, and the dialog that appears is found by its text views,
 * clicked, and checked while the main looper clock is advanced by hand to test the gaps between
 * dialogs. setUp inits NotificationCore with a callback that turns each notification event into a
 * string, so a test can compare the whole sequence. The queue and NotificationCore are shared
 * singletons, so closeAll dismisses every shown dialog, clears the queue and drains delayed tasks.
 * Without that, one test's pending dialog could show up in the next test.
 */
package com.valrovan.sdk.notifications.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovan.sdk.notifications.api.NotificationConfig;
import com.valrovan.sdk.notifications.api.callback.NotificationCallback;
import com.valrovan.sdk.notifications.core.NotificationCore;
import com.valrovan.sdk.notifications.core.model.DialogInfo;
import com.valrovan.sdk.notifications.ui.webview.WebViewDialogBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubserver.ImageEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueManagerTest {
    private final List<String> events = new ArrayList<>();
    /**
     * A process-wide instance, so its state carries over between tests unless closeAll resets it.
     */
    private final DialogQueueManager queue = DialogQueueManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        NotificationCore.getInstance().init(RuntimeEnvironment.getApplication(), new NotificationConfig(new NotificationCallback() {
            public void onDismissPictureDialog(String id, int index, boolean rendered, boolean popUp) {
                events.add("dismiss " + id + " " + index + " " + rendered + " " + popUp);
            }

            public void displayFloatRedDot(boolean visible) {
                events.add("red dot " + visible);
            }

            public void jumpOnPictureDialog(int index) {
                events.add("jump " + index);
            }

            public void onOpenFloatingWindow() {
                events.add("floating window");
            }

            public void onShowPictureDialog(int index) {
                events.add("show " + index);
            }
        }));
        // The activity whose started intents the link tests read back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closeAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        queue.clear();
        // 1000 ms outlasts the delays these tests rely on (500 ms between dialogs, about 1000 ms
        // after a skipped scene), so no delayed show survives into the next test.
        idle(1000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper up to the given uptime; Robolectric's clock may take a frame or two on its own. */
    private static void idleTo(long uptime) {
        // idleFor takes a relative duration, so the current uptime is subtracted. For example, a
        // target of dismissed + 600 with the clock already 16 ms past dismissed idles 584 ms.
        idle(uptime - SystemClock.uptimeMillis());
    }

    private static DialogInfo proto(String title, String action, String extra) {
        // Built by concatenation, so extra must begin with a comma to add fields. proto("A",
        // "close", "") gives {"title":"A","rightText":"OK"}.
        return new DialogInfo("proto", action, "{\"title\":\"" + title + "\",\"rightText\":\"OK\"" + extra + "}");
    }

    /**
     * Depth-first, pre-order search. It returns the first matching view, the root included, or
     * null.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View text(Dialog dialog, String text) {
        // Exact text equality, used for both titles and button labels.
        return find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The dialog on screen, which must show the given text. */
    private static Dialog shown(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The text doubles as the failure message, naming the text that was missing.
        assertNotNull(text, text(dialog, text));
        return dialog;
    }

    private static void click(Dialog dialog, String text) {
        text(dialog, text).performClick();
        // Runs the tasks the click posted, such as the dismissal and callbacks, without moving the
        // clock.
        idle(0);
    }

    @Test
    public void dialogsShowByPriorityEach500msAfterTheLastIsDismissed() {
        // The queue is empty, so A shows at once. A size of 2 after three enqueues shows that A
        // left the queue when it was shown.
        queue.enqueue(proto("A", "close", ""));
        queue.enqueueWithPriority(proto("B", "close", ""), 5);
        // Priority 1 is expected before priority 5, so C shows before B even though B was enqueued
        // first.
        queue.enqueueWithPriority(proto("C", "close", ""), 1);
        assertEquals(2, queue.size());
        long dismissed = SystemClock.uptimeMillis();
        click(shown("A"), "OK");
        // 499 ms after the dismissal the latest dialog is still the dismissed A. The next dialog
        // must not appear before 500 ms.
        idleTo(dismissed + 499);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleTo(dismissed + 600);
        dismissed = SystemClock.uptimeMillis();
        click(shown("C"), "OK");
        idleTo(dismissed + 499);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleTo(dismissed + 600);
        shown("B");
        assertEquals(0, queue.size());
    }

    @Test
    public void unknownSceneIsSkippedAndTheQueueMovesOn() {
        queue.enqueue(proto("A", "close", ""));
        // An unknown scene is dropped, not shown. The wait before B is longer than one gap:
        // nothing by 999 ms, and B by 1100 ms.
        queue.enqueue(new DialogInfo("banner", "toast", "{}"));
        queue.enqueue(proto("B", "close", ""));
        long dismissed = SystemClock.uptimeMillis();
        click(shown("A"), "OK");
        idleTo(dismissed + 999);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleTo(dismissed + 1100);
        shown("B");
        assertEquals(0, queue.size());
    }

    @Test
    public void protoDialogWithoutButtonTextsClosesWithOkAndTheNextShows() {
        // No rightText is given, yet the test expects the right button to read "OK" and to close
        // the dialog.
        queue.enqueue(new DialogInfo("proto", "close", "{\"title\":\"A\"}"));
        queue.enqueue(proto("B", "close", ""));
        long dismissed = SystemClock.uptimeMillis();
        click(shown("A"), "OK");
        idleTo(dismissed + 600);
        shown("B");
    }

    @Test
    public void rightButtonWithOpenLinkStartsActionView() {
        queue.enqueue(proto("Go", "open_link", ",\"linkUrl\":\"https://f1.gamesdk.example/news\""));
        Dialog dialog = shown("Go");
        click(dialog, "OK");
        // The right button of an open_link dialog must start ACTION_VIEW on linkUrl and also
        // dismiss the dialog.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://f1.gamesdk.example/news", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webViewPageActionsReachActionHandlerAndCloseCloses() throws Exception {
        queue.enqueue(new DialogInfo("webview", "open_link",
                "{\"title\":\"News\",\"url\":\"https://f1.gamesdk.example/page\",\"linkUrl\":\"https://f1.gamesdk.example/a\"}"));
        Dialog dialog = shown("News");
        WebView web = (WebView) find(dialog.getWindow().getDecorView(), v -> v instanceof WebView);
        // The test holds the bridge only as an Object, so onAction is looked up and called
        // reflectively, the way page script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface(WebViewDialogBuilder.JS_NAME);
        Method onAction = bridge.getClass().getMethod("onAction", String.class, String.class);
        onAction.setAccessible(true);
        // An empty action name is expected to fall back to the dialog's own open_link action,
        // opening linkUrl rather than the page url.
        onAction.invoke(bridge, "", null);
        idle(0);
        assertEquals("https://f1.gamesdk.example/a", shadowOf(activity).getNextStartedActivity().getDataString());
        onAction.invoke(bridge, "close", null);
        idle(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pictureDialogLoadsFromTheServerAndReportsShowAndDismiss() throws Exception {
        // imageUrl is served by StubServer from ImageEndpoints.DIR, the same file read below for
        // the expected width.
        StubServer.start();
        queue.enqueue(new DialogInfo("picture", "", "{\"dialogId\":\"d1\",\"pictureIndex\":3,\"buttonName\":\"Later\","
                + "\"imageUrl\":\"https://f1.gamesdk.example/notifications/p.png\"}"));
        // A picture dialog labels its button with buttonName.
        Dialog dialog = shown("Later");
        ImageView image = (ImageView) find(dialog.getWindow().getDecorView(), v -> v instanceof ImageView);
        // The image arrives asynchronously. This polls up to 500 × 20 ms (10 s), idling the looper
        // each time so a posted drawable gets set.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        int width = ImageIO.read(ImageEndpoints.DIR.resolve("notifications/p.png").toFile()).getWidth();
        // Equal widths show the drawable came from the served file.
        assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        click(dialog, "Later");
        // A show event with pictureIndex 3, then a dismiss event with dialogId d1, index 3,
        // rendered true and popUp false, in that order.
        assertEquals(Arrays.asList("show 3", "dismiss d1 3 true false"), events);
    }

    @Test
    public void floatRedDotActionShowsTheRedDot() {
        // Calls the handler directly, bypassing the queue. visible true must reach
        // displayFloatRedDot.
        FloatRedDotHandler.getInstance().onAction(new DialogInfo("", "float_red_dot", "{\"visible\":true}"));
        assertEquals(Arrays.asList("red dot true"), events);
    }
}
