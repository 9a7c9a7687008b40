/*
 * Wraps two native voice engines, a call side and a voe media side, behind one lazily created
 * singleton. Each sm_ method takes the instance lock and delegates to private native methods.
 * getInstance loads the native libraries on first use. sm_spInit registers this object as the
 * native call, log and voe callback target. Events that arrive through callState, voeCallState and
 * logBack are logged and forwarded to every listener in the matching list. Listeners are added and
 * removed without the lock, and the copy-on-write lists let dispatch iterate a snapshot while the
 * lists change.
 */
package com.gl.softphone;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class SoftManager implements CallStateListener, VoeCallStateListener,
		LogStateListener {

	/**
	 * Registration state codes 10 to 14. They are package-private, so only classes in
	 * com.gl.softphone can see them.
	 */
	static final int LinphoneRegistrationNone = 10;
	static final int LinphoneRegistrationOk = 11;
	static final int LinphoneRegistrationFailed = 12;
	static final int LinphoneRegistrationProgress = 13;
	static final int LinphoneRegistrationCleared = 14;

	/**
	 * Copy-on-write lists: each add or remove copies the backing array, and a dispatch loop works
	 * on the snapshot taken when it starts. A listener that removes itself mid-dispatch therefore
	 * raises no ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<CallStateListener> listenerList = new CopyOnWriteArrayList<CallStateListener>();
	private CopyOnWriteArrayList<VoeCallStateListener> voeListenerList = new CopyOnWriteArrayList<VoeCallStateListener>();
	private CopyOnWriteArrayList<LogStateListener> logListenerList = new CopyOnWriteArrayList<LogStateListener>();

	/**
	 * Public and mutable; it stays null until the first getInstance call assigns it.
	 */
	public static SoftManager Single = null;
	
	/**
	 * Private so that getInstance is the only way to create an instance.
	 */
	private SoftManager() {
	}

	/**
	 * Loads a native library and discards any Throwable, so a missing library leaves the caller
	 * running instead of throwing UnsatisfiedLinkError.
	 */
	private static void loadOptionalLibrary(String s) {
		try {
			System.loadLibrary(s);
		} catch (Throwable e) {
		}
	}

	/**
	 * Creates the instance and loads the libraries only when Single is null. Single is assigned
	 * before the loads, so a later call returns it without loading the libraries again.
	 */
	public static SoftManager getInstance() {
		if (Single == null) {
			Single = new SoftManager();
			
			// OpenSLES has to be loaded by hand below API level 9
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD) {
				System.loadLibrary("OpenSLES");
			}
			
			// VoGo is loaded before TGo, the same order UGoManager uses for VoGo before UGo.
			System.loadLibrary("VoGo");
			System.loadLibrary("TGo");
		}
		
		return Single;

	}

	/**
	 * The native int result is dropped, so callers get no status from this wrapper.
	 */
	public synchronized void sm_loadMediaEngine(int enabled) {
		loadMediaEngine(enabled);
	}

	public synchronized int sm_setAndroidApi(int api) {
		return this.setAndroidApi(api);
	}

	public synchronized void sm_setDebugMode(boolean userCLog) {
		this.setDebugMode(userCLog);
	}

	/**
	 * Registers this object for call and log events before the native init and for voe events
	 * after it. It then reads the current config, logs it, overrides four fields and writes the
	 * config back. The value returned is the spInit result; the results of the config read and
	 * write are not checked.
	 */
	public synchronized int sm_spInit(String stKeypath, String stnServer,
			String chip, String deviceInfo) {
		this.registerCallback(this);
		this.registerLogCallBack(this);
		
		int result = spInit(stKeypath, stnServer, chip, deviceInfo);
		voeRigisterCallback(this);

		// These fresh holders go to sm_getConfig and their fields are logged below. The nested sm_
		// calls re-enter this instance's monitor, which Java allows because this thread already
		// holds it.
		TgoConfig t = new TgoConfig();
		VqeConfig v = new VqeConfig() ;
		RtpConfig r = new RtpConfig() ;
		
		sm_getConfig(t, v, r);
		
		Log.v("haha", "tgo =)" + t.ucPhoneProtocol +t.ucEnableIce  + t.ucRealTimeType + t.ucVideoEnable );
		Log.v("haha", "vqe =)" + v.Agc_enable +v.Agc_Rx_enable  + v.Ec_enable + v.Ns_enable + v.Ns_Rx_enable );
		Log.v("haha", "rtp =)" + r.uiAutoPayload +r.uiFixLowPayload  + r.uiRTPTimeout );
		
			// Only ucRealTimeType of the TgoConfig is changed; its other three fields are written
			// back as they were read.
			t.ucRealTimeType = 0 ;
			
		// Whatever was read, the RTP timeout is forced to 32, auto payload is turned on and fixed
		// low payload is turned off.
		r.uiRTPTimeout = 32 ;
		r.uiAutoPayload = true ;
		r.uiFixLowPayload = false ;
		
		// Null is passed for the VigoConfig, so the native setConfig gets no video config from
		// this path.
		sm_setConfig(t, null, v, r);
		return result ;
	}

	public synchronized void sm_spDestroy() {
		this.spDestroy();
	}

	public synchronized int sm_register(String domain, String user,
			String password, String displayname, boolean stun) {
		return this.register(domain, user, password, displayname, stun);
	}

	public synchronized void sm_unRegister() {
		this.unRegister();
	}

	public synchronized void sm_call(String clientNo) {
		this.call(clientNo);
	}

	public synchronized void sm_acceptCall() {
		this.acceptCall();

	}

	public synchronized void sm_handupCall() {
		this.handupCall();
	}

	public synchronized void sm_sendDTMF(char c) {
		this.sendDTMF(c);
	}

	public synchronized void sm_setAndroidContext(Context c) {
		this.setAndroidContext(c);
	}

	public synchronized void sm_muteMic(boolean enabled) {
		this.muteMic(enabled);
	}

	public synchronized void sm_enableSpeaker(boolean enabled) {
		this.enableSpeaker(enabled);
	}

	public synchronized boolean sm_soundStarted() {
		return this.soundStarted();
	}

	public synchronized void sm_setConfig(TgoConfig config,
			VigoConfig vgoConfig,VqeConfig soundConfig,RtpConfig rtp) {
		this.setConfig(config, vgoConfig,soundConfig,rtp);

	}

	public synchronized int sm_getConfig(TgoConfig info,VqeConfig soundConfig,RtpConfig rtp) {
		return this.getConfig(info, soundConfig,rtp);
	}

	public synchronized void sm_enableKeepAlive(boolean enabled) {
		this.enableKeepAlive(enabled);
	}

	public synchronized int sm_setSpeakerVol(int vol) {

		return this.setSpeakerVol(vol);
	}

	public synchronized String sm_getVersion() {
		return getVersion();
	}

	public synchronized int sm_setLogPath(int logLevel, String logFilePath) {
		return this.setLogPath(logLevel, logFilePath);
	}

	public synchronized int sm_getRigisterState() {
		return this.getRegisterState();
	}

	public synchronized int sm_voeInit() {
		return this.voeInit();

	}

	public synchronized void sm_voeDestroy() {
		this.voeDestroy();

	}

	public synchronized int sm_voeSetAndroidApi(int api) {
		return this.voeSetAndroidApi(api);
	}

	public synchronized void sm_voeStartAuido(int payload, String remoteIP,
			int remotePort) {
		this.voeStartAuido(payload, remoteIP, remotePort);
	}

	public synchronized void sm_voeStopAuido() {
		this.voeStopAuido();

	}

	public synchronized int sm_voeGetState() {
		return this.voeGetState();
	}

	public synchronized void sm_voeSendDTMF(char c) {
		this.voeSendDTMF(c);

	}

	public synchronized void sm_voeMuteMic(boolean mute) {
		this.voeMuteMic(mute);
	}

	public synchronized void sm_voeEnableSpeaker(boolean enable) {
		this.voeEnableSpeaker(enable);
	}

	public synchronized void sm_voeSetConfig(TgoConfig config,
			VigoConfig vgoConfig,VqeConfig soundConfig,RtpConfig rtp) {
		this.voeSetConfig(config, vgoConfig, soundConfig, rtp);

	}

	public synchronized int sm_voeGetConfig(TgoConfig config,VqeConfig soundConfig,RtpConfig rtp) {
		return this.voeGetConfig(config, soundConfig,rtp);
	}

	public synchronized void sm_voeSetAndroidContext(Context c) {
		this.voeSetAndroidContext(c);

	}

	public synchronized boolean sm_voeSoundStarted() {
		return this.voeSoundStarted();
	}

	public synchronized int[] sm_voeGetAudioCodecs() {
		return this.voeGetAudioCodecs();
	}

	public synchronized String sm_voeGetVersion() {
		return this.voeGetVersion();
	}

	/**
	 * Skips l if an equal listener is already present, so each listener is notified once per
	 * event.
	 */
	public void logAddListener(LogStateListener l) {
		if (!logListenerList.contains(l)) {
			logListenerList.add(l);
		}
	}

	/**
	 * Removing a listener that is not present does nothing.
	 */
	public void logRemoveLogListener(LogStateListener l) {
		if (logListenerList.contains(l)) {
			logListenerList.remove(l);
		}
	}

	/**
	 * Duplicates, judged by equals, are skipped, as in logAddListener.
	 */
	public void addListener(CallStateListener l) {
		if (!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}

	public void removeListener(CallStateListener l) {
		if (listenerList.contains(l)) {
			listenerList.remove(l);
		}
	}

	/**
	 * Skips duplicates the same way for the voe list.
	 */
	public void voeAddListener(VoeCallStateListener l) {
		if (!voeListenerList.contains(l)) {
			voeListenerList.add(l);
		}
	}

	public void voeRemoveListener(VoeCallStateListener l) {
		if (voeListenerList.contains(l)) {
			voeListenerList.remove(l);
		}
	}

	/**
	 * Receives events in the CallStateListener role that sm_spInit registers this object for. It
	 * holds the instance lock while forwarding, so listener code runs serialized with every sm_
	 * wrapper call.
	 */
	public synchronized void callState(int ucEvent, int ucState,
			String uiSession, int registerState) {
		Log.v("haha", "java type = " + ucEvent + "  state=" + ucState
				+ "  someThing =" + uiSession + "   code=" + registerState);
		for (CallStateListener listener : this.listenerList) {
			listener.callState(ucEvent, ucState, uiSession, registerState);
		}
	}

	/**
	 * The same fan-out for voe events, also run under the instance lock.
	 */
	public synchronized void voeCallState(int ucEvent, int avState,
			String uiSession) {

		Log.v("haha", "voe  type = " + ucEvent + "  state=" + avState
				+ "  someThing =" + uiSession + "  end");

		for (VoeCallStateListener listener : this.voeListenerList) {
			listener.voeCallState(ucEvent, avState, uiSession);
		}
	}

	/**
	 * Unlike the other two dispatchers this one is not synchronized, so log callbacks can run
	 * while an sm_ call holds the lock.
	 */
	@Override
	public void logBack(String summary, String detail, int logLevel) {
		Log.v("haha", "log  summary = " + summary + "  detail=" + detail
				+ "level = " + logLevel);

		for (LogStateListener listener : this.logListenerList) {
			listener.logBack(summary, detail, logLevel);
		}
	}

	// tgo
	private native int loadMediaEngine(int enabled);

	/**
	 * JNI resolves the native bindings below from the libraries that getInstance loads. Calling
	 * one before they are loaded throws UnsatisfiedLinkError.
	 */
	private native int setAndroidApi(int api);

	private native void setDebugMode(boolean userCLog);

	private native int spInit(String stKeypath, String stnServer, String chip,
			String deviceInfo);

	private native void spDestroy();

	private native int register(String domain, String user, String password,
			String displayname, boolean stun);

	private native void unRegister();

	private native void call(String clientNo);

	private native void acceptCall();

	private native void handupCall();

	private native void sendDTMF(char c);

	private native void setAndroidContext(Context c);

	private native void muteMic(boolean enabled);

	private native void enableSpeaker(boolean enabled);

	private native boolean soundStarted();

	/**
	 * sm_spInit passes this object here, which routes native call events to callState.
	 */
	private native void registerCallback(CallStateListener listener);
	
	/**
	 * sm_spInit ignores its int result.
	 */
	private native int registerLogCallBack(LogStateListener listener);

	/**
	 * sm_spInit passes null for vgoConfig.
	 */
	private native void setConfig(TgoConfig config, VigoConfig vgoConfig,VqeConfig soundConfig,RtpConfig rtp);

	private native int getConfig(TgoConfig pConfig,VqeConfig soundConfig,RtpConfig rtp);

	private native void enableKeepAlive(boolean enabled);

	private native int setSpeakerVol(int vol);

	private native String getVersion();

	private native int setLogPath(int logLevel, String logFilePath);

	private native int getRegisterState();

	// voe
	private native int voeInit();
	
	private native void voeDestroy();
	
	/**
	 * sm_spInit registers this object here after spInit returns, which routes voe events to
	 * voeCallState.
	 */
	private native void voeRigisterCallback(VoeCallStateListener listener);
	
	private native int voeSetAndroidApi(int api);
	
	private native void voeStartAuido(int payload, String remoteIP, int remotePort);
	
	private native void voeStopAuido();
	
	private native int voeGetState();

	private native void voeSendDTMF(char c);

	private native void voeMuteMic(boolean mute);
	
	private native void voeEnableSpeaker(boolean enable);
	
	private native void voeSetConfig(TgoConfig config,
			VigoConfig vgoConfig,VqeConfig soundConfig,RtpConfig rtp);
	
	private native void voeSetConfig(VqeConfig soundConfig,RtpConfig rtp);
	
	private native int voeGetConfig(TgoConfig config,VqeConfig soundConfig,RtpConfig rtp);
	
	private native void voeSetAndroidContext(Context c);
	
	private native boolean voeSoundStarted();
	
	private native String voeGetVersion();
	
	/**
	 * The returned array goes straight back to callers of sm_voeGetAudioCodecs.
	 */
	private native int[] voeGetAudioCodecs();

}
