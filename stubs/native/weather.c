/*
 * Stand-in for the app's native library "weather" (libweather.so), behind
 * com.bellevio.weather.manager.WeatherNativeManager.
 *
 * getEncryptByKey answers key names (AES_PKCS7_KEY, AES_PKCS7_IV, WIFI_APP_ID, BAIDU_TTS_* ...)
 * from a properties file shared with the backend stand-in: the file named by the Java system
 * property "weather.keys.file", else by the environment variable WEATHER_KEYS_FILE, else the
 * default compiled in by tools/build-native.sh (stubs/backend/keys.properties). An unknown key
 * gives null. checkAuth always refuses. initNativeLib keeps the context and debug flag it is given.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifndef KEYS_FILE
#define KEYS_FILE "stubs/backend/keys.properties"
#endif

static jobject app_context;
static jboolean debug_flag;

JNIEXPORT void JNICALL
Java_com_bellevio_weather_manager_WeatherNativeManager_initNativeLib(JNIEnv *env, jclass clazz,
                                                                     jobject context, jboolean is_debug) {
    if (app_context != NULL) {
        (*env)->DeleteGlobalRef(env, app_context);
        app_context = NULL;
    }
    if (context != NULL) {
        app_context = (*env)->NewGlobalRef(env, context);
    }
    debug_flag = is_debug;
}

/* Copies the path of the keys file into buf. */
static void keys_path(JNIEnv *env, char *buf, size_t size) {
    const char *env_path = getenv("WEATHER_KEYS_FILE");
    snprintf(buf, size, "%s", env_path != NULL && *env_path ? env_path : KEYS_FILE);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                       "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "weather.keys.file");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, name);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    } else if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        if (*chars) {
            snprintf(buf, size, "%s", chars);
        }
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, system);
}

static char *trim(char *s) {
    while (*s == ' ' || *s == '\t') {
        s++;
    }
    char *end = s + strlen(s);
    while (end > s && (end[-1] == ' ' || end[-1] == '\t' || end[-1] == '\r' || end[-1] == '\n')) {
        *--end = '\0';
    }
    return s;
}

JNIEXPORT jstring JNICALL
Java_com_bellevio_weather_manager_WeatherNativeManager_getEncryptByKey(JNIEnv *env, jobject thiz, jstring key) {
    if (key == NULL) {
        return NULL;
    }
    char path[4096];
    keys_path(env, path, sizeof(path));
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        return NULL;
    }
    const char *wanted = (*env)->GetStringUTFChars(env, key, NULL);
    jstring result = NULL;
    char line[4096];
    while (result == NULL && fgets(line, sizeof(line), file) != NULL) {
        char *entry = trim(line);
        char *eq = strchr(entry, '=');
        if (*entry == '#' || eq == NULL) {
            continue;
        }
        *eq = '\0';
        if (strcmp(trim(entry), wanted) == 0) {
            result = (*env)->NewStringUTF(env, trim(eq + 1));
        }
    }
    fclose(file);
    (*env)->ReleaseStringUTFChars(env, key, wanted);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_bellevio_weather_manager_WeatherNativeManager_checkAuth(JNIEnv *env, jobject thiz) {
    return -1;
}
