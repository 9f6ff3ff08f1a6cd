/* Stand-in for libhrv (HRVJni): finds beats in the ECG or pulse samples it is fed (125 Hz, the rate
 * the wristband announces), keeps the RR intervals and computes heart rate and heart-rate variability from them.
 * hrvProcFor*(sample) returns the heart rate at each detected beat, else 0; -1 ends the series. */
#include <jni.h>
#include <math.h>
#include <string.h>

#define FS 125
#define MAXRR 2048
#define J(m) Java_com_draralor_jni_HRVJni_##m

static int rr[MAXRR], nrr, sinceBeat, lastAbove, done;
static double lo, hi;
static long nsamples;

static void init(void) {
    nrr = 0; sinceBeat = 0; lastAbove = 0; done = 0; nsamples = 0; lo = 0; hi = 0;
}

static int feed(int v) {
    int above, hr = 0;
    if (v == -1) { done = 1; return -1; }
    if (nsamples++ == 0) { lo = hi = v; }
    lo += (v < lo ? (v - lo) * 0.5 : (v - lo) / 500.0);   /* follows the troughs */
    hi += (v > hi ? (v - hi) * 0.5 : (v - hi) / 500.0);   /* follows the peaks */
    sinceBeat++;
    above = hi - lo > 1 && v > lo + 0.6 * (hi - lo);
    if (above && !lastAbove && sinceBeat > FS / 4) {
        int ms = sinceBeat * 1000 / FS;
        if (nsamples > sinceBeat && ms < 2000 && nrr < MAXRR) { rr[nrr++] = ms; hr = 60000 / ms; }
        sinceBeat = 0;
    }
    lastAbove = above;
    return hr;
}

static double meanRR(void) { double s = 0; int i; for (i = 0; i < nrr; i++) s += rr[i]; return nrr ? s / nrr : 0; }
static double sdnn(void) {
    double m = meanRR(), s = 0; int i;
    for (i = 0; i < nrr; i++) s += (rr[i] - m) * (rr[i] - m);
    return nrr > 1 ? sqrt(s / (nrr - 1)) : 0;
}
static double rmssd(void) {
    double s = 0; int i;
    for (i = 1; i < nrr; i++) s += (double) (rr[i] - rr[i - 1]) * (rr[i] - rr[i - 1]);
    return nrr > 1 ? sqrt(s / (nrr - 1)) : 0;
}

JNIEXPORT void JNICALL J(hrvInitArthm)(JNIEnv *e, jclass c, jint mode) { init(); }
JNIEXPORT void JNICALL J(stopHrv)(JNIEnv *e, jclass c) { done = 1; }
JNIEXPORT jint JNICALL J(hrvProcForECG)(JNIEnv *e, jclass c, jint v) { return feed(v); }
JNIEXPORT jint JNICALL J(hrvProcForPulse)(JNIEnv *e, jclass c, jint v) { return feed(v); }

JNIEXPORT jint JNICALL J(putIoData)(JNIEnv *e, jclass c, jbyteArray data, jint length) {
    jbyte buf[4096]; int i, n = length, beats = 0;
    if (n > (int) sizeof buf) n = sizeof buf;
    if (n > (*e)->GetArrayLength(e, data)) n = (*e)->GetArrayLength(e, data);
    (*e)->GetByteArrayRegion(e, data, 0, n, buf);
    for (i = 0; i < n; i++) if (feed((unsigned char) buf[i]) > 0) beats++;
    return beats;
}

/* 0 valid (> 0 once the series ended with 5+ beats), 1 HRV index, 2 HR, 3 score, 4 status. */
JNIEXPORT jint JNICALL J(getHRVResult)(JNIEnv *e, jclass c, jint id) {
    double m = meanRR(), sd = sdnn();
    int hr = m > 0 ? (int) (60000 / m + 0.5) : 0;
    int index = (int) (100 - sd);                /* low variability gives a high index */
    if (index < 0) index = 0;
    switch (id) {
        case 0: return done && nrr >= 5 ? nrr : 0;
        case 1: return index;
        case 2: return hr;
        case 3: { int s = 100 - (int) fabs(hr - 65) - (index > 80 ? 20 : 0); return s < 0 ? 0 : s; }
        case 4: return sd < 20 ? 2 : (sd < 50 ? 1 : 0);
    }
    return 0;
}

JNIEXPORT jint JNICALL J(getHRSatuResult)(JNIEnv *e, jclass c, jintArray out) {
    int n = (*e)->GetArrayLength(e, out), i;
    if (n > nrr) n = nrr;
    for (i = 0; i < n; i++) { jint hr = 60000 / rr[nrr - n + i]; (*e)->SetIntArrayRegion(e, out, i, 1, &hr); }
    return n;
}

/* pulse SD, RMSSD, ApEn x100, SRD (range of RR), mean RR */
JNIEXPORT jint JNICALL J(getHRVTimerPm)(JNIEnv *e, jclass c, jintArray out, jint len) {
    jint v[5]; int i, mn = 100000, mx = 0, alt = 0;
    for (i = 0; i < nrr; i++) { if (rr[i] < mn) mn = rr[i]; if (rr[i] > mx) mx = rr[i]; }
    for (i = 2; i < nrr; i++) if ((rr[i] - rr[i - 1]) * (rr[i - 1] - rr[i - 2]) < 0) alt++;
    v[0] = (jint) sdnn(); v[1] = (jint) rmssd(); v[2] = nrr > 2 ? alt * 100 / (nrr - 2) : 0;
    v[3] = nrr ? mx - mn : 0; v[4] = (jint) meanRR();
    if (len > 5) len = 5;
    if (len > (*e)->GetArrayLength(e, out)) len = (*e)->GetArrayLength(e, out);
    (*e)->SetIntArrayRegion(e, out, 0, len, v);
    return nrr;
}

/* TP, VLF, LF (sympathetic), HF (parasympathetic), LFn, HFn, LF/HF */
JNIEXPORT jint JNICALL J(getHRVFreqPm)(JNIEnv *e, jclass c, jfloatArray out, jint len) {
    jfloat v[7]; double sd = sdnn(), rm = rmssd();
    double tp = sd * sd, hf = rm * rm / 2, lf, vlf;
    if (hf > tp) hf = tp;
    lf = (tp - hf) * 0.6; vlf = tp - hf - lf;
    v[0] = tp; v[1] = vlf; v[2] = lf; v[3] = hf;
    v[4] = lf + hf > 0 ? 100 * lf / (lf + hf) : 0; v[5] = lf + hf > 0 ? 100 * hf / (lf + hf) : 0;
    v[6] = hf > 0 ? lf / hf : 0;
    if (len > 7) len = 7;
    if (len > (*e)->GetArrayLength(e, out)) len = (*e)->GetArrayLength(e, out);
    (*e)->SetFloatArrayRegion(e, out, 0, len, v);
    return nrr;
}
