/*
 * Stand-in for the game's native library: the game engine is not rebuilt here. Each call that the
 * Java side makes writes one line to the Android log, with the tag "game".
 */
#include <jni.h>

static void log_line(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_welvilin_example_IAPListener_croPayed(JNIEnv *env, jclass cls)
{
	log_line(env, "croPayed");
}

JNIEXPORT void JNICALL Java_org_welvilin_example_IAPListener_resetIapState(JNIEnv *env, jclass cls)
{
	log_line(env, "resetIapState");
}

JNIEXPORT void JNICALL Java_org_welvilin_example_IAPListener_getRewardCoin(JNIEnv *env, jclass cls)
{
	log_line(env, "getRewardCoin");
}
