/*
 * Estimates network receive and transmit throughput from the device-wide TrafficStats byte
 * counters. Each direction keeps its own static TrafficSample. getRxSpeed and getTxSpeed pass the
 * current total into computeSpeed, which updates that sample in place, and then they log the
 * result.
 */
package app.gpm.monitor;

import android.net.TrafficStats;

import com.huawei.game.gpm.internal.utils.LogUtil;

public class TrafficMonitor {
    public static TrafficSample rxSample = new TrafficSample();
    public static TrafficSample txSample = new TrafficSample();

    public static int getRxSpeed() {
        int speed = computeSpeed(rxSample, TrafficStats.getTotalRxBytes());
        LogUtil.logDebug("GPM", "GetRxSpeed " + speed);
        return speed;
    }

    public static int getTxSpeed() {
        int speed = computeSpeed(txSample, TrafficStats.getTotalTxBytes());
        LogUtil.logDebug("GPM", "GetTxSpeed " + speed);
        return speed;
    }

    // Bytes per second since the last sample; refreshed at most once per second
    public static int computeSpeed(TrafficSample sample, long cur) {
        // The first call only records the baseline and returns the initial speed of -1.
        if (sample.lastBytes == -1) {
            sample.lastBytes = cur;
            sample.lastTime = System.currentTimeMillis();
            return sample.speed;
        }
        int speed = sample.speed;
        long timeNow = System.currentTimeMillis();
        long timeSpan = timeNow - sample.lastTime;
        // A call within the second returns the cached speed; for example, 500000 new bytes over
        // 2000 ms gives 500000 * 1000 / 2000 = 250000.
        if (timeSpan > 1000) {
            speed = (int) ((cur - sample.lastBytes) * 1000 / timeSpan);
            sample.lastBytes = cur;
            sample.speed = speed;
            sample.lastTime = timeNow;
        }
        return speed;
    }

    public static class TrafficSample {
        public long lastBytes = -1;
        public int speed = -1;
        public long lastTime = -1;
    }
}
