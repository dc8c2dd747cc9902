/*
 * Tests DeviceIdManager's Android id, IMEI and OAID lookups under Robolectric. Before each test, a
 * fixed ANDROID_ID is put in the secure settings and the application is registered in
 * AppContextHolder.
 */
package com.valrovan.sdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valrovan.sdk.core.util.AppContextHolder;
import com.valrovan.sdk.core.util.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The default ("du") mode: no OAID type is stored. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppContextHolder.setContext(app);
    }

    @Test
    public void androidIdIsTheSecureSetting() {
        // getAndroidId returns the value put into the secure settings in setUp.
        assertEquals("a1b2c3d4e5f60718", DeviceIdManager.getInstance().getAndroidId());
    }

    @Test
    public void imeiOnlyWithReadPhoneState() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("490154203237518");
        // Without READ_PHONE_STATE the IMEI reads as an empty string, even though the device has
        // one.
        assertEquals("", DeviceIdManager.getInstance().getImei());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("490154203237518", DeviceIdManager.getInstance().getImei());
    }

    @Test
    public void oaidArrivesThroughTheCallbackThenSync() throws Exception {
        // The OAID client's app key is stored in SpHelper's preferences before the id is
        // requested.
        app.getSharedPreferences(SpHelper.NAME, Context.MODE_PRIVATE).edit()
                .putString(DuOaidClient.KEY_APP_KEY, "du-key").commit();
        // The expected OAID is the name-based UUID of the ANDROID_ID's UTF-8 bytes.
        String expected = UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes(StandardCharsets.UTF_8)).toString();
        CompletableFuture<String> oaid = new CompletableFuture<>();
        CompletableFuture<Thread> thread = new CompletableFuture<>();
        DeviceIdManager.getInstance().setOaidCallback(id -> {
            thread.complete(Thread.currentThread());
            oaid.complete(id);
        });
        assertEquals(expected, oaid.get(5, TimeUnit.SECONDS));
        // The callback runs on a thread other than the test's.
        assertNotSame(Thread.currentThread(), thread.get());
        // Afterwards getOaid returns the same value directly.
        assertEquals(expected, DeviceIdManager.getInstance().getOaid());
    }
}
