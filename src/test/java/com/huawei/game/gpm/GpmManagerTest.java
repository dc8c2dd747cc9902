/*
 * Tests GpmManager's initialisation, logging, battery readers and traffic speed under Robolectric.
 * Init runs against stub endpoints that know one client and two app configurations. The init
 * helper blocks until the init callback reports a result code, or until 20 seconds pass.
 */
package com.huawei.game.gpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import app.gpm.monitor.TrafficMonitor;

import com.huawei.game.gpm.internal.utils.LogUtil;
import com.huawei.game.gpm.model.InitParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubserver.GpmEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GpmManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // The stub knows only the client-1/secret-1 pair, and the init helper always sends
        // secret-1.
        GpmEndpoints.clients.put("client-1", "secret-1");
        // app-on enables the service with a jank threshold of 42; app-off sets ServiceEnable to 0.
        GpmEndpoints.configs.put("app-on", Map.of("ServiceEnable", "1", "FPSJankThreshold", "42"));
        GpmEndpoints.configs.put("app-off", Map.of("ServiceEnable", "0"));
    }

    private static int init(String appId, String clientId, File store) throws Exception {
        CompletableFuture<Integer> result = new CompletableFuture<>();
        InitParams params = new InitParams();
        params.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        params.setAppId(appId);
        params.setAgcClientId(clientId);
        params.setAgcClientSecret("secret-1");
        params.setUserIdentify("user-1");
        params.setLogLevel(LogUtil.LEVEL_INFO);
        // Init keeps its files in a gpm folder inside this path, where the first test looks for
        // them.
        params.setStorePath(store.getPath());
        params.setCb(result::complete);
        GpmManager.init(params);
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void initReachesTheServerAndLeavesCertificateAndLog() throws Exception {
        File store = Files.createTempDirectory("gpm").toFile();
        assertEquals(0, init("app-on", "client-1", store));
        assertTrue(new File(store, "gpm/cacert.pem").length() > 0);
        String log = new String(Files.readAllBytes(new File(store, "gpm/gpm.log").toPath()));
        // The threshold is logged as FpsJankThreshold, taken from the server's FPSJankThreshold
        // key.
        assertTrue(log, log.contains("init appId=app-on") && log.contains("FpsJankThreshold=42"));
    }

    @Test
    public void initFailsWithoutClientIdOrWhenTheServiceIsOff() throws Exception {
        File store = Files.createTempDirectory("gpm").toFile();
        // A null client id fails with 2001 and a disabled service with 1001; both calls reuse one
        // store.
        assertEquals(2001, init("app-on", null, store));
        assertEquals(1001, init("app-off", "client-1", store));
    }

    @Test
    public void logUtilWritesOnlyLinesAtOrAboveTheLevel() throws Exception {
        assertTrue(GpmManager.nativeLoaded);
        File store = Files.createTempDirectory("gpm").toFile();
        // Here LogUtil writes gpm.log straight into the given path, not into a gpm folder.
        LogUtil.setLogLevel(LogUtil.LEVEL_WARN, store.getPath());
        LogUtil.logWarn("GPM", "warn line");
        LogUtil.logInfo("GPM", "info line");
        LogUtil.logError("GPM", "error line");
        LogUtil.logDebug("GPM", "debug line");
        String log = new String(Files.readAllBytes(new File(store, "gpm.log").toPath()));
        assertTrue(log, log.contains("warn line") && log.contains("info line"));
        assertFalse(log, log.contains("error line") || log.contains("debug line"));
    }

    @Test
    public void batteryReadersUseTheStickyBroadcast() throws Exception {
        // Init runs first; its result code is not checked.
        init("app-on", "client-1", Files.createTempDirectory("gpm").toFile());
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 371).putExtra(BatteryManager.EXTRA_VOLTAGE, 4)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL);
        // The readers are expected to take this sticky intent as the current battery state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Level 45 of scale 50 gives 90 percent, and a temperature of 371 tenths of a degree gives
        // 37. A voltage of 4 is expected back as 4000, and the full status maps to 1.
        assertEquals(90, GpmManager.getBatteryLevel());
        assertEquals(37, GpmManager.getBatteryTemperature());
        assertEquals(4000, GpmManager.getBatteryVoltage());
        assertEquals(1, GpmManager.getBatteryChargeStatus());
    }

    @Test
    public void trafficSpeedRefreshesAtMostOncePerSecond() {
        TrafficMonitor.TrafficSample sample = new TrafficMonitor.TrafficSample();
        // A fresh sample has no earlier reading to compare with, so the speed is -1.
        assertEquals(-1, TrafficMonitor.computeSpeed(sample, 1000));
        sample.lastTime -= 1500;
        // With lastTime moved back 1.5 s, the 300000 added since the first call comes to 200000
        // per second.
        assertEquals(200000, TrafficMonitor.computeSpeed(sample, 301000));
        // A second call within the same second returns the earlier speed instead of computing a
        // new one.
        assertEquals(200000, TrafficMonitor.computeSpeed(sample, 999000));
    }
}
