/* Stand-in for libselectPpgWave (PpgWaveJni): waveSave collects PPG samples ((0,1) restarts,
 * (-1,0) ends); getWave gives 375 points of one beat: mode 0 the user's own beats, cut at their
 * rising edges, resampled and averaged; mode 1 a reference beat whose reflected wave comes
 * earlier with the age in userInfo[0]. Returns the number of beats used (or 1), -1 if none. */
#include <jni.h>
#include <math.h>

#define J(m) Java_com_draralor_jni_PpgWaveJni_##m
#define MAXS 30000
#define OUT 375

static int s[MAXS], n;

JNIEXPORT jstring JNICALL J(getVersion)(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, "stand-in 1.0"); }

JNIEXPORT jint JNICALL J(waveSave)(JNIEnv *e, jclass c, jint v, jint no) {
    if (no == 1) { n = 0; return 0; }
    if (v == -1) return n;
    if (n < MAXS) s[n++] = v;
    return n;
}

JNIEXPORT jint JNICALL J(getWave)(JNIEnv *e, jclass c, jintArray userA, jintArray outA, jint mode) {
    jint out[OUT]; double acc[OUT] = {0}; int i, k, beats = 0, starts[2000], ns = 0;
    if ((*e)->GetArrayLength(e, outA) < OUT) return -1;
    if (mode == 1) {
        jint age = 40;
        if ((*e)->GetArrayLength(e, userA) > 0) (*e)->GetIntArrayRegion(e, userA, 0, 1, &age);
        for (i = 0; i < OUT; i++) {
            double x = (double) i / OUT, refl = 0.45 - 0.002 * (age > 0 ? age : 40);
            out[i] = (jint) (1000 * (exp(-pow((x - 0.18) / 0.07, 2)) + 0.5 * exp(-pow((x - refl) / 0.09, 2))));
        }
        (*e)->SetIntArrayRegion(e, outA, 0, OUT, out);
        return 1;
    }
    {
        double mean = 0; int above = 0;
        for (i = 0; i < n; i++) mean += s[i];
        if (n) mean /= n;
        for (i = 1; i < n && ns < 2000; i++) {
            int a = s[i] > mean;
            if (a && !above) starts[ns++] = i;
            above = a;
        }
    }
    for (k = 0; k + 1 < ns; k++) {
        int len = starts[k + 1] - starts[k];
        if (len < 20) continue;
        for (i = 0; i < OUT; i++) acc[i] += s[starts[k] + (long) i * len / OUT];
        beats++;
    }
    if (beats == 0) return -1;
    for (i = 0; i < OUT; i++) out[i] = (jint) (acc[i] / beats);
    (*e)->SetIntArrayRegion(e, outA, 0, OUT, out);
    return beats;
}
