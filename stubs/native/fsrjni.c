/* Stand-in for the image-quality library fsrjni (com.hikvision.fsrjni.FSRTools), a device engine. It rates the
 * clip of a camera picture (its first width*height bytes are the grey plane, as in NV21): grey level (mean),
 * clearness (mean step between neighbouring pixels, 0..1) and size (clip area / picture area), tells
 * FSRTools.onIQAChange, and calls the quality enough when the clip is clear (0.02 or more) and neither too dark
 * nor too bright (mean 40..220). With needRotate the clip is given in the picture turned a quarter clockwise. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jboolean JNICALL Java_com_hikvision_fsrjni_FSRTools_isIQAEnoughNative(JNIEnv *env, jclass cls,
        jbyteArray image, jint w, jint h, jboolean needRotate, jint cx, jint cy, jint cw, jint ch)
{
    long sum = 0, steps = 0, n = 0;
    int x, y, prev = -1, ok;
    unsigned char *grey;
    jclass iqaClass;
    jobject iqa;
    float clearity, mean;
    if (cw <= 0 || ch <= 0 || (*env)->GetArrayLength(env, image) < w * h)
        return JNI_FALSE;
    grey = (unsigned char *) (*env)->GetByteArrayElements(env, image, NULL);
    for (y = cy; y < cy + ch; y++, prev = -1) {
        for (x = cx; x < cx + cw; x++) {
            int sx = needRotate ? y : x, sy = needRotate ? h - 1 - x : y, v;
            if (sx < 0 || sy < 0 || sx >= w || sy >= h)
                continue;
            v = grey[sy * w + sx];
            sum += v;
            n++;
            if (prev >= 0)
                steps += abs(v - prev);
            prev = v;
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, (jbyte *) grey, JNI_ABORT);
    if (n == 0)
        return JNI_FALSE;
    mean = (float) sum / n;
    clearity = (float) steps / n / 255.0f;
    ok = clearity >= 0.02f && mean >= 40 && mean <= 220;

    iqaClass = (*env)->FindClass(env, "com/hikvision/fsrjni/FSRTools$IQA");
    iqa = (*env)->AllocObject(env, iqaClass);
    (*env)->SetIntField(env, iqa, (*env)->GetFieldID(env, iqaClass, "status", "I"), ok ? 0 : 1);
    (*env)->SetFloatField(env, iqa, (*env)->GetFieldID(env, iqaClass, "size", "F"), (float) n / ((float) w * h));
    (*env)->SetFloatField(env, iqa, (*env)->GetFieldID(env, iqaClass, "clearity", "F"), clearity);
    (*env)->SetIntField(env, iqa, (*env)->GetFieldID(env, iqaClass, "grayScale", "I"), (int) mean);
    (*env)->SetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "iqa",
            "Lcom/hikvision/fsrjni/FSRTools$IQA;"), iqa);
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "onIQAChange",
            "(Lcom/hikvision/fsrjni/FSRTools$IQA;)V"), iqa);
    return ok ? JNI_TRUE : JNI_FALSE;
}
