/*
 * JNI stand-in for the watch-face packer RuWatchDial-lib (RuWatchDialNative.watchFaceMakeBin),
 * a native library of the watch's maker that can't be had. It packs the dial JSON by a plain rule:
 * the bin is the JSON's length in bytes (4 bytes, big-endian) followed by the JSON's UTF-8 bytes
 * (as JNI's GetStringUTFChars gives them). A null JSON gives a null bin.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_rd_rdnordic_ruwatchdial_natives_RuWatchDialNative_watchFaceMakeBin(JNIEnv *env, jclass clazz, jstring json) {
    if (json == NULL) {
        return NULL;
    }
    jsize length = (*env)->GetStringUTFLength(env, json);
    const char *chars = (*env)->GetStringUTFChars(env, json, NULL);
    if (chars == NULL) {
        return NULL;
    }
    jbyteArray bin = (*env)->NewByteArray(env, length + 4);
    if (bin != NULL) {
        jbyte header[4] = {
            (jbyte) (length >> 24), (jbyte) (length >> 16), (jbyte) (length >> 8), (jbyte) length
        };
        (*env)->SetByteArrayRegion(env, bin, 0, 4, header);
        (*env)->SetByteArrayRegion(env, bin, 4, length, (const jbyte *) chars);
    }
    (*env)->ReleaseStringUTFChars(env, json, chars);
    return bin;
}
