/*
 * Stand-in for the native GPM engine (libgpm): keeps the log level, writes log lines to
 * <store path>/gpm.log, and records what init was given there.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int log_level = 0;
static FILE *log_file = NULL;

static const char *level_name(int level) {
    switch (level) {
        case 1: return "DEBUG";
        case 2: return "ERROR";
        case 3: return "WARN";
        case 4: return "INFO";
        default: return "NONE";
    }
}

static void write_line(int level, const char *tag, const char *msg) {
    if (log_file == NULL) {
        return;
    }
    fprintf(log_file, "%s %s: %s\n", level_name(level), tag, msg);
    fflush(log_file);
}

JNIEXPORT void JNICALL Java_com_huawei_game_gpm_internal_utils_LogUtil_nativeSetLog(
        JNIEnv *env, jclass cls, jint level, jstring path) {
    const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
    char name[4096];
    snprintf(name, sizeof(name), "%s/gpm.log", dir);
    (*env)->ReleaseStringUTFChars(env, path, dir);
    if (log_file != NULL) {
        fclose(log_file);
    }
    log_file = fopen(name, "a");
    log_level = level;
}

JNIEXPORT void JNICALL Java_com_huawei_game_gpm_internal_utils_LogUtil_nativeLog(
        JNIEnv *env, jclass cls, jint level, jstring tag, jstring msg) {
    if (log_level == 0 || level < log_level) {
        return;
    }
    const char *t = (*env)->GetStringUTFChars(env, tag, NULL);
    const char *m = (*env)->GetStringUTFChars(env, msg, NULL);
    write_line(level, t, m);
    (*env)->ReleaseStringUTFChars(env, tag, t);
    (*env)->ReleaseStringUTFChars(env, msg, m);
}

/* Calls a no-argument String getter on obj; the caller releases the result with release_text. */
static const char *call_text(JNIEnv *env, jobject obj, const char *method, jstring *out) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID id = (*env)->GetMethodID(env, cls, method, "()Ljava/lang/String;");
    *out = (jstring) (*env)->CallObjectMethod(env, obj, id);
    return *out == NULL ? NULL : (*env)->GetStringUTFChars(env, *out, NULL);
}

static void release_text(JNIEnv *env, jstring str, const char *text) {
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, str, text);
    }
}

JNIEXPORT jboolean JNICALL Java_com_huawei_game_gpm_GpmManager_nativeInit(
        JNIEnv *env, jclass cls, jobject params, jobject config) {
    if (params == NULL || config == NULL) {
        return JNI_FALSE;
    }
    static const char *keys[] = {"getFpsJitterThreshold", "getFpsJankThreshold", "getLowFpsThreshold",
                                 "getLongFrameThreshold"};
    char line[2048];
    jstring app_str;
    const char *app = call_text(env, params, "getAppId", &app_str);
    int len = snprintf(line, sizeof(line), "init appId=%s", app == NULL ? "" : app);
    release_text(env, app_str, app);
    for (int i = 0; i < 4; i++) {
        if (len >= (int) sizeof(line)) {
            len = sizeof(line) - 1; /* the line is full: a long value is cut */
        }
        jstring value_str;
        const char *value = call_text(env, config, keys[i], &value_str);
        len += snprintf(line + len, sizeof(line) - len, " %s=%s", keys[i] + 3, value == NULL ? "" : value);
        release_text(env, value_str, value);
    }
    write_line(4, "GPM", line);
    return JNI_TRUE;
}
