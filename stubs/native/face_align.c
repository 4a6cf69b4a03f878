/* Stand-in for the face SDK library face_align (org.zendeza.FaceSDK), a device engine. A plain detector: the
 * centre region of the BGR picture (a third of each side) counts as one face when it is not flat (its grey
 * levels span more than 16), and each liveness step (blink, open mouth) counts as done on a frame with a face.
 * It finds no landmarks and takes every face as frontal (pose 0, 0, 0). */
#include <jni.h>
#include <stdio.h>

static int ready;
static int face_num;
static float face[4];

JNIEXPORT jboolean JNICALL Java_org_zendeza_FaceSDK_nativeGetInstance(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

/* 0 when the model file can be read, -1 otherwise */
JNIEXPORT jint JNICALL Java_org_zendeza_FaceSDK_nativeInit(JNIEnv *env, jclass cls, jstring model_path)
{
    const char *path = (*env)->GetStringUTFChars(env, model_path, NULL);
    FILE *model = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, model_path, path);
    if (model == NULL)
        return -1;
    fclose(model);
    ready = 1;
    face_num = 0;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_org_zendeza_FaceSDK_nativeSetMotion(JNIEnv *env, jclass cls, jint motion_type)
{
    return ready && motion_type >= 0 && motion_type <= 4;
}

/* 1 when the asked step is done (a face is seen), 0 when not, -1 before init or for a short buffer */
JNIEXPORT jint JNICALL Java_org_zendeza_FaceSDK_nativeDetect(JNIEnv *env, jclass cls, jbyteArray image_data,
                                                            jint width, jint height)
{
    int x, y, lo = 255, hi = 0;
    jbyte *bgr;
    face_num = 0;
    if (!ready || width < 3 || height < 3 || (*env)->GetArrayLength(env, image_data) < width * height * 3)
        return -1;
    bgr = (*env)->GetByteArrayElements(env, image_data, NULL);
    for (y = height / 3; y < height * 2 / 3; y++) {
        for (x = width / 3; x < width * 2 / 3; x++) {
            const unsigned char *p = (const unsigned char *) bgr + (y * width + x) * 3;
            int grey = (p[0] * 29 + p[1] * 150 + p[2] * 77) >> 8;
            if (grey < lo)
                lo = grey;
            if (grey > hi)
                hi = grey;
        }
    }
    (*env)->ReleaseByteArrayElements(env, image_data, bgr, JNI_ABORT);
    if (hi - lo <= 16)
        return 0;
    face_num = 1;
    face[0] = (float) (width / 3);
    face[1] = (float) (height / 3);
    face[2] = (float) (width * 2 / 3 - width / 3);
    face[3] = (float) (height * 2 / 3 - height / 3);
    return 1;
}

JNIEXPORT jboolean JNICALL Java_org_zendeza_FaceSDK_nativeRelease(JNIEnv *env, jclass cls)
{
    ready = 0;
    face_num = 0;
    return JNI_TRUE;
}

/* x, y, width, height of each face of the last detect; returns how many */
JNIEXPORT jint JNICALL Java_org_zendeza_FaceSDK_nativeGetDetectedFaces(JNIEnv *env, jclass cls, jfloatArray faces)
{
    if (face_num > 0 && (*env)->GetArrayLength(env, faces) >= 4)
        (*env)->SetFloatArrayRegion(env, faces, 0, 4, face);
    return face_num;
}

JNIEXPORT jint JNICALL Java_org_zendeza_FaceSDK_nativeGetLandmarks(JNIEnv *env, jclass cls, jfloatArray landmarks)
{
    return 0;
}

/* yaw, pitch, roll of the last face: frontal */
JNIEXPORT jint JNICALL Java_org_zendeza_FaceSDK_nativeGetPose(JNIEnv *env, jclass cls, jfloatArray pose)
{
    static const float frontal[3] = {0, 0, 0};
    if (face_num == 0 || (*env)->GetArrayLength(env, pose) < 3)
        return -1;
    (*env)->SetFloatArrayRegion(env, pose, 0, 3, frontal);
    return 0;
}
