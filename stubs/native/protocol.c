/* Stand-in for libprotocol (BraceletParseHelper natives): unpacks the wristband's UART frames
 * byte by byte, in the framing of BraceletPackageHelper:
 *   A5 cmd seq ck 5A              (command only, ck = cmd ^ seq)
 *   A6 cmd len seq payload ck 5A  (ck = XOR of cmd, len, seq and payload)
 * A complete frame is kept as cmd followed by its payload for getDataArray. */
#include <jni.h>
#include <string.h>

#define JNI_NAME(m) Java_com_draralor_vitaphone_device_bluetooth_bracelet_BraceletParseHelper_##m

static unsigned char frame[260];   /* bytes after the head byte */
static int head, pos, need;
static unsigned char out[255];
static int outLen;

static void reset(void) { head = 0; pos = 0; need = 0; }

JNIEXPORT void JNICALL JNI_NAME(reInit)(JNIEnv *env, jclass cls) {
    reset();
    outLen = 0;
    memset(out, 0, sizeof out);
}

/* Returns 1 when a frame is complete, 0xFFFE (byte -2) when a frame is broken, else 0. */
JNIEXPORT jchar JNICALL JNI_NAME(UnPack)(JNIEnv *env, jclass cls, jchar c) {
    unsigned char b = (unsigned char) (c & 0xFF);
    if (head == 0) {
        if (b == 0xA5) { head = b; pos = 0; need = 4; }
        else if (b == 0xA6) { head = b; pos = 0; need = 3; }
        return 0;
    }
    frame[pos++] = b;
    if (head == 0xA6 && pos == 2) need = frame[1] + 5;   /* cmd len seq payload ck tail */
    if (pos < need) return 0;
    {
        int len = head == 0xA6 ? frame[1] : 0;
        int body = head == 0xA6 ? 3 + len : 2;          /* bytes covered by the check */
        unsigned char ck = 0;
        int i;
        for (i = 0; i < body; i++) ck ^= frame[i];
        if (ck != frame[body] || frame[body + 1] != 0x5A) {
            outLen = 0;
            reset();
            return (jchar) 0xFFFE;
        }
        memset(out, 0, sizeof out);
        out[0] = frame[0];
        if (len > 253) len = 253;
        if (head == 0xA6) memcpy(out + 1, frame + 3, len);
        outLen = len + 1;
        reset();
        return 1;
    }
}

JNIEXPORT void JNICALL JNI_NAME(getDataArray)(JNIEnv *env, jclass cls, jbyteArray array) {
    jsize n = (*env)->GetArrayLength(env, array);
    if (n > (jsize) sizeof out) n = sizeof out;
    (*env)->SetByteArrayRegion(env, array, 0, n, (const jbyte *) out);
    outLen = 0;
    memset(out, 0, sizeof out);
}
