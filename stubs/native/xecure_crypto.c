/*
 * Stand-in for the app shield SDK's crypto module libXecureCrypto, which can't be had. The SDK
 * only loads it (System.loadLibrary("XecureCrypto")); no public call reaches a native method of it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
