package app.core;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String applicationId = "com.huawei.game.gpm";
    @Deprecated
    public static final String legacyApplicationId = "com.huawei.game.gpm";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 1;
    public static final String versionName = "13.8.2.200";

    public static final String connectUrl = "https://connect-drcn.dbankcloud.cn";
    public static final String metricsUrl = "https://metrics-game-drcn.dt.dbankcloud.cn";
    public static final String gpdsUrl = "https://gpds-drcn.game.dbankcloud.cn";
}
