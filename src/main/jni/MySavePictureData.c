/* Native side of velvadex.com.mylibrary.Utils.MySavePictureData: writes LED frame data to files. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *openPath(JNIEnv *env, jstring savePath, const char *mode)
{
    const char *path = (*env)->GetStringUTFChars(env, savePath, NULL);
    FILE *f = fopen(path, mode);
    (*env)->ReleaseStringUTFChars(env, savePath, path);
    return f;
}

/* The w*h RGB samples, three bytes each. */
JNIEXPORT jboolean JNICALL Java_velvadex_com_mylibrary_Utils_MySavePictureData_savePicData
        (JNIEnv *env, jclass cls, jbyteArray data, jint w, jint h, jstring savePath)
{
    FILE *f = openPath(env, savePath, "wb");
    if (f == NULL)
        return JNI_FALSE;
    jbyte *buf = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(buf, 1, (size_t) w * h * 3, f);
    (*env)->ReleaseByteArrayElements(env, data, buf, JNI_ABORT);
    fclose(f);
    return JNI_TRUE;
}

/* For each of the w*h points, the RGB bytes of pixel (xBuf[m], yBuf[m]) of the packed picw x pich picture. */
JNIEXPORT jboolean JNICALL Java_velvadex_com_mylibrary_Utils_MySavePictureData_savePicDataForxy
        (JNIEnv *env, jclass cls, jbyteArray data, jint w, jint h, jint picw, jint pich,
         jintArray xBuf, jintArray yBuf, jstring savePath)
{
    FILE *f = openPath(env, savePath, "wb");
    if (f == NULL)
        return JNI_FALSE;
    jbyte *buf = (*env)->GetByteArrayElements(env, data, NULL);
    jint *xs = (*env)->GetIntArrayElements(env, xBuf, NULL);
    jint *ys = (*env)->GetIntArrayElements(env, yBuf, NULL);
    int n = w * h;
    unsigned char *out = malloc((size_t) n * 3);
    for (int m = 0; m < n; m++) {
        jbyte *p = buf + ((size_t) xs[m] + (size_t) ys[m] * picw) * 3;
        out[m * 3] = p[0];
        out[m * 3 + 1] = p[1];
        out[m * 3 + 2] = p[2];
    }
    fwrite(out, 1, (size_t) n * 3, f);
    free(out);
    (*env)->ReleaseIntArrayElements(env, yBuf, ys, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, xBuf, xs, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, data, buf, JNI_ABORT);
    fclose(f);
    return JNI_TRUE;
}

/* The data's bytes written at offset starAddr; the file is made when missing and its other bytes kept. */
JNIEXPORT jboolean JNICALL Java_velvadex_com_mylibrary_Utils_MySavePictureData_saveData
        (JNIEnv *env, jclass cls, jbyteArray data, jlong starAddr, jstring savePath)
{
    FILE *f = openPath(env, savePath, "r+b");
    if (f == NULL)
        f = openPath(env, savePath, "w+b");
    if (f == NULL)
        return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *buf = (*env)->GetByteArrayElements(env, data, NULL);
    fseek(f, (long) starAddr, SEEK_SET);
    fwrite(buf, 1, (size_t) len, f);
    (*env)->ReleaseByteArrayElements(env, data, buf, JNI_ABORT);
    fclose(f);
    return JNI_TRUE;
}

/* The first starAddr samples, three bytes R, G, B each, in the buffers' order. */
JNIEXPORT jboolean JNICALL Java_velvadex_com_mylibrary_Utils_MySavePictureData_saveRGBData
        (JNIEnv *env, jclass cls, jbyteArray rData, jbyteArray gData, jbyteArray bData,
         jlong starAddr, jlong ledCount, jstring savePath)
{
    FILE *f = openPath(env, savePath, "wb");
    if (f == NULL)
        return JNI_FALSE;
    jbyte *r = (*env)->GetByteArrayElements(env, rData, NULL);
    jbyte *g = (*env)->GetByteArrayElements(env, gData, NULL);
    jbyte *b = (*env)->GetByteArrayElements(env, bData, NULL);
    unsigned char *out = malloc((size_t) starAddr * 3);
    for (jlong i = 0; i < starAddr; i++) {
        out[i * 3] = r[i];
        out[i * 3 + 1] = g[i];
        out[i * 3 + 2] = b[i];
    }
    fwrite(out, 1, (size_t) starAddr * 3, f);
    free(out);
    (*env)->ReleaseByteArrayElements(env, bData, b, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, gData, g, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, rData, r, JNI_ABORT);
    fclose(f);
    return JNI_TRUE;
}
