/*
 * Stand-in for the app shield SDK's native library libXAS_jni, which can't be had. Holds only the
 * native methods of com.nortevia.xas.XecureAppShield that its public calls reach; each computes
 * its answer from its arguments.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

#define SO_VERSION 1.0

/* AntiDebug(boolean detect): a detected debugger ends the process, as DebugDetector does. */
JNIEXPORT void JNICALL Java_com_nortevia_xas_XecureAppShield_AntiDebug__Z(JNIEnv *env, jobject self, jboolean detect)
{
    if (!detect)
        return;
    jclass process = (*env)->FindClass(env, "android/os/Process");
    jmethodID myPid = (*env)->GetStaticMethodID(env, process, "myPid", "()I");
    jmethodID kill = (*env)->GetStaticMethodID(env, process, "killProcess", "(I)V");
    (*env)->CallStaticVoidMethod(env, process, kill, (*env)->CallStaticIntMethod(env, process, myPid));
}

/* GetErrorMsg(int errno): the text of one of the SDK's return codes. */
JNIEXPORT jstring JNICALL Java_com_nortevia_xas_XecureAppShield_GetErrorMsg(JNIEnv *env, jobject self, jint code)
{
    char msg[96];
    switch (code) {
    case 0: strcpy(msg, "success"); break;
    case -1: strcpy(msg, "library update required"); break;
    case -100: strcpy(msg, "native library could not be loaded"); break;
    case -110: strcpy(msg, "application check failed"); break;
    default: snprintf(msg, sizeof msg, "unknown error (%d)", (int) code); break;
    }
    return (*env)->NewStringUTF(env, msg);
}

/* SOUpdate(params): -1 (UPDATE_CODE) when params name a "so.version=" newer than this library, else 0. */
JNIEXPORT jint JNICALL Java_com_nortevia_xas_XecureAppShield_SOUpdate(JNIEnv *env, jobject self, jstring params)
{
    if (params == NULL)
        return 0;
    const char *text = (*env)->GetStringUTFChars(env, params, NULL);
    const char *version = strstr(text, "so.version=");
    jint result = (version != NULL && atof(version + strlen("so.version=")) > SO_VERSION) ? -1 : 0;
    (*env)->ReleaseStringUTFChars(env, params, text);
    return result;
}
