package com.valrovan.sdk.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.valrovan.sdk.core.util.AppContextHolder;
import com.valrovan.sdk.core.util.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The "msa" mode, stored before DeviceIdManager's first use in this JVM; the certificate is the
 * asset com.valrovan.sdk.cert.pem.
 */
@RunWith(RobolectricTestRunner.class)
public class MsaOaidTest {
    @Test
    public void msaModeReadsTheCertificateAndReturnsTheOaid() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        app.getSharedPreferences(SpHelper.NAME, Context.MODE_PRIVATE).edit()
                .putString("LN_DEVICE_INFO_OAID_TYPE", "msa").commit();
        AppContextHolder.setContext(app);
        String expected = UUID.nameUUIDFromBytes("0f1e2d3c4b5a6978".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(expected, DeviceIdManager.getInstance().getOaid());
    }
}
