/*
 * Stand-in for the native VoIP engine (libTGo, libVoGo, libUGo): a plain JNI library, no real audio
 * or SIP. It keeps the configs that setConfig gets and hands them back in getConfig, keeps the
 * registration and call state, and calls the registered Java listeners back (callState, logBack,
 * voeCallState, callBack) as register / call / accept / hang-up / start-audio happen.
 * The build compiles this file three times, with LIB_TGO, LIB_VOGO or LIB_UGO defined: each library
 * holds its own part's natives and state, as the three engines do.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* registration states (SoftManager.LinphoneRegistration*) */
enum { REG_NONE = 10, REG_OK, REG_FAILED, REG_PROGRESS, REG_CLEARED };
/* callState / callBack events and call states; voeCallState audio states */
enum { EV_REGISTER = 1, EV_CALL = 2 };
enum { CALL_IDLE = 0, CALL_OUTGOING, CALL_CONNECTED, CALL_ENDED, CALL_FAILED };
enum { UGO_REG_OK = 0, UGO_REG_CLEARED = 1 };
enum { AUDIO_STOPPED = 0, AUDIO_STARTED, AUDIO_FAILED };

typedef struct { const char *name, *sig; } field;
static const field TGO[] = { {"ucPhoneProtocol", "I"}, {"ucEnableIce", "I"}, {"ucRealTimeType", "I"}, {"ucVideoEnable", "I"} };
static const field VQE[] = { {"Agc_enable", "Z"}, {"Agc_Rx_enable", "Z"}, {"Ec_enable", "Z"}, {"Ns_enable", "Z"}, {"Ns_Rx_enable", "Z"} };
static const field RTP[] = { {"uiRTPTimeout", "I"}, {"uiAutoPayload", "Z"}, {"uiFixLowPayload", "Z"} };
static const field UGO_I[] = { {"expire", "I"}, {"tcp_enabled", "Z"}, {"ice_enabled", "Z"}, {"platform", "I"} };
static const char *UGO_S[] = { "brand", "server_addr", "stun_server", "cliendip" };
static const int CODECS[] = { 0, 8, 18 }; /* PCMU, PCMA, G729 */

typedef struct { int tgo[4], vqe[5], rtp[3]; } config;

static struct state {
	config cfg, voe;
	int reg, call, voe_state;
	int ugo_inited, ugo_reg, ugo_call, ugo_i[4];
	char *ugo_s[4];
	char account[256], peer[128], audio[160], ugo_number[128], ugo_peer[128];
	jobject cb, log_cb, voe_cb, ugo_cb;
} *S;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	S = calloc(1, sizeof *S);
	config d = { {1, 1, 1, 0}, {1, 0, 1, 1, 0}, {20, 0, 1} };
	S->cfg = S->voe = d;
	S->reg = REG_NONE;
	S->ugo_i[0] = 3600;
	S->ugo_i[3] = 1;
	return JNI_VERSION_1_6;
}

/* ---- helpers ---- */

static void get_fields(JNIEnv *e, jobject o, const field *f, int n, int *v) {
	if (!o) return;
	jclass c = (*e)->GetObjectClass(e, o);
	for (int i = 0; i < n; i++) {
		jfieldID id = (*e)->GetFieldID(e, c, f[i].name, f[i].sig);
		v[i] = f[i].sig[0] == 'I' ? (*e)->GetIntField(e, o, id) : (*e)->GetBooleanField(e, o, id);
	}
	(*e)->DeleteLocalRef(e, c);
}

static void set_fields(JNIEnv *e, jobject o, const field *f, int n, const int *v) {
	if (!o) return;
	jclass c = (*e)->GetObjectClass(e, o);
	for (int i = 0; i < n; i++) {
		jfieldID id = (*e)->GetFieldID(e, c, f[i].name, f[i].sig);
		if (f[i].sig[0] == 'I') (*e)->SetIntField(e, o, id, v[i]);
		else (*e)->SetBooleanField(e, o, id, v[i] ? JNI_TRUE : JNI_FALSE);
	}
	(*e)->DeleteLocalRef(e, c);
}

static void put_config(JNIEnv *e, config *c, jobject t, jobject v, jobject r) {
	get_fields(e, t, TGO, 4, c->tgo);
	get_fields(e, v, VQE, 5, c->vqe);
	get_fields(e, r, RTP, 3, c->rtp);
}

static jint take_config(JNIEnv *e, const config *c, jobject t, jobject v, jobject r) {
	set_fields(e, t, TGO, 4, c->tgo);
	set_fields(e, v, VQE, 5, c->vqe);
	set_fields(e, r, RTP, 3, c->rtp);
	return 0;
}

static void keep(JNIEnv *e, jobject *slot, jobject l) {
	if (*slot) (*e)->DeleteGlobalRef(e, *slot);
	*slot = l ? (*e)->NewGlobalRef(e, l) : NULL;
}

static void copy_str(JNIEnv *e, jstring s, char *dst, size_t n) {
	dst[0] = 0;
	if (!s) return;
	const char *c = (*e)->GetStringUTFChars(e, s, NULL);
	snprintf(dst, n, "%s", c);
	(*e)->ReleaseStringUTFChars(e, s, c);
}

/* Calls method m of listener o; sig takes only I and String arguments, Strings given as C strings. */
static void invoke(JNIEnv *e, jobject o, const char *m, const char *sig, ...) {
	if (!o || (*e)->ExceptionCheck(e)) return;
	jvalue a[4];
	int n = 0, str[4];
	va_list ap;
	va_start(ap, sig);
	for (const char *p = sig + 1; *p != ')'; p++, n++) {
		str[n] = *p == 'L';
		if (str[n]) { a[n].l = (*e)->NewStringUTF(e, va_arg(ap, const char *)); p = strchr(p, ';'); }
		else a[n].i = va_arg(ap, int);
	}
	va_end(ap);
	jclass c = (*e)->GetObjectClass(e, o);
	jmethodID id = (*e)->GetMethodID(e, c, m, sig);
	if (id) (*e)->CallVoidMethodA(e, o, id, a);
	for (int i = 0; i < n; i++) if (str[i]) (*e)->DeleteLocalRef(e, a[i].l);
	(*e)->DeleteLocalRef(e, c);
}

/* callState to the call listener, then the same event as a log line to the log listener */
static void emit(JNIEnv *e, int ev, int st, const char *session) {
	char detail[400];
	invoke(e, S->cb, "callState", "(IILjava/lang/String;I)V", ev, st, session, S->reg);
	snprintf(detail, sizeof detail, "event=%d state=%d session=%s register=%d", ev, st, session, S->reg);
	invoke(e, S->log_cb, "logBack", "(Ljava/lang/String;Ljava/lang/String;I)V",
			ev == EV_REGISTER ? "register" : "call", detail, 2);
}

#define SM(ret, name) JNIEXPORT ret JNICALL Java_com_gl_softphone_SoftManager_##name
#define UG(ret, name) JNIEXPORT ret JNICALL Java_com_gl_softphone_UGoManager_##name
#define CFG jobject t, jobject vg, jobject v, jobject r

/* ---- TGo ---- */
#ifdef LIB_TGO

SM(jint, loadMediaEngine)(JNIEnv *e, jobject o, jint en) { return 0; }
SM(jint, setAndroidApi)(JNIEnv *e, jobject o, jint api) { return 0; }
SM(void, setDebugMode)(JNIEnv *e, jobject o, jboolean d) {}
SM(jint, spInit)(JNIEnv *e, jobject o, jstring a, jstring b, jstring c, jstring d) { return 0; }
SM(void, spDestroy)(JNIEnv *e, jobject o) {
	S->reg = REG_NONE; S->call = CALL_IDLE;
	keep(e, &S->cb, NULL); keep(e, &S->log_cb, NULL);
}

SM(jint, register)(JNIEnv *e, jobject o, jstring domain, jstring user, jstring pw, jstring name, jboolean stun) {
	char d[128], u[120];
	copy_str(e, domain, d, sizeof d);
	copy_str(e, user, u, sizeof u);
	snprintf(S->account, sizeof S->account, "%s@%s", u, d);
	S->reg = u[0] && d[0] ? REG_OK : REG_FAILED;
	emit(e, EV_REGISTER, S->reg, S->account);
	return S->reg == REG_OK ? 0 : -1;
}

SM(void, unRegister)(JNIEnv *e, jobject o) {
	S->reg = REG_CLEARED;
	emit(e, EV_REGISTER, S->reg, S->account);
}

SM(void, call)(JNIEnv *e, jobject o, jstring no) {
	copy_str(e, no, S->peer, sizeof S->peer);
	S->call = S->reg == REG_OK && S->peer[0] ? CALL_OUTGOING : CALL_IDLE;
	emit(e, EV_CALL, S->call == CALL_OUTGOING ? CALL_OUTGOING : CALL_FAILED, S->peer);
}

SM(void, acceptCall)(JNIEnv *e, jobject o) {
	if (S->call != CALL_OUTGOING) return;
	S->call = CALL_CONNECTED;
	emit(e, EV_CALL, CALL_CONNECTED, S->peer);
}

SM(void, handupCall)(JNIEnv *e, jobject o) {
	if (S->call == CALL_IDLE) return;
	S->call = CALL_IDLE;
	emit(e, EV_CALL, CALL_ENDED, S->peer);
}

SM(void, sendDTMF)(JNIEnv *e, jobject o, jchar c) {}
SM(void, setAndroidContext)(JNIEnv *e, jobject o, jobject c) {}
SM(void, muteMic)(JNIEnv *e, jobject o, jboolean m) {}
SM(void, enableSpeaker)(JNIEnv *e, jobject o, jboolean s) {}
SM(jboolean, soundStarted)(JNIEnv *e, jobject o) { return S->call == CALL_CONNECTED; }
SM(void, registerCallback)(JNIEnv *e, jobject o, jobject l) { keep(e, &S->cb, l); }
SM(jint, registerLogCallBack)(JNIEnv *e, jobject o, jobject l) { keep(e, &S->log_cb, l); return 0; }
SM(void, setConfig)(JNIEnv *e, jobject o, CFG) { put_config(e, &S->cfg, t, v, r); }
SM(jint, getConfig)(JNIEnv *e, jobject o, jobject t, jobject v, jobject r) { return take_config(e, &S->cfg, t, v, r); }
SM(void, enableKeepAlive)(JNIEnv *e, jobject o, jboolean k) {}
SM(jint, setSpeakerVol)(JNIEnv *e, jobject o, jint vol) { return 0; }
SM(jstring, getVersion)(JNIEnv *e, jobject o) { return (*e)->NewStringUTF(e, "TGo stand-in 1.0"); }
SM(jint, setLogPath)(JNIEnv *e, jobject o, jint level, jstring path) { return 0; }
SM(jint, getRegisterState)(JNIEnv *e, jobject o) { return S->reg; }

#endif

/* ---- VoGo ---- */
#ifdef LIB_VOGO

SM(jint, voeInit)(JNIEnv *e, jobject o) { return 0; }
SM(void, voeDestroy)(JNIEnv *e, jobject o) { S->voe_state = AUDIO_STOPPED; keep(e, &S->voe_cb, NULL); }
SM(void, voeRigisterCallback)(JNIEnv *e, jobject o, jobject l) { keep(e, &S->voe_cb, l); }
SM(jint, voeSetAndroidApi)(JNIEnv *e, jobject o, jint api) { return 0; }

SM(void, voeStartAuido)(JNIEnv *e, jobject o, jint payload, jstring ip, jint port) {
	char addr[128];
	int ok = 0;
	copy_str(e, ip, addr, sizeof addr);
	for (int i = 0; i < 3; i++) ok |= CODECS[i] == payload;
	ok = ok && addr[0] && port > 0;
	snprintf(S->audio, sizeof S->audio, "%s:%d", addr, port);
	if (ok) S->voe_state = AUDIO_STARTED;
	invoke(e, S->voe_cb, "voeCallState", "(IILjava/lang/String;)V", EV_CALL, ok ? AUDIO_STARTED : AUDIO_FAILED, S->audio);
}

SM(void, voeStopAuido)(JNIEnv *e, jobject o) {
	if (S->voe_state != AUDIO_STARTED) return;
	S->voe_state = AUDIO_STOPPED;
	invoke(e, S->voe_cb, "voeCallState", "(IILjava/lang/String;)V", EV_CALL, AUDIO_STOPPED, S->audio);
}

SM(jint, voeGetState)(JNIEnv *e, jobject o) { return S->voe_state; }
SM(void, voeSendDTMF)(JNIEnv *e, jobject o, jchar c) {}
SM(void, voeMuteMic)(JNIEnv *e, jobject o, jboolean m) {}
SM(void, voeEnableSpeaker)(JNIEnv *e, jobject o, jboolean s) {}
SM(void, voeSetConfig__Lcom_gl_softphone_TgoConfig_2Lcom_gl_softphone_VigoConfig_2Lcom_gl_softphone_VqeConfig_2Lcom_gl_softphone_RtpConfig_2)
		(JNIEnv *e, jobject o, CFG) { put_config(e, &S->voe, t, v, r); }
SM(void, voeSetConfig__Lcom_gl_softphone_VqeConfig_2Lcom_gl_softphone_RtpConfig_2)
		(JNIEnv *e, jobject o, jobject v, jobject r) { put_config(e, &S->voe, NULL, v, r); }
SM(jint, voeGetConfig)(JNIEnv *e, jobject o, jobject t, jobject v, jobject r) { return take_config(e, &S->voe, t, v, r); }
SM(void, voeSetAndroidContext)(JNIEnv *e, jobject o, jobject c) {}
SM(jboolean, voeSoundStarted)(JNIEnv *e, jobject o) { return S->voe_state == AUDIO_STARTED; }
SM(jstring, voeGetVersion)(JNIEnv *e, jobject o) { return (*e)->NewStringUTF(e, "VoGo stand-in 1.0"); }

SM(jintArray, voeGetAudioCodecs)(JNIEnv *e, jobject o) {
	jintArray a = (*e)->NewIntArray(e, 3);
	(*e)->SetIntArrayRegion(e, a, 0, 3, (const jint *) CODECS);
	return a;
}

#endif

/* ---- UGo ---- */
#ifdef LIB_UGO

static void ugo(JNIEnv *e, int ev, int st, const char *session) {
	invoke(e, S->ugo_cb, "callBack", "(IILjava/lang/String;)V", ev, st, session);
}

UG(jint, UGoLoadMediaEngine)(JNIEnv *e, jobject o, jint f) { return 0; }
UG(jint, UGoInit)(JNIEnv *e, jobject o) { S->ugo_inited = 1; return 0; }
UG(jint, UGoDestroy)(JNIEnv *e, jobject o) { S->ugo_inited = S->ugo_reg = 0; S->ugo_call = CALL_IDLE; return 0; }

UG(jint, UGoRigister)(JNIEnv *e, jobject o, jstring number, jboolean stun) {
	if (!S->ugo_inited) return -1;
	copy_str(e, number, S->ugo_number, sizeof S->ugo_number);
	S->ugo_reg = 1;
	ugo(e, EV_REGISTER, UGO_REG_OK, S->ugo_number);
	return 0;
}

UG(jint, UGoUnRigister)(JNIEnv *e, jobject o) {
	if (!S->ugo_reg) return -1;
	S->ugo_reg = 0;
	ugo(e, EV_REGISTER, UGO_REG_CLEARED, S->ugo_number);
	return 0;
}

UG(jint, UGoDial)(JNIEnv *e, jobject o, jstring num) {
	copy_str(e, num, S->ugo_peer, sizeof S->ugo_peer);
	int ok = S->ugo_reg && S->ugo_peer[0];
	S->ugo_call = ok ? CALL_OUTGOING : CALL_IDLE;
	ugo(e, EV_CALL, ok ? CALL_OUTGOING : CALL_FAILED, S->ugo_peer);
	return ok ? 0 : -1;
}

UG(jint, UGoAnswer)(JNIEnv *e, jobject o) {
	if (S->ugo_call != CALL_OUTGOING) return -1;
	S->ugo_call = CALL_CONNECTED;
	ugo(e, EV_CALL, CALL_CONNECTED, S->ugo_peer);
	return 0;
}

UG(jint, UGoHangup)(JNIEnv *e, jobject o) {
	if (S->ugo_call == CALL_IDLE) return -1;
	S->ugo_call = CALL_IDLE;
	ugo(e, EV_CALL, CALL_ENDED, S->ugo_peer);
	return 0;
}

UG(void, registerCallback)(JNIEnv *e, jobject o, jobject l) { keep(e, &S->ugo_cb, l); }
UG(void, setAndroidContext)(JNIEnv *e, jobject o, jobject c) {}
UG(jint, UGoSetMicMute)(JNIEnv *e, jobject o, jboolean m) { return 0; }
UG(jint, UGoSetSpeakerMute)(JNIEnv *e, jobject o, jboolean m) { return 0; }

UG(jint, UGoSetConfig)(JNIEnv *e, jobject o, jobject c) {
	if (!c) return -1;
	get_fields(e, c, UGO_I, 4, S->ugo_i);
	jclass k = (*e)->GetObjectClass(e, c);
	for (int i = 0; i < 4; i++) {
		jstring s = (*e)->GetObjectField(e, c, (*e)->GetFieldID(e, k, UGO_S[i], "Ljava/lang/String;"));
		free(S->ugo_s[i]);
		S->ugo_s[i] = NULL;
		if (s) {
			const char *u = (*e)->GetStringUTFChars(e, s, NULL);
			S->ugo_s[i] = strdup(u);
			(*e)->ReleaseStringUTFChars(e, s, u);
		}
	}
	(*e)->DeleteLocalRef(e, k);
	return 0;
}

UG(jint, UGoGetConfig)(JNIEnv *e, jobject o, jobject c) {
	if (!c) return -1;
	set_fields(e, c, UGO_I, 4, S->ugo_i);
	jclass k = (*e)->GetObjectClass(e, c);
	for (int i = 0; i < 4; i++)
		(*e)->SetObjectField(e, c, (*e)->GetFieldID(e, k, UGO_S[i], "Ljava/lang/String;"),
				S->ugo_s[i] ? (*e)->NewStringUTF(e, S->ugo_s[i]) : NULL);
	(*e)->DeleteLocalRef(e, k);
	return 0;
}
#endif
