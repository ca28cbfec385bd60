/*
 * Stand-in for the maker's native library libdalreRen.so, which can't be had here. It implements
 * every native method of com.dalreren.sdk.jni.DalreRenJni and keeps no state of its own: a call
 * carries everything. Each method builds a command body [command code][mode][payload] from its
 * arguments, hands it to BluetoothLeControl.exchange, and decodes the reply body
 * [command code][result][payload] into the object it was given. It returns 1 when the unit did it,
 * the unit's result code when the unit refused, and 0 when no answer came. Payloads use the data
 * classes' own byte forms. The FSU unit stand-in (stubs/java) answers the same command codes.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define PAYLOAD_MAX 1024
#define NUMBER_LEN 16
#define USER_LEN (1 + NUMBER_LEN + 4 + 4 + 1)

enum {
    CMD_CONNECT = 0x01,
    CMD_ONLINE_OPEN = 0x02,
    CMD_READ_EVENTS = 0x03,
    CMD_GET_STATUS = 0x04,
    CMD_SET_SYSTEM_CODE = 0x05,
    CMD_SET_DEVICE_ID = 0x06,
    CMD_RESET = 0x07,
    CMD_RESTART = 0x08,
    CMD_PPP = 0x09,
    CMD_SERVER = 0x0A,
    CMD_WIRELESS = 0x0B,
    CMD_NETWORK_TRANSFER = 0x0C,
    CMD_THRESHOLD = 0x0D,
    CMD_SIM_INFO = 0x0E,
    CMD_ASK_REMOTE_OPEN = 0x0F,
    CMD_ENABLE_WARN = 0x10,
    CMD_NBIOT_MODE = 0x11,
    CMD_SET_BLE_NAME = 0x12,
    CMD_SET_NB_EC = 0x13,
    CMD_CONNECT_GENERAL = 0x20,
    CMD_SET_DEVICE_NAME = 0x21,
    CMD_GET_DEVICE_INFO = 0x22,
    CMD_ETHERNET = 0x23,
    CMD_PARAMETER = 0x24,
    CMD_MOTOR = 0x25,
    CMD_GENERAL_STATUS = 0x26,
    CMD_DO = 0x27,
    CMD_TIME = 0x28,
    CMD_CARD_USER = 0x29,
    CMD_SET_UPGRADE = 0x2A,
    CMD_GENERAL_TRANSFER = 0x2B,
    CMD_CONNECT_PLUS = 0x30,
    CMD_PLUS_INFO = 0x31,
    CMD_WARN_TIME = 0x32
};

enum { FRAME_REPORT = 0x02, FRAME_NB_IOT = 0x03 };
enum { MODE_READ = 0, MODE_WRITE = 1, MODE_DELETE = 2, MODE_DELETE_ALL = 3, MODE_FIND = 4, MODE_ACTION = 5 };

typedef struct {
    uint8_t d[PAYLOAD_MAX];
    int len;
} buf_t;

/* ---- calls into Java; each does nothing while an exception is pending ---- */

static int failed(JNIEnv *env) {
    return (*env)->ExceptionCheck(env);
}

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    return id;
}

static jbyteArray new_bytes(JNIEnv *env, const uint8_t *data, int len) {
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (arr != NULL) {
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    }
    return arr;
}

/* copies at most max bytes of a byte array, zero-filling the rest; returns its length or -1 */
static int copy_bytes(JNIEnv *env, jbyteArray arr, uint8_t *out, int max) {
    memset(out, 0, max);
    if (arr == NULL) {
        return -1;
    }
    int n = (*env)->GetArrayLength(env, arr);
    (*env)->GetByteArrayRegion(env, arr, 0, n < max ? n : max, (jbyte *) out);
    return n;
}

/* calls the ()[B member name of obj; see copy_bytes */
static int get_bytes(JNIEnv *env, jobject obj, const char *name, uint8_t *out, int max) {
    if (failed(env)) {
        return -1;
    }
    jmethodID id = method(env, obj, name, "()[B");
    if (id == NULL) {
        return -1;
    }
    jbyteArray arr = (jbyteArray) (*env)->CallObjectMethod(env, obj, id);
    if (failed(env)) {
        return -1;
    }
    int n = copy_bytes(env, arr, out, max);
    (*env)->DeleteLocalRef(env, arr);
    return n;
}

static void set_bytes(JNIEnv *env, jobject obj, const char *name, const uint8_t *data, int len) {
    if (failed(env)) {
        return;
    }
    jmethodID id = method(env, obj, name, "([B)V");
    jbyteArray arr = new_bytes(env, data, len);
    if (id != NULL && arr != NULL) {
        (*env)->CallVoidMethod(env, obj, id, arr);
    }
    (*env)->DeleteLocalRef(env, arr);
}

static int get_int(JNIEnv *env, jobject obj, const char *name) {
    if (failed(env)) {
        return 0;
    }
    jmethodID id = method(env, obj, name, "()I");
    return id == NULL ? 0 : (*env)->CallIntMethod(env, obj, id);
}

static void set_int(JNIEnv *env, jobject obj, const char *name, int value) {
    if (failed(env)) {
        return;
    }
    jmethodID id = method(env, obj, name, "(I)V");
    if (id != NULL) {
        (*env)->CallVoidMethod(env, obj, id, value);
    }
}

static jobject get_object(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    if (failed(env)) {
        return NULL;
    }
    jmethodID id = method(env, obj, name, sig);
    return id == NULL ? NULL : (*env)->CallObjectMethod(env, obj, id);
}

static void put16(uint8_t *p, int v) {
    p[0] = (uint8_t) (v >> 8);
    p[1] = (uint8_t) v;
}

static void put32(uint8_t *p, uint32_t v) {
    p[0] = (uint8_t) (v >> 24);
    p[1] = (uint8_t) (v >> 16);
    p[2] = (uint8_t) (v >> 8);
    p[3] = (uint8_t) v;
}

static int get16(const uint8_t *p) {
    return (p[0] << 8) | p[1];
}

static uint32_t get32(const uint8_t *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

/* ---- the link ---- */

/*
 * Sends [code][mode][payload] through BluetoothLeControl.exchange. Returns 1 with the reply's
 * payload in reply when the unit did it, the unit's result code when it refused, and 0 when no
 * answer (or no answer to this command) came.
 */
static int transact(JNIEnv *env, jobject ctl, int code, int mode, const uint8_t *payload, int plen, buf_t *reply) {
    uint8_t body[2 + PAYLOAD_MAX];
    if (failed(env) || ctl == NULL || plen < 0 || plen > PAYLOAD_MAX) {
        return 0;
    }
    body[0] = (uint8_t) code;
    body[1] = (uint8_t) mode;
    if (plen > 0) {
        memcpy(body + 2, payload, plen);
    }
    jmethodID id = method(env, ctl, "exchange", "([B)[B");
    jbyteArray request = new_bytes(env, body, plen + 2);
    if (id == NULL || request == NULL) {
        return 0;
    }
    jbyteArray answer = (jbyteArray) (*env)->CallObjectMethod(env, ctl, id, request);
    (*env)->DeleteLocalRef(env, request);
    if (failed(env) || answer == NULL) {
        return 0;
    }
    int n = (*env)->GetArrayLength(env, answer);
    int result = 0;
    if (n >= 2 && n - 2 <= PAYLOAD_MAX) {
        uint8_t head[2];
        (*env)->GetByteArrayRegion(env, answer, 0, 2, (jbyte *) head);
        if (head[0] == (uint8_t) code) {
            result = head[1];
            if (result == 1 && reply != NULL) {
                reply->len = n - 2;
                (*env)->GetByteArrayRegion(env, answer, 2, n - 2, (jbyte *) reply->d);
            }
        }
    }
    (*env)->DeleteLocalRef(env, answer);
    return result;
}

/* a reply that is too short for what it must carry counts as no answer */
static int expect(int ret, const buf_t *reply, int len) {
    return (ret == 1 && reply->len < len) ? 0 : ret;
}

/* write: sends the bytes of getter; read: hands the reply to setter (at least min bytes) */
static int read_write(JNIEnv *env, jobject ctl, int code, int mode, jobject info,
                      const char *getter, const char *setter, int size, int min) {
    buf_t r;
    uint8_t p[PAYLOAD_MAX];
    if (mode == MODE_WRITE) {
        int n = get_bytes(env, info, getter, p, size);
        if (n < 0) {
            return 0;
        }
        return transact(env, ctl, code, mode, p, n < size ? n : size, NULL);
    }
    int ret = expect(transact(env, ctl, code, mode, NULL, 0, &r), &r, min);
    if (ret == 1) {
        set_bytes(env, info, setter, r.d, r.len);
    }
    return ret;
}

/* system code, FSU time and a random number, as every handshake sends them */
static int handshake(JNIEnv *env, jobject ctl, jobject basic, int code, buf_t *r, int len) {
    uint8_t p[20];
    get_bytes(env, basic, "getSysCode", p, 4);
    get_bytes(env, basic, "getFsuTime", p + 4, 6);
    get_bytes(env, basic, "getRand", p + 10, 10);
    int ret = expect(transact(env, ctl, code, 0, p, sizeof(p), r), r, len);
    if (ret == 1) {
        set_bytes(env, basic, "setDeviceId", r->d, 4);
        set_bytes(env, basic, "setTrancKey", r->d + len - 16, 16);
    }
    return ret;
}

/* begin(5) end(5) lock(1) user(2) open time(2) */
static int open_payload(JNIEnv *env, jobject open, uint8_t *p) {
    get_bytes(env, open, "getBeginTime", p, 5);
    get_bytes(env, open, "getEndTime", p + 5, 5);
    p[10] = (uint8_t) get_int(env, open, "getLockId");
    put16(p + 11, get_int(env, open, "getUserId"));
    put16(p + 13, get_int(env, open, "getOpenTime"));
    return 15;
}

#define JNI(name) Java_com_dalreren_sdk_jni_DalreRenJni_##name
#define ARGS JNIEnv *env, jobject self

JNIEXPORT jstring JNICALL JNI(version)(ARGS) {
    return (*env)->NewStringUTF(env, "dalreRen stand-in 1.0");
}

/* reply: device id(4) version block(20) transfer key(16) */
static int versioned_handshake(JNIEnv *env, jobject ctl, jobject basic, int code) {
    buf_t r;
    int ret = handshake(env, ctl, basic, code, &r, 4 + 20 + 16);
    if (ret == 1) {
        set_bytes(env, basic, "setVersionFromBytes", r.d + 4, 20);
    }
    return ret;
}

JNIEXPORT jint JNICALL JNI(connect)(ARGS, jobject ctl, jobject basic) {
    return versioned_handshake(env, ctl, basic, CMD_CONNECT);
}

JNIEXPORT jint JNICALL JNI(connectPlus)(ARGS, jobject ctl, jobject basic) {
    return versioned_handshake(env, ctl, basic, CMD_CONNECT_PLUS);
}

JNIEXPORT jint JNICALL JNI(connectGeneralFsu)(ARGS, jobject ctl, jobject basic, jobject general) {
    buf_t r;
    int ret = handshake(env, ctl, basic, CMD_CONNECT_GENERAL, &r, 4 + 44 + 16);
    if (ret == 1) {
        set_bytes(env, general, "setFsuGeneralInfo", r.d + 4, 44);
        set_bytes(env, general, "setDeviceId", r.d, 4);
    }
    return ret;
}

JNIEXPORT jint JNICALL JNI(onlineOpen)(ARGS, jobject ctl, jobject basic, jobject open) {
    uint8_t p[15];
    return transact(env, ctl, CMD_ONLINE_OPEN, 0, p, open_payload(env, open, p), NULL);
}

JNIEXPORT jint JNICALL JNI(askRemoteOpen)(ARGS, jobject ctl, jobject basic, jobject open) {
    uint8_t p[15];
    return transact(env, ctl, CMD_ASK_REMOTE_OPEN, 0, p, open_payload(env, open, p), NULL);
}

/* reply: total count(2), n(1), n events of 13 bytes from the position asked */
JNIEXPORT jint JNICALL JNI(readFsuEvents)(ARGS, jobject ctl, jobject basic, jobject events) {
    buf_t r;
    uint8_t p[2];
    put16(p, get_int(env, events, "getPos"));
    int ret = expect(transact(env, ctl, CMD_READ_EVENTS, 0, p, 2, &r), &r, 3);
    if (ret == 1) {
        int n = r.d[2];
        if (r.len < 3 + n * 13) {
            return 0;
        }
        set_int(env, events, "setCount", get16(r.d));
        for (int i = 0; i < n; i++) {
            set_bytes(env, events, "addEvent", r.d + 3 + i * 13, 13);
        }
    }
    return ret;
}

/* a report frame: kind 0x02, then the 13-byte report */
JNIEXPORT jint JNICALL JNI(fsuReport)(ARGS, jobject ctl, jobject basic, jbyteArray data, jint length, jobject report) {
    uint8_t frame[20];
    int n = copy_bytes(env, data, frame, sizeof(frame));
    if (n < 14 || length < 14 || frame[0] != FRAME_REPORT) {
        return 0;
    }
    set_bytes(env, report, "addReport", frame + 1, 13);
    return 1;
}

JNIEXPORT jint JNICALL JNI(getFsuStatus)(ARGS, jobject ctl, jobject basic, jobject report) {
    buf_t r;
    int ret = expect(transact(env, ctl, CMD_GET_STATUS, 0, NULL, 0, &r), &r, 16);
    if (ret == 1) {
        set_bytes(env, report, "getReport", r.d, 16);
    }
    return ret;
}

JNIEXPORT jint JNICALL JNI(setSystemCode)(ARGS, jobject ctl, jobject basic, jobject codes) {
    uint8_t p[8];
    get_bytes(env, codes, "getOldCode", p, 4);
    get_bytes(env, codes, "getNewCode", p + 4, 4);
    return transact(env, ctl, CMD_SET_SYSTEM_CODE, 0, p, 8, NULL);
}

JNIEXPORT jint JNICALL JNI(setDeviceId)(ARGS, jobject ctl, jobject basic) {
    uint8_t p[4];
    get_bytes(env, basic, "getDeviceId", p, 4);
    return transact(env, ctl, CMD_SET_DEVICE_ID, 0, p, 4, NULL);
}

JNIEXPORT jint JNICALL JNI(reset)(ARGS, jobject ctl, jobject basic, jint iostatus) {
    return transact(env, ctl, CMD_RESET, iostatus, NULL, 0, NULL);
}

JNIEXPORT jint JNICALL JNI(restart)(ARGS, jobject ctl, jobject basic, jint iostatus, jint timeout) {
    uint8_t p[2];
    put16(p, timeout);
    return transact(env, ctl, CMD_RESTART, iostatus, p, 2, NULL);
}

/* ip(4) mask(4) gateway(4) subnet(4) broadcast(4) mac(6) status(1) */
JNIEXPORT jint JNICALL JNI(pppInfo)(ARGS, jobject ctl, jobject basic, jobject ppp) {
    buf_t r;
    int ret = expect(transact(env, ctl, CMD_PPP, 0, NULL, 0, &r), &r, 27);
    if (ret == 1) {
        set_bytes(env, ppp, "setIp", r.d, 4);
        set_bytes(env, ppp, "setMask", r.d + 4, 4);
        set_bytes(env, ppp, "setGateWay", r.d + 8, 4);
        set_bytes(env, ppp, "setSubnet", r.d + 12, 4);
        set_bytes(env, ppp, "setBroadcast", r.d + 16, 4);
        set_bytes(env, ppp, "setMac", r.d + 20, 6);
        set_int(env, ppp, "setStatus", r.d[26]);
    }
    return ret;
}

/* ip(4) port(2) mode(1) */
JNIEXPORT jint JNICALL JNI(serverInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject server) {
    buf_t r;
    uint8_t p[7];
    if (iostatus == MODE_WRITE) {
        get_bytes(env, server, "getIp", p, 4);
        put16(p + 4, get_int(env, server, "getPort"));
        p[6] = (uint8_t) get_int(env, server, "getMode");
        return transact(env, ctl, CMD_SERVER, iostatus, p, 7, NULL);
    }
    int ret = expect(transact(env, ctl, CMD_SERVER, iostatus, NULL, 0, &r), &r, 7);
    if (ret == 1) {
        set_bytes(env, server, "setIp", r.d, 4);
        set_int(env, server, "setPort", get16(r.d + 4));
        set_int(env, server, "setMode", r.d[6]);
    }
    return ret;
}

/* dial(1) signal(1), then user, password, apn and phone in 32 bytes each */
static const char *WIRELESS_FIELDS[] = {"User", "Password", "Apn", "Phone"};

JNIEXPORT jint JNICALL JNI(wirelessInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject wireless) {
    buf_t r;
    uint8_t p[2 + 4 * 32];
    char name[24];
    if (iostatus == MODE_WRITE) {
        p[0] = (uint8_t) get_int(env, wireless, "getIsDial");
        p[1] = (uint8_t) get_int(env, wireless, "getSignal");
        for (int i = 0; i < 4; i++) {
            strcpy(name, "get");
            strcat(name, WIRELESS_FIELDS[i]);
            strcat(name, "Bytes");
            get_bytes(env, wireless, name, p + 2 + i * 32, 32);
        }
        return transact(env, ctl, CMD_WIRELESS, iostatus, p, sizeof(p), NULL);
    }
    int ret = expect(transact(env, ctl, CMD_WIRELESS, iostatus, NULL, 0, &r), &r, sizeof(p));
    if (ret == 1) {
        set_int(env, wireless, "setIsDial", r.d[0]);
        set_int(env, wireless, "setSignal", r.d[1]);
        for (int i = 0; i < 4; i++) {
            strcpy(name, "set");
            strcat(name, WIRELESS_FIELDS[i]);
            strcat(name, "Bytes");
            set_bytes(env, wireless, name, r.d + 2 + i * 32, 32);
        }
    }
    return ret;
}

/* length(2) and data: what goes up, or what a frame brings down */
static int transfer_payload(JNIEnv *env, jobject transfer, uint8_t *p) {
    int len = get_int(env, transfer, "getLen");
    int n = get_bytes(env, transfer, "getData", p + 2, PAYLOAD_MAX - 2);
    if (len > n) {
        len = n;
    }
    if (len < 0) {
        len = 0;
    }
    put16(p, len);
    return len + 2;
}

JNIEXPORT jint JNICALL JNI(networkTransfer)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject transfer) {
    uint8_t p[PAYLOAD_MAX];
    if (iostatus == MODE_WRITE) {
        return transact(env, ctl, CMD_NETWORK_TRANSFER, iostatus, p, transfer_payload(env, transfer, p), NULL);
    }
    /* mode 0: the FsuNetworkTransfer holds an NB-IoT frame: kind 0x03, length(2), data */
    int n = transfer_payload(env, transfer, p) - 2;
    uint8_t *frame = p + 2;
    if (failed(env) || n < 3 || frame[0] != FRAME_NB_IOT || 3 + get16(frame + 1) > n) {
        return 0;
    }
    set_bytes(env, transfer, "setData", frame + 3, get16(frame + 1));
    return 1;
}

JNIEXPORT jint JNICALL JNI(thresholdInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject threshold) {
    return read_write(env, ctl, CMD_THRESHOLD, iostatus, threshold, "getThresholdBytes", "setThresholdFormBytes", 14, 15);
}

JNIEXPORT jint JNICALL JNI(getSimInfo)(ARGS, jobject ctl, jobject basic, jobject sim) {
    return read_write(env, ctl, CMD_SIM_INFO, MODE_READ, sim, NULL, "setSimInfoFromBytes", 0, 34);
}

JNIEXPORT jint JNICALL JNI(enableWarn)(ARGS, jobject ctl, jobject basic, jint enable) {
    return transact(env, ctl, CMD_ENABLE_WARN, enable, NULL, 0, NULL);
}

/* protocol(1) operator(1) register code */
JNIEXPORT jint JNICALL JNI(nbiotNetworkMode)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject nbiot) {
    buf_t r;
    if (iostatus == MODE_WRITE) {
        uint8_t p[PAYLOAD_MAX];
        int n = get_bytes(env, nbiot, "getNbiotInfoBytes", p, sizeof(p));
        return n < 2 ? 0 : transact(env, ctl, CMD_NBIOT_MODE, iostatus, p, n, NULL);
    }
    int ret = expect(transact(env, ctl, CMD_NBIOT_MODE, iostatus, NULL, 0, &r), &r, 2);
    if (ret == 1) {
        static const char HEX[] = "0123456789ABCDEF";
        char code[2 * PAYLOAD_MAX + 1];
        for (int i = 2; i < r.len; i++) {
            code[2 * (i - 2)] = HEX[r.d[i] >> 4];
            code[2 * (i - 2) + 1] = HEX[r.d[i] & 0x0F];
        }
        code[2 * (r.len - 2)] = 0;
        set_int(env, nbiot, "setProtocols", r.d[0]);
        set_int(env, nbiot, "setOperator", r.d[1]);
        if (!failed(env)) {
            jstring text = (*env)->NewStringUTF(env, code);
            (*env)->CallVoidMethod(env, nbiot, method(env, nbiot, "setRegisterCode", "(Ljava/lang/String;)V"), text);
            (*env)->DeleteLocalRef(env, text);
        }
    }
    return ret;
}

JNIEXPORT jint JNICALL JNI(setBleName)(ARGS, jobject ctl, jobject basic, jbyteArray value, jint len) {
    uint8_t p[PAYLOAD_MAX];
    int n = copy_bytes(env, value, p, sizeof(p));
    if (len < n) {
        n = len;
    }
    return n <= 0 ? 0 : transact(env, ctl, CMD_SET_BLE_NAME, 0, p, n, NULL);
}

JNIEXPORT jint JNICALL JNI(setNBIoTModuleEC)(ARGS, jobject ctl, jobject basic, jobject sim) {
    return read_write(env, ctl, CMD_SET_NB_EC, MODE_WRITE, sim, "getECBytes", NULL, 2, 0);
}

/* ---- general FSU ---- */

JNIEXPORT jint JNICALL JNI(setGeneralDeviceName)(ARGS, jobject ctl, jobject basic, jobject general) {
    return read_write(env, ctl, CMD_SET_DEVICE_NAME, MODE_WRITE, general, "getDeviceNameBytes", NULL, 32, 0);
}

/* device id(4) and the 44-byte block */
JNIEXPORT jint JNICALL JNI(getGeneralDeviceInfo)(ARGS, jobject ctl, jobject basic, jobject general) {
    buf_t r;
    int ret = expect(transact(env, ctl, CMD_GET_DEVICE_INFO, 0, NULL, 0, &r), &r, 48);
    if (ret == 1) {
        set_bytes(env, general, "setFsuGeneralInfo", r.d + 4, 44);
        set_bytes(env, general, "setDeviceId", r.d, 4);
    }
    return ret;
}

/* ip(4) mask(4) gateway(4) subnet(4) broadcast(6) mac(6) */
static const char *ETHERNET_FIELDS[] = {"Ip", "Mask", "Gateway", "Subnet", "Broadcast", "Mac"};
static const int ETHERNET_SIZES[] = {4, 4, 4, 4, 6, 6};

JNIEXPORT jint JNICALL JNI(ethernetInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject ethernet) {
    buf_t r;
    uint8_t p[28];
    char name[16];
    int off = 0;
    if (iostatus == MODE_WRITE) {
        for (int i = 0; i < 6; off += ETHERNET_SIZES[i++]) {
            strcpy(name, "get");
            strcat(name, ETHERNET_FIELDS[i]);
            get_bytes(env, ethernet, name, p + off, ETHERNET_SIZES[i]);
        }
        return transact(env, ctl, CMD_ETHERNET, iostatus, p, sizeof(p), NULL);
    }
    int ret = expect(transact(env, ctl, CMD_ETHERNET, iostatus, NULL, 0, &r), &r, sizeof(p));
    for (int i = 0; ret == 1 && i < 6; off += ETHERNET_SIZES[i++]) {
        strcpy(name, "set");
        strcat(name, ETHERNET_FIELDS[i]);
        set_bytes(env, ethernet, name, r.d + off, ETHERNET_SIZES[i]);
    }
    return ret;
}

/* heartbeat(2) system code(4) */
JNIEXPORT jint JNICALL JNI(parameterInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject parameter) {
    buf_t r;
    uint8_t p[6];
    if (iostatus == MODE_WRITE) {
        put16(p, get_int(env, parameter, "getHeartSec"));
        get_bytes(env, parameter, "getSystemCode", p + 2, 4);
        return transact(env, ctl, CMD_PARAMETER, iostatus, p, 6, NULL);
    }
    int ret = expect(transact(env, ctl, CMD_PARAMETER, iostatus, NULL, 0, &r), &r, 6);
    if (ret == 1) {
        set_int(env, parameter, "setHeartSec", get16(r.d));
        set_bytes(env, parameter, "setSystemCode", r.d + 2, 4);
    }
    return ret;
}

/* write: eight 8-byte slots; read: the slots in use */
JNIEXPORT jint JNICALL JNI(motorInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject motor) {
    return read_write(env, ctl, CMD_MOTOR, iostatus, motor, "getMotorInfo", "setMotorInfo", 64, 0);
}

/* AI(36) DI(16) status(1) ammeter(48) time(4) */
JNIEXPORT jint JNICALL JNI(getGeneralStatus)(ARGS, jobject ctl, jobject basic, jobject status) {
    buf_t r;
    int ret = expect(transact(env, ctl, CMD_GENERAL_STATUS, 0, NULL, 0, &r), &r, 105);
    if (ret == 1) {
        set_bytes(env, status, "setAi", r.d, 36);
        set_bytes(env, status, "setDi", r.d + 36, 16);
        if (!failed(env)) {
            (*env)->CallVoidMethod(env, status, method(env, status, "setStatus", "(B)V"), (jbyte) r.d[52]);
        }
        set_bytes(env, status, "setAmmeter", r.d + 53, 48);
        set_bytes(env, status, "setTime", r.d + 101, 4);
    }
    return ret;
}

/* read: the 4-byte DO slots in use; write: sixteen slots; action: sixteen 2-byte actions */
JNIEXPORT jint JNICALL JNI(doInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject info) {
    if (iostatus == MODE_ACTION) {
        uint8_t p[32];
        get_bytes(env, info, "getDoActionInfo", p, sizeof(p));
        return transact(env, ctl, CMD_DO, iostatus, p, sizeof(p), NULL);
    }
    if (iostatus != MODE_READ && iostatus != MODE_WRITE) {
        return transact(env, ctl, CMD_DO, iostatus, NULL, 0, NULL);
    }
    return read_write(env, ctl, CMD_DO, iostatus, info, "getDoInfo", "setDoInfo", 64, 0);
}

/* the FSU clock: seconds, low byte first */
JNIEXPORT jint JNICALL JNI(timeInfo)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject general) {
    buf_t r;
    uint8_t p[4];
    int plen = 0;
    if (iostatus == MODE_WRITE) {
        get_bytes(env, general, "getFsuTimeBytes", p, 4);
        plen = 4;
    }
    int ret = expect(transact(env, ctl, CMD_TIME, iostatus, p, plen, &r), &r, 4);
    if (ret == 1 && !failed(env)) {
        jint seconds = (jint) ((uint32_t) r.d[0] | ((uint32_t) r.d[1] << 8) | ((uint32_t) r.d[2] << 16) | ((uint32_t) r.d[3] << 24));
        (*env)->CallVoidMethod(env, general, method(env, general, "setFsuTime", "(I)V"), seconds);
    }
    return ret;
}

/* ---- card users: type(1) number(16) begin(4) end(4) access(1), times in seconds ---- */

static int list_size(JNIEnv *env, jobject list) {
    return list == NULL ? 0 : get_int(env, list, "size");
}

static jobject list_get(JNIEnv *env, jobject list, int i) {
    if (failed(env)) {
        return NULL;
    }
    return (*env)->CallObjectMethod(env, list, method(env, list, "get", "(I)Ljava/lang/Object;"), i);
}

/* type(1) number(16) of a user entry */
static void user_key(JNIEnv *env, jobject user, uint8_t *p) {
    memset(p, 0, 1 + NUMBER_LEN);
    p[0] = (uint8_t) get_int(env, user, "getType");
    jstring number = (jstring) get_object(env, user, "getNumber", "()Ljava/lang/String;");
    if (number != NULL && !failed(env)) {
        const char *text = (*env)->GetStringUTFChars(env, number, NULL);
        if (text != NULL) {
            strncpy((char *) p + 1, text, NUMBER_LEN);
            (*env)->ReleaseStringUTFChars(env, number, text);
        }
    }
    (*env)->DeleteLocalRef(env, number);
}

static uint32_t date_seconds(JNIEnv *env, jobject user, const char *getter) {
    jobject date = get_object(env, user, getter, "()Ljava/util/Date;");
    if (date == NULL || failed(env)) {
        return 0;
    }
    jlong ms = (*env)->CallLongMethod(env, date, method(env, date, "getTime", "()J"));
    (*env)->DeleteLocalRef(env, date);
    return (uint32_t) (ms / 1000);
}

static jobject new_date(JNIEnv *env, uint32_t seconds) {
    jclass cls = (*env)->FindClass(env, "java/util/Date");
    jobject date = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(J)V"), (jlong) seconds * 1000);
    (*env)->DeleteLocalRef(env, cls);
    return date;
}

/* puts the users of a reply in the FsuUserInfo's list, in place of what it held */
static void set_users(JNIEnv *env, jobject users, const buf_t *r) {
    jobject list = get_object(env, users, "getFsuUserOpenInfos", "()Ljava/util/List;");
    if (list == NULL || failed(env)) {
        return;
    }
    (*env)->CallVoidMethod(env, list, method(env, list, "clear", "()V"));
    jclass cls = (*env)->FindClass(env, "com/dalreren/sdk/data/FsuUserInfo$FsuUserOpenInfo");
    if (cls == NULL) {
        return;
    }
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;Ljava/util/Date;Ljava/util/Date;[Z)V");
    jmethodID add = method(env, list, "add", "(Ljava/lang/Object;)Z");
    for (int off = 0; off + USER_LEN <= r->len && !failed(env); off += USER_LEN) {
        const uint8_t *u = r->d + off;
        char number[NUMBER_LEN + 1];
        jboolean motor[8];
        memcpy(number, u + 1, NUMBER_LEN);
        number[NUMBER_LEN] = 0;
        for (int i = 0; i < 8; i++) {
            motor[i] = (u[25] >> (7 - i)) & 0x01;
        }
        jstring text = (*env)->NewStringUTF(env, number);
        jobject begin = new_date(env, get32(u + 17));
        jobject end = new_date(env, get32(u + 21));
        jbooleanArray access = (*env)->NewBooleanArray(env, 8);
        (*env)->SetBooleanArrayRegion(env, access, 0, 8, motor);
        jobject user = (*env)->NewObject(env, cls, init, (jint) u[0], text, begin, end, access);
        (*env)->CallBooleanMethod(env, list, add, user);
        (*env)->DeleteLocalRef(env, user);
        (*env)->DeleteLocalRef(env, access);
        (*env)->DeleteLocalRef(env, end);
        (*env)->DeleteLocalRef(env, begin);
        (*env)->DeleteLocalRef(env, text);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, list);
}

/* the entries of one of the FsuUserInfo's lists: keys only (deletes) or whole users */
static int user_entries(JNIEnv *env, jobject users, const char *getter, int whole, uint8_t *p) {
    jobject list = get_object(env, users, getter, "()Ljava/util/List;");
    int n = list_size(env, list), len = 0;
    int size = whole ? USER_LEN : 1 + NUMBER_LEN;
    for (int i = 0; i < n && len + size <= PAYLOAD_MAX && !failed(env); i++) {
        jobject user = list_get(env, list, i);
        user_key(env, user, p + len);
        if (whole) {
            put32(p + len + 17, date_seconds(env, user, "getBegin"));
            put32(p + len + 21, date_seconds(env, user, "getEnd"));
            p[len + 25] = (uint8_t) get_int(env, user, "getAccess");
        }
        len += size;
        (*env)->DeleteLocalRef(env, user);
    }
    (*env)->DeleteLocalRef(env, list);
    return len;
}

JNIEXPORT jint JNICALL JNI(cardUser)(ARGS, jobject ctl, jint iostatus, jobject basic, jobject users) {
    buf_t r;
    uint8_t p[PAYLOAD_MAX];
    int len, ret = 1;
    switch (iostatus) {
        case MODE_READ:
            ret = transact(env, ctl, CMD_CARD_USER, MODE_READ, NULL, 0, &r);
            break;
        case MODE_FIND:
            len = user_entries(env, users, "getFsuUserOpenInfos", 0, p);
            ret = len == 0 ? 0 : expect(transact(env, ctl, CMD_CARD_USER, MODE_FIND, p, 1 + NUMBER_LEN, &r), &r, USER_LEN);
            break;
        case MODE_DELETE_ALL:
            return transact(env, ctl, CMD_CARD_USER, MODE_DELETE_ALL, NULL, 0, NULL);
        case MODE_DELETE:
            len = user_entries(env, users, "getFsuDeleteUserInfos", 0, p);
            return len == 0 ? 0 : transact(env, ctl, CMD_CARD_USER, MODE_DELETE, p, len, NULL);
        case MODE_WRITE:
            /* a write carries all that the FsuUserInfo asks: delete all, deletes, then additions */
            if (!failed(env) && (*env)->CallBooleanMethod(env, users, method(env, users, "isDeleteAll", "()Z"))) {
                ret = transact(env, ctl, CMD_CARD_USER, MODE_DELETE_ALL, NULL, 0, NULL);
            }
            len = user_entries(env, users, "getFsuDeleteUserInfos", 0, p);
            if (ret == 1 && len > 0) {
                ret = transact(env, ctl, CMD_CARD_USER, MODE_DELETE, p, len, NULL);
            }
            len = user_entries(env, users, "getFsuUserOpenInfos", 1, p);
            if (ret == 1 && len > 0) {
                ret = transact(env, ctl, CMD_CARD_USER, MODE_WRITE, p, len, NULL);
            }
            return ret;
        default:
            return transact(env, ctl, CMD_CARD_USER, iostatus, NULL, 0, NULL);
    }
    if (ret == 1) {
        set_users(env, users, &r);
    }
    return ret;
}

/* server address(4) and file name(48) */
JNIEXPORT jint JNICALL JNI(setUpgrade)(ARGS, jobject ctl, jobject basic, jobject upgrade) {
    return read_write(env, ctl, CMD_SET_UPGRADE, MODE_WRITE, upgrade, "getUpgradeInfo", NULL, 52, 0);
}

/* length(2) and data both ways: the answer replaces what was sent */
JNIEXPORT jint JNICALL JNI(generaFsuTransfer)(ARGS, jobject ctl, jobject basic, jobject transfer) {
    buf_t r;
    uint8_t p[PAYLOAD_MAX];
    int ret = expect(transact(env, ctl, CMD_GENERAL_TRANSFER, 0, p, transfer_payload(env, transfer, p), &r), &r, 2);
    if (ret == 1) {
        if (2 + get16(r.d) > r.len) {
            return 0;
        }
        set_bytes(env, transfer, "setData", r.d + 2, get16(r.d));
    }
    return ret;
}

/* ---- plus and warn times ---- */

JNIEXPORT jint JNICALL JNI(getPlusInfo)(ARGS, jobject ctl, jobject basic, jobject plus) {
    buf_t r;
    int ret = expect(transact(env, ctl, CMD_PLUS_INFO, MODE_READ, NULL, 0, &r), &r, 4);
    if (ret == 1) {
        set_int(env, plus, "setPlusAddr", (int) get32(r.d));
    }
    return ret;
}

JNIEXPORT jint JNICALL JNI(setPlusInfo)(ARGS, jobject ctl, jobject basic, jobject plus) {
    uint8_t p[4];
    put32(p, (uint32_t) get_int(env, plus, "getPlusAddr"));
    return transact(env, ctl, CMD_PLUS_INFO, MODE_WRITE, p, 4, NULL);
}

JNIEXPORT jint JNICALL JNI(getWarnTimeInfo)(ARGS, jobject ctl, jobject basic, jobject warn) {
    return read_write(env, ctl, CMD_WARN_TIME, MODE_READ, warn, NULL, "setWarnTimeFormBytes", 0, 28);
}

JNIEXPORT jint JNICALL JNI(setWarnTimeInfo)(ARGS, jobject ctl, jobject basic, jobject warn) {
    return read_write(env, ctl, CMD_WARN_TIME, MODE_WRITE, warn, "getWarnTimeBytes", NULL, 28, 0);
}
