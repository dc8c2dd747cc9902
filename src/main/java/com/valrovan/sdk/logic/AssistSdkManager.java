/*
 * Keeps a map from tag to AssistPlatform instance and passes each SDK event method on to every
 * platform in it, after writing a trace log entry. The map is filled when the singleton is first
 * built with a Context: each application meta-data key that starts with the assist prefix gives a
 * class name, and that class is loaded, checked to implement AssistPlatform, created by its
 * no-argument constructor and stored under its own tag. setWrapper can later add or replace an
 * entry under any tag. Event calls reach only the platforms present at that moment, so getInstance
 * must run before them.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.common.ActivityHolder;
import com.valrovan.sdk.common.AssistPlatform;
import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;
import com.valrovan.sdk.tracecheck.TraceConstants;
import com.valrovan.sdk.tracecheck.TraceLogger;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 第三方辅助sdk管理类
 */
public class AssistSdkManager {
    private static final String TAG = "AssistSdkManager";
    /**辅助sdk类名及meta-data键的前缀*/
    private static final String ASSIST_PACKAGE = "ln_assist_sdk.";

    /**
     * Created lazily by getInstance; the public constructors do not set it, so instances built
     * with them directly are separate objects.
     */
    private static AssistSdkManager sInstance;

    /**存放不同平台的助手sdk实例对象*/
    private Map<String, AssistPlatform> mPlatforms = new HashMap<>();

    /**
     * The no-argument constructor loads nothing, so the map stays empty until setWrapper adds
     * entries.
     */
    public AssistSdkManager() {
    }

    /**
     * 获取单例对象
     */
    public static AssistSdkManager getInstance(Context context) {
        Log.e(TAG,"getInstance");
        // Only the first call creates the instance and loads platforms from its context; contexts
        // passed to later calls are ignored.
        if(null == sInstance){
            sInstance = new AssistSdkManager(context);
        }
        return sInstance;
    }

    /**
     * 构造函数
     */
    public AssistSdkManager(Context context){
        // Platforms are loaded during construction; if the meta-data cannot be read, the manager
        // is left usable with an empty map.
        load(context);
    }
    /**
     * 获取辅助sdk类集合
     */
    private List<Class<?>> getAssistClasses(Context context) throws IOException {
        // Goes through every class name in the app's dex and keeps those that start with the
        // assist prefix, load, and implement AssistPlatform; a class that fails to load is skipped
        // without a log.
        List<Class<?>> classes = new ArrayList<Class<?>>();
        DexFile df = new DexFile(context.getPackageCodePath());// 通过DexFile查找当前的APK中可执行文件
        Enumeration<String> enumeration = df.entries();// 获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
        while (enumeration.hasMoreElements()) {// 遍历
            String className = enumeration.nextElement();

            if (className.startsWith(ASSIST_PACKAGE)) {// 判断是不是指定包名的类
                try {
                    Class<?> extClass = Class.forName(className);
                    if (AssistPlatform.class.isAssignableFrom(extClass))
                        classes.add(extClass);
                } catch (Exception ignored) {
                }
            }
        }
        return classes;
    }

    /**
     * 加载辅助sdk类
     */
    private void load(Context ctx){
        try {
            PackageManager pm = ctx.getPackageManager();
            // GET_META_DATA is required, or ApplicationInfo.metaData is not filled in.
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // 没有meta-data时没有辅助sdk
            if (bundle == null) {
                return;
            }
            // Only the key is matched on the prefix; the value holds the class name, e.g. a key
            // "ln_assist_sdk.x" whose value names the platform class to load.
            for (String key:bundle.keySet()){
                if(key.startsWith(ASSIST_PACKAGE)){
                  // 一个类加载失败只跳过该项，后面的平台照常加载
                  try {
                   Class<?> clazz = Class.forName(bundle.getString(key));
                   Log.e(TAG, bundle.getString(key));
                    //不是AssistPlatform接口实现类的class跳过
                    if (!AssistPlatform.class.isAssignableFrom(clazz)) {
                        continue;
                    }
                    // 反射构造 AssistPlatform 接口实现类的实例对象
                    AssistPlatform assistPlatform = (AssistPlatform) clazz.newInstance();
                    // 存储
                    mPlatforms.put(assistPlatform.getTag(), assistPlatform);
                  } catch (ClassNotFoundException e) {
                      e.printStackTrace();
                  } catch (IllegalAccessException e) {
                      e.printStackTrace();
                  } catch (InstantiationException e) {
                      e.printStackTrace();
                  }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, no platforms are loaded.
            e.printStackTrace();
        }

    }

    /**
     * 返回是否存在指定标识的平台
     */
    public boolean containsPlatform(String tag) {
        // Covers platforms loaded from meta-data and any added by setWrapper.
        return mPlatforms.containsKey(tag);
    }

    /**
     * 根据标识获取指定平台
     */
    public AssistPlatform getPlatform(String tag) {
        // Returns null for an unknown tag.
        return mPlatforms.get(tag);
    }

    /**
     * 初始化方法
     */
    public void init(Activity activity, Properties config) {
        // Logs once, then passes the same activity and config to every platform in HashMap
        // iteration order, which is not fixed.
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "init", "初始化");
        for (AssistPlatform platform :mPlatforms.values())
            platform.init(activity, config);
    }

    /**
     * The call is not routed by tag: every platform receives the same function name and JSON
     * string.
     */
    public void invokeMethod(Activity activity, String toFunction, String jsonData) {

        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "invokeMethod", "执行第三方SDK方法-->method:" + toFunction + ",params:" + jsonData);
        for (AssistPlatform platform : mPlatforms.values())
            platform.invokeMethod(activity, toFunction, jsonData);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // There is no activity parameter here, so the trace entry is logged against
        // ActivityHolder.currentActivity.
        TraceLogger.log(ActivityHolder.currentActivity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onActivityResult", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onCollectData(Activity activity, JSONObject playerInfo) {
        // playerInfo must be non-null, because toString is called on it for the log before any
        // platform is reached.
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onCollectData", "收集游戏角色信息：" + playerInfo.toString());
        for (AssistPlatform platform :  mPlatforms.values())
            platform.onCollectData(activity, playerInfo);
    }

    /**
     * The lifecycle forwards follow one pattern: a trace entry with an empty message, then the
     * same call on each platform; nothing is caught, so a platform that throws stops the ones
     * after it.
     */
    public void onCreate(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onCreate", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onCreate(activity);
    }
    public void  onDestroy(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onDestroy", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onDestroy(activity);
    }
    public void onExit(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onExit", "退出游戏");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onExit(activity);
    }

    public void onLogin(Activity activity, String... params) {

        // Arrays.toString turns the varargs into a readable list for the log, e.g. "[a, b]".
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onLogin", "登录成功：" + Arrays.toString(params));
        for (AssistPlatform platform : mPlatforms.values())
            platform.onLogin(activity, params);
    }

    public void onLogout(Activity activity, String... params) {

        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onLogout", "退出账号：" + Arrays.toString(params));
        for (AssistPlatform platform : mPlatforms.values())
            platform.onLogout(activity, params);
    }

    public void  onNewIntent(Intent intent) {
        // Like onActivityResult, this has no activity and logs against
        // ActivityHolder.currentActivity.
        TraceLogger.log(ActivityHolder.currentActivity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onNewIntent", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onPause", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onPause(activity);
    }

    public void onPay(Activity activity, JSONObject orderInfo) {
        // orderInfo must be non-null, because toString is called on it for the log.
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onPay", "支付成功：" + orderInfo.toString());
        for (AssistPlatform platform : mPlatforms.values())
            platform.onPay(activity, orderInfo);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // requestCode is not filtered here, so every platform also sees the results of requests
        // made by other code.
        TraceLogger.log(ActivityHolder.currentActivity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onRequestPermissionsResult", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onRestart", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onRestart(activity);
    }

    public void onResume(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onResume", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onResume(activity);
    }

    public void onStart(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onStart", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onStart(activity);
    }

    public void onStop(Activity activity) {
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "onStop", "");
        for (AssistPlatform platform : mPlatforms.values())
            platform.onStop(activity);
    }

    public void reportMethod(Activity activity, String method, String data) {

        // The trace text is fixed; method and data are passed unchanged to every platform.
        TraceLogger.log(activity, TraceConstants.TraceCategory.STAT_SDK_LOG, "reportMethod", "示例事件上报统计SDK-->method:" + method + ",params:" + data);
        for (AssistPlatform platform : mPlatforms.values())
            platform.reportMethod(activity, method, data);
    }

    public void setWrapper(String tag, ThirdAssistPlatformWrapper raffleWrapper) {

        // Stores the wrapper under the caller's tag, replacing any platform already there,
        // including one loaded from meta-data; the tag is not checked against the wrapper's own
        // getTag.
        mPlatforms.put(tag, raffleWrapper);
    }

}
