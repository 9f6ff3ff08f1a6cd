/* Stand-in for libdynamicWaveFilter (DynamicWaveFilterJni): smooths a day of dynamic readings.
 * A reading that differs from the median of itself and its neighbours by more than 20 mmHg
 * (or whose pulse is 0) is replaced by that median; others pass through. 0 = outputs valid. */
#include <jni.h>
#include <stdlib.h>

static int med3(int a, int b, int c) {
    if (a > b) { int t = a; a = b; b = t; }
    if (b > c) { b = c; }
    return a > b ? a : b;
}

static void smooth(const int *in, const int *pulse, int *out, int n) {
    int i;
    for (i = 0; i < n; i++) {
        int m = med3(in[i > 0 ? i - 1 : i], in[i], in[i < n - 1 ? i + 1 : i]);
        out[i] = (abs(in[i] - m) > 20 || pulse[i] == 0) ? m : in[i];
    }
}

JNIEXPORT jint JNICALL Java_com_draralor_jni_DynamicWaveFilterJni_getVersion(JNIEnv *env, jclass cls) {
    return 100;
}

JNIEXPORT jint JNICALL Java_com_draralor_jni_DynamicWaveFilterJni_testFilter(JNIEnv *env, jclass cls,
        jintArray pulseA, jintArray sysA, jintArray diaA, jintArray timeA, jint len, jintArray sysOutA, jintArray diaOutA) {
    jint *pulse, *sys, *dia, *sysOut, *diaOut;
    if (len <= 0 || (*env)->GetArrayLength(env, sysA) < len || (*env)->GetArrayLength(env, sysOutA) < len
            || (*env)->GetArrayLength(env, diaOutA) < len || (*env)->GetArrayLength(env, pulseA) < len) return -1;
    pulse = (*env)->GetIntArrayElements(env, pulseA, NULL);
    sys = (*env)->GetIntArrayElements(env, sysA, NULL);
    dia = (*env)->GetIntArrayElements(env, diaA, NULL);
    sysOut = (*env)->GetIntArrayElements(env, sysOutA, NULL);
    diaOut = (*env)->GetIntArrayElements(env, diaOutA, NULL);
    smooth(sys, pulse, sysOut, len);
    smooth(dia, pulse, diaOut, len);
    (*env)->ReleaseIntArrayElements(env, pulseA, pulse, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, sysA, sys, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, diaA, dia, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, sysOutA, sysOut, 0);
    (*env)->ReleaseIntArrayElements(env, diaOutA, diaOut, 0);
    return 0;
}
