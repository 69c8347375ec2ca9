/* Stand-in for the native game (libgame.so): it receives the SDK's answers through JniCallback's
   natives and logs each call's name and arguments with android.util.Log under the tag "game". */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

static void logCall(JNIEnv *env, const char *name, const char *flag, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    char line[4096];
    snprintf(line, sizeof line, "%s%s%s%s%s%s%s", name, flag ? " " : "", flag ? flag : "",
             sa ? " " : "", sa ? sa : "", sb ? " " : "", sb ? sb : "");
    logLine(env, line);
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

#define BOOL(b) ((b) ? "true" : "false")

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeInitSdkCallback(JNIEnv *env, jclass c, jboolean result) {
    logCall(env, "nativeInitSdkCallback", BOOL(result), NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeSetUnameJni(JNIEnv *env, jclass c, jstring unionID) {
    logCall(env, "nativeSetUnameJni", NULL, unionID, NULL);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeMapGuestCallback(JNIEnv *env, jclass c, jstring guestAccount) {
    logCall(env, "nativeMapGuestCallback", NULL, guestAccount, NULL);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativePayCallback(JNIEnv *env, jclass c, jboolean result) {
    logCall(env, "nativePayCallback", BOOL(result), NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeLoginCallback(JNIEnv *env, jclass c, jboolean result, jstring unionID, jstring accessToken) {
    logCall(env, "nativeLoginCallback", BOOL(result), unionID, accessToken);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeLogoutSdkCallback(JNIEnv *env, jclass c, jboolean result) {
    logCall(env, "nativeLogoutSdkCallback", BOOL(result), NULL, NULL);
}
