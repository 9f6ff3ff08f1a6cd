/* Stand-in for libcardioVasAnalyAlg (CardioVasAnalyAlgJni): rhythm class from heart rates and
 * their abnormal marks, and haemodynamic indices worked out from the user's data (age, sex,
 * height, weight), the measured pressure and the pulse-wave samples passed to vasAnaAlg, with
 * textbook formulas (body surface area, pulse pressure, mean pressure). */
#include <jni.h>
#include <math.h>

#define J(m) Java_com_draralor_jni_CardioVasAnalyAlgJni_##m
#define FS 250.0

static float co, hrCo, sv, pwv, vasAge, pr, comp, ela, ageCoef, perf, amp, tab, tbd, hc, hd, t, ri, pvi;
static float vasState, riskIdx, bpTol, si, bloodVol, bpDiff;
static int heartRisk, aortaRisk, periRisk, diagRes;

JNIEXPORT jstring JNICALL J(getVersion)(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, "stand-in 1.0"); }

/* 0 normal, 1 slow, 2 fast, 3 occasional, 4 continuous, 5 severe arrhythmia */
JNIEXPORT jint JNICALL J(ecgArrCheckAlg)(JNIEnv *e, jclass c, jintArray hrA, jintArray abnA, jint len) {
    jint hr[1024], ab[1024]; int i, n = len, bad = 0, run = 0, maxRun = 0; double sum = 0;
    if (n > 1024) n = 1024;
    if (n > (*e)->GetArrayLength(e, hrA)) n = (*e)->GetArrayLength(e, hrA);
    if (n > (*e)->GetArrayLength(e, abnA)) n = (*e)->GetArrayLength(e, abnA);
    if (n <= 0) return 0;
    (*e)->GetIntArrayRegion(e, hrA, 0, n, hr);
    (*e)->GetIntArrayRegion(e, abnA, 0, n, ab);
    for (i = 0; i < n; i++) {
        sum += hr[i];
        if (ab[i] != 0) { bad++; run++; if (run > maxRun) maxRun = run; } else run = 0;
    }
    if (bad * 10 > n * 3) return 5;
    if (maxRun >= 3) return 4;
    if (bad > 0) return 3;
    if (sum / n < 60) return 1;
    if (sum / n > 100) return 2;
    return 0;
}

JNIEXPORT jint JNICALL J(vasAnaAlg)(JNIEnv *e, jclass c, jfloatArray userA, jint pmCount, jfloatArray pmA,
        jint measCount, jfloatArray measA, jint sys, jint dia, jint hrClass) {
    jfloat u[8] = {0}, m[4096]; int i, n = measCount, beats = 0, above = 0;
    double mean = 0, sd = 0, mn = 1e9, mx = -1e9, hr, bsa, pp, map, age, h, w, base;
    if ((*e)->GetArrayLength(e, userA) < 8 || sys <= 0 || dia <= 0) return -1;
    (*e)->GetFloatArrayRegion(e, userA, 0, 8, u);
    if (n > 4096) n = 4096;
    if (!measA || n > (*e)->GetArrayLength(e, measA)) n = measA ? (*e)->GetArrayLength(e, measA) : 0;
    if (n > 0) (*e)->GetFloatArrayRegion(e, measA, 0, n, m);
    for (i = 0; i < n; i++) { mean += m[i]; if (m[i] < mn) mn = m[i]; if (m[i] > mx) mx = m[i]; }
    if (n > 0) mean /= n; else mn = mx = 0;
    for (i = 0; i < n; i++) {
        int a = m[i] > mean + 0.3 * (mx - mean);
        if (a && !above) beats++;
        above = a; sd += (m[i] - mean) * (m[i] - mean);
    }
    sd = n > 1 ? sqrt(sd / (n - 1)) : 0;
    hr = n > 0 && beats > 1 ? beats * 60.0 * FS / n : 60.0 + 15 * (hrClass == 2) - 10 * (hrClass == 1);
    age = u[0] > 0 ? u[0] : 40; h = u[2] > 0 ? u[2] : 170; w = u[3] > 0 ? u[3] : 65;
    bsa = 0.0061 * h + 0.0128 * w - 0.1529;
    pp = sys - dia; map = dia + pp / 3.0;
    sv = pp * 1.1 + bsa * 20 - 0.3 * (age - 40) * (u[1] == 0 ? 0.9 : 1.0);
    if (sv < 20) sv = 20;
    co = sv * hr / 1000.0; hrCo = co / bsa;
    base = 4.0 + 0.08 * age;
    pwv = base + 0.03 * (sys - 120) + (pmCount > 0 ? 0.001 * pmCount : 0);
    vasAge = age + (pwv - base) * 10; ageCoef = vasAge / age;
    pr = map * 80.0 / co; comp = sv / pp; ela = pp / sv;
    amp = mx - mn; perf = mean != 0 ? fabs(amp / mean) * 100 : 0; pvi = mean != 0 ? fabs(sd / mean) * 100 : 0;
    t = 60.0 / hr; tab = 0.3 * t; tbd = t - tab; hc = 0.6 * amp; hd = amp * (0.2 + 0.02 * pwv);
    ri = hd / (amp > 0 ? amp : 1); si = h / 100.0 / (0.3 * t);
    vasState = pwv / 10.0; riskIdx = (vasAge - age) / age; bpTol = pp / (float) sys; bloodVol = bsa * 2.6;
    bpDiff = pp / 40.0;
    heartRisk = (co < 4 ? 1 : 0) + (hrClass > 0 ? 1 : 0) + (sys >= 140 ? 1 : 0);
    if (heartRisk > 2) heartRisk = 2;
    aortaRisk = pwv > 10 ? 2 : (pwv > 8 ? 1 : 0);
    periRisk = pr > 1600 ? 2 : (pr > 1200 ? 1 : 0);
    diagRes = heartRisk > aortaRisk ? heartRisk : aortaRisk;
    if (periRisk > diagRes) diagRes = periRisk;
    return 0;
}

JNIEXPORT jint JNICALL J(getTotalRisk)(JNIEnv *e, jclass c, jintArray out) {
    jint r[3] = {heartRisk, aortaRisk, periRisk};
    int n = (*e)->GetArrayLength(e, out);
    (*e)->SetIntArrayRegion(e, out, 0, n < 3 ? n : 3, r);
    return diagRes;
}
JNIEXPORT jint JNICALL J(getPccRisk)(JNIEnv *e, jclass c) { return heartRisk; }
JNIEXPORT jint JNICALL J(getAortaRisk)(JNIEnv *e, jclass c) { return aortaRisk; }
JNIEXPORT jfloat JNICALL J(getBpDiffRisk)(JNIEnv *e, jclass c) { return bpDiff; }
JNIEXPORT jint JNICALL J(getDiagnosticRes)(JNIEnv *e, jclass c) { return diagRes; }
JNIEXPORT jint JNICALL J(getDiagnosticSug)(JNIEnv *e, jclass c) { return diagRes + (periRisk > 0); }
#define G(name, v) JNIEXPORT jfloat JNICALL J(name)(JNIEnv *e, jclass c) { return v; }
G(getBptolerance, bpTol) G(getTab, tab) G(getTbd, tbd) G(getT, t) G(getSI, si) G(getCo, co) G(getHrCo, hrCo)
G(getHc, hc) G(getHd, hd) G(getContraction, sv) G(getRI, ri) G(getPWV, pwv) G(getMajorPulseAmp, amp)
G(getPerfusionIdx, perf) G(getPeripheralRsstn, pr) G(getPVI, pvi) G(getVasAge, vasAge) G(getVasState, vasState)
G(getVasRiskIdx, riskIdx) G(getCirbloodVol, bloodVol) G(getVasCompliance, comp) G(getVasElaCoef, ela)
G(getVasAgeCoef, ageCoef)
