package com.valrovan.sdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.valrovan.sdk.core.util.AppContextHolder;
import com.valrovan.sdk.core.util.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "msa" mode, stored before DeviceIdManager's first use in this JVM. No certificate is granted
 * to this app, so the MSA SDK refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class MsaOaidTest {
    @Test
    public void msaModeGetsNoOaidAtOnceWithoutAGrantedCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SpHelper.NAME, Context.MODE_PRIVATE).edit()
                .putString("LN_DEVICE_INFO_OAID_TYPE", "msa").commit();
        AppContextHolder.setContext(app);
        DeviceIdManager ids = DeviceIdManager.getInstance();
        long start = System.currentTimeMillis();
        assertEquals("", ids.getOaid());
        List<String> results = new CopyOnWriteArrayList<>();
        ids.setOaidCallback(results::add);
        ids.requestMsaOaid(app);
        assertEquals(Arrays.asList("", ""), results);
        assertTrue(System.currentTimeMillis() - start < 3000); // no wait for an answer that can't come
    }
}
