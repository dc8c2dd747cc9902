/*
 * Reads battery state and normalises it to percent, whole degrees and millivolts. Every getter
 * first calls isBatteryAvailable, which refreshes the shared static context from GpmManager and
 * caches the BatteryManager service. The status, level, temperature and voltage getters then read
 * the sticky ACTION_BATTERY_CHANGED broadcast, while getCurrentNow queries a BatteryManager
 * property directly. Unavailable readings give -1, except current, which gives 0.
 */
package app.gpm.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.huawei.game.gpm.GpmManager;

public class BatteryInfo {
    public static final int MILLI_FACTOR = 1000;
    public static final int MICRO_FACTOR = 1000;
    public static final int PERCENT_SCALE = 100;
    public static final int CURRENT_LIMIT = 20000;
    public static Context context = null;
    public static BatteryManager batteryManager = null;

    /**
     * registerReceiver with a null receiver only returns the current sticky battery intent and
     * registers nothing; it needs context set by isBatteryAvailable first.
     */
    public static Intent getBatteryIntent() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        return context.registerReceiver(null, ifilter);
    }

    public static int getBatteryStatus() {
        if (!isBatteryAvailable()) {
            return -1;
        }
        Intent batteryIntent = getBatteryIntent();
        int status = -1;
        if (batteryIntent != null) {
            status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // An unknown status stays -1; otherwise 1 means charging or full
            if (status != -1) {
                status = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
            }
        }
        return status;
    }

    public static int getBatteryLevel() {
        if (!isBatteryAvailable()) {
            return -1;
        }
        int level = -1;
        Intent batteryIntent = getBatteryIntent();
        if (batteryIntent != null) {
            // Both level and scale default to 0, so a missing scale returns -1 instead of dividing
            // by zero.
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            if (scale == 0) {
                return -1;
            }
            // Integer division truncates: level 37 on scale 50 gives 3700 / 50 = 74 percent.
            level = level * PERCENT_SCALE / scale;
        }
        return level;
    }

    public static int getBatteryTemperature() {
        if (!isBatteryAvailable()) {
            return -1;
        }
        int temperature = -1;
        Intent batteryIntent = getBatteryIntent();
        if (batteryIntent != null) {
            // Reported in tenths of a degree Celsius
            temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            // Only positive readings are converted, so -1 and 0 pass through unchanged; for
            // example, 315 becomes 31, dropping the fraction.
            if (temperature > 0) {
                temperature /= 10;
            }
        }
        return temperature;
    }

    public static int getBatteryVoltage() {
        if (!isBatteryAvailable()) {
            return -1;
        }
        int voltage = -1;
        Intent batteryIntent = getBatteryIntent();
        if (batteryIntent != null) {
            voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            // Small values are taken as volts and scaled up
            if (voltage > 0 && voltage < 100) {
                // For example, a reading of 4 becomes 4000; readings of 100 and above are kept as
                // they are.
                voltage *= MILLI_FACTOR;
            }
        }
        return voltage;
    }

    public static int getCurrentNow() {
        if (!isBatteryAvailable()) {
            return 0;
        }
        int current = 0;
        // The property query needs Lollipop or later; older releases return 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int property = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // getIntProperty returns Integer.MIN_VALUE when the property is unsupported, which
            // leaves current at 0.
            if (property != Integer.MIN_VALUE) {
                current = property;
                // Values beyond the limit are taken as the finer unit and scaled down
                if (current > CURRENT_LIMIT || current < -CURRENT_LIMIT) {
                    // For example, 350000 becomes 350, while 15000 is within the limit and is left
                    // unchanged.
                    current /= MICRO_FACTOR;
                }
            }
        }
        return current;
    }

    /**
     * Reassigns context on every call, so the getters follow GpmManager's current context, but the
     * BatteryManager is fetched once and then reused.
     */
    public static boolean isBatteryAvailable() {
        context = GpmManager.getContext();
        if (context == null) {
            return false;
        }
        if (batteryManager != null) {
            return true;
        }
        batteryManager = (BatteryManager) context
            .getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            return true;
        }
        return false;
    }

}
