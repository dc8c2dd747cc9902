/*
 * Checks that AssistSdkManager loads the platforms named in application meta-data under
 * "ln_assist_sdk." keys and forwards init and pay to them. managerFrom writes a bundle into the
 * package info Robolectric keeps for the app, and only then builds the manager. StatPlatform logs
 * each call it gets as a string, so a single list comparison checks which calls arrived, in what
 * order and with which arguments.
 */
package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AssistSdkManagerTest {
    /** An assist SDK as a game names it in its meta-data. */
    public static class StatPlatform extends ThirdAssistPlatformWrapper {
        /**
         * Entries read "init <appId>" or "pay <orderId>" in the order the calls arrived.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public String getTag() {
            return "stat";
        }

        @Override
        public void init(Activity activity, Properties config) {
            calls.add("init " + config.getProperty("appId"));
        }

        @Override
        public void onPay(Activity activity, JSONObject orderInfo) {
            calls.add("pay " + orderInfo.optString("orderId"));
        }
    }

    /**
     * A fully set-up activity, passed to every init and pay.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static AssistSdkManager managerFrom(Bundle meta) {
        Application app = RuntimeEnvironment.getApplication();
        // A null bundle here is how noMetaDataMeansNoPlatforms models an app without meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        return new AssistSdkManager(app);
    }

    /** The missing class's key comes before "stat" in the bundle, so it must not stop the loading. */
    private static AssistSdkManager managerFromMetaData() {
        Bundle meta = new Bundle();
        meta.putString("ln_assist_sdk.gone", "com.example.NoSuchPlatform");
        meta.putString("ln_assist_sdk.stat", StatPlatform.class.getName());
        // String is not a ThirdAssistPlatformWrapper. The test still expects "stat" to load, so
        // this entry must not abort loading either.
        meta.putString("ln_assist_sdk.text", String.class.getName());
        return managerFrom(meta);
    }

    @Test
    public void noMetaDataMeansNoPlatforms() {
        // A null bundle must neither throw in the constructor nor yield platforms.
        assertFalse(managerFrom(null).containsPlatform("stat"));
    }

    @Test
    public void platformsNamedInMetaDataGetInitAndPay() throws Exception {
        AssistSdkManager manager = managerFromMetaData();
        Properties config = new Properties();
        config.setProperty("appId", "app-1");
        manager.init(activity, config);
        manager.onPay(activity, new JSONObject().put("orderId", "o-1"));
        // The cast only works if the manager created the named class itself. The list shows that
        // init ran before pay, with the passed config and order.
        assertEquals(List.of("init app-1", "pay o-1"), ((StatPlatform) manager.getPlatform("stat")).calls);
    }

    @Test
    public void setWrapperAddsOneThatGetsTheEvents() throws Exception {
        AssistSdkManager manager = managerFromMetaData();
        StatPlatform raffle = new StatPlatform();
        // The same class registered under another name. The meta-data platform "stat" must survive
        // the addition.
        manager.setWrapper("raffle", raffle);
        assertTrue(manager.containsPlatform("raffle") && manager.containsPlatform("stat"));
        manager.onPay(activity, new JSONObject().put("orderId", "o-2"));
        // No "init" entry, because init was never called through the manager in this test.
        assertEquals(List.of("pay o-2"), raffle.calls);
    }
}
