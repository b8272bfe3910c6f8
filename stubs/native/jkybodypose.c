/*
 * Stand-in for libjkybodypose, the pose-detection library JkyBodypose loads (init, detect,
 * bindMovementId). The library can't be had; this one detects by a plain rule on the bitmap it is
 * given, so the frames decide what is detected (no fixed keypoints):
 *  - the figure is every pixel darker than luminance 128 (a dark figure on a light ground);
 *  - keypoint k (0..16) is the centre of the figure's pixels in band k of 17 equal horizontal bands
 *    between the figure's top and bottom rows, with confidence 1 (0 and no point when the band is
 *    empty); no figure gives no points;
 *  - keyframe 2 (one repetition starts) when the figure is lower than 40% of the frame's height
 *    (crouched), keyframe 1 (it ends) when taller than 60% (upright), else 0;
 *  - actionCode on keyframe 1 is "<bound movement id>-<code>", code 0 when the figure's centre is
 *    in the middle third of the frame's width, 1 left of it, 2 right of it; otherwise "-1".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define POINTS 17

static int movement_id;

JNIEXPORT jboolean JNICALL
Java_com_unicom_healthcloud_pose_JkyBodypose_init(JNIEnv *env, jobject self, jobject assets) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_unicom_healthcloud_pose_JkyBodypose_bindMovementId(JNIEnv *env, jobject self, jint id) {
    movement_id = id;
}

JNIEXPORT jobject JNICALL
Java_com_unicom_healthcloud_pose_JkyBodypose_detect(JNIEnv *env, jobject self, jobject bitmap, jint id) {
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return NULL;
    jintArray pixelArray = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap,
                           (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V"),
                           pixelArray, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint *pixels = (*env)->GetIntArrayElements(env, pixelArray, NULL);
    unsigned char *dark = malloc((size_t) w * h);
    int top = -1, bottom = -1;
    double sumX = 0;
    long count = 0;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            jint c = pixels[y * w + x];
            int lum = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            dark[y * w + x] = lum < 128;
            if (lum < 128) {
                if (top < 0) top = y;
                bottom = y;
                sumX += x;
                count++;
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixelArray, pixels, JNI_ABORT);

    float points[POINTS * 3] = {0};
    int keyframe = 0;
    char actionCode[32] = "-1";
    if (count > 0) {
        int figureHeight = bottom - top + 1;
        for (int k = 0; k < POINTS; k++) {
            int from = top + figureHeight * k / POINTS, to = top + figureHeight * (k + 1) / POINTS;
            double bx = 0;
            long n = 0;
            for (int y = from; y < to; y++)
                for (int x = 0; x < w; x++)
                    if (dark[y * w + x]) { bx += x; n++; }
            if (n > 0) {
                points[2 * k] = (float) (bx / n);
                points[2 * k + 1] = (from + to) / 2.0f;
                points[2 * POINTS + k] = 1.0f;
            }
        }
        if (figureHeight * 10 < h * 4) keyframe = 2;
        else if (figureHeight * 10 > h * 6) keyframe = 1;
        if (keyframe == 1) {
            double centre = sumX / count;
            int code = centre < w / 3.0 ? 1 : (centre > w * 2 / 3.0 ? 2 : 0);
            snprintf(actionCode, sizeof actionCode, "%d-%d", movement_id, code);
        }
    }
    free(dark);

    jclass resultClass = (*env)->FindClass(env, "com/unicom/healthcloud/pose/entity/DetectResult");
    jobject result = (*env)->NewObject(env, resultClass, (*env)->GetMethodID(env, resultClass, "<init>", "()V"));
    jfloatArray pointData = (*env)->NewFloatArray(env, POINTS * 3);
    (*env)->SetFloatArrayRegion(env, pointData, 0, POINTS * 3, points);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, resultClass, "pointData", "[F"), pointData);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, resultClass, "keyframe", "I"), keyframe);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, resultClass, "actionCode", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, actionCode));
    return result;
}
