/* Stand-in for the activation-key library vcadcp-lib (com.hikvision.enc.VCADCPLib), a device engine. It hands
 * out this machine's key (the first 32 bytes of /etc/machine-id, zeros where that cannot be read) and never
 * reports a valid activation: vcaSetInfo answers 0 whatever plain text and cipher it is given. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jbyteArray JNICALL Java_com_hikvision_enc_VCADCPLib_vcaecptGetKey(JNIEnv *env, jobject self)
{
    char key[32] = {0};
    jbyteArray out;
    FILE *id = fopen("/etc/machine-id", "rb");
    if (id != NULL) {
        if (fread(key, 1, sizeof key, id) < sizeof key)
            clearerr(id);
        fclose(id);
    }
    out = (*env)->NewByteArray(env, sizeof key);
    (*env)->SetByteArrayRegion(env, out, 0, sizeof key, (const jbyte *) key);
    return out;
}

JNIEXPORT jint JNICALL Java_com_hikvision_enc_VCADCPLib_vcaSetInfo(JNIEnv *env, jobject self, jbyteArray plain,
                                                                  jbyteArray cipher, jint len)
{
    return 0;
}
