/* Stand-in for libFilter (EcgJni.Disp_Filter): display filter for ECG samples. Removes the
 * baseline with a slow running mean and smooths with a 5-sample moving average; clear != 0
 * restarts the filter. */
#include <jni.h>

static int win[5], idx, filled;
static double baseline;
static int started;

JNIEXPORT jint JNICALL Java_com_draralor_jni_EcgJni_Disp_1Filter(JNIEnv *env, jclass cls, jint data, jint clear) {
    int i, sum = 0, n;
    if (clear) { idx = filled = 0; started = 0; }
    if (!started) { baseline = data; started = 1; }
    baseline += (data - baseline) / 128.0;
    win[idx] = data - (int) baseline;
    idx = (idx + 1) % 5;
    if (filled < 5) filled++;
    n = filled;
    for (i = 0; i < n; i++) sum += win[i];
    return sum / n;
}
