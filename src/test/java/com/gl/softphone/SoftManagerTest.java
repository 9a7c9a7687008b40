/*
 * Tests the shared SoftManager singleton. init runs sm_spInit with fixed arguments. config reads
 * the engine's TgoConfig, VqeConfig and RtpConfig into one string, so a test compares all twelve
 * values in one assert. The tests cover which values sm_spInit overwrites, delivery of call and
 * log events to listeners in registration order, removal of listeners even from inside their own
 * callback, and the voe audio path. Because the instance is shared across tests, each test removes
 * the listeners it added so later tests don't receive its events.
 */
package com.gl.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SoftManager through the native engine stand-in (libVoGo/libTGo from stubs/native).
 */
@RunWith(RobolectricTestRunner.class)
public class SoftManagerTest {

	private static SoftManager init() {
		SoftManager sm = SoftManager.getInstance();
		sm.sm_spInit("/tmp/keys", "stun.example.org", "x86", "robolectric");
		return sm;
	}

	/**
	 * The string reads "protocol ice realTime video | agc agcRx ec ns nsRx | timeout autoPayload
	 * fixLowPayload". It fails unless sm_getConfig returns 0.
	 */
	private static String config(SoftManager sm) {
		TgoConfig t = new TgoConfig();
		VqeConfig v = new VqeConfig();
		RtpConfig r = new RtpConfig();
		assertEquals(0, sm.sm_getConfig(t, v, r));
		return t.ucPhoneProtocol + " " + t.ucEnableIce + " " + t.ucRealTimeType + " " + t.ucVideoEnable + " | "
				+ v.Agc_enable + " " + v.Agc_Rx_enable + " " + v.Ec_enable + " " + v.Ns_enable + " " + v.Ns_Rx_enable + " | "
				+ r.uiRTPTimeout + " " + r.uiAutoPayload + " " + r.uiFixLowPayload;
	}

	@Test
	public void spInitForcesItsFourValuesAndKeepsTheOthers() {
		SoftManager sm = SoftManager.getInstance();
		TgoConfig t = new TgoConfig();
		t.ucPhoneProtocol = 2;
		t.ucEnableIce = 1;
		t.ucRealTimeType = 1;
		t.ucVideoEnable = 1;
		VqeConfig v = new VqeConfig();
		v.Agc_enable = true;
		v.Ns_Rx_enable = true;
		RtpConfig r = new RtpConfig();
		r.uiRTPTimeout = 20;
		r.uiFixLowPayload = true;
		sm.sm_setConfig(t, null, v, r);
		assertEquals("2 1 1 1 | true false false false true | 20 false true", config(sm));

		// After sm_spInit, ucRealTimeType goes from 1 to 0, uiRTPTimeout from 20 to 32,
		// uiAutoPayload from false to true and uiFixLowPayload from true to false. The other eight
		// values stay as set.
		sm.sm_spInit("/tmp/keys", "stun.example.org", "x86", "robolectric");
		assertEquals("2 1 0 1 | true false false false true | 32 true false", config(sm));
	}

	@Test
	public void registerCallAcceptHangupReachEveryListenerOnceInOrder() {
		SoftManager sm = init();
		List<String> a = new ArrayList<String>(), b = new ArrayList<String>(), gone = new ArrayList<String>();
		List<String> logs = new ArrayList<String>();
		CallStateListener la = (ev, st, id, reg) -> a.add(ev + "," + st + "," + id + "," + reg);
		CallStateListener lb = (ev, st, id, reg) -> b.add(ev + "," + st + "," + id + "," + reg);
		CallStateListener lc = (ev, st, id, reg) -> gone.add(id);
		LogStateListener ll = (summary, detail, level) -> logs.add(summary);
		sm.addListener(la);
		sm.addListener(lb);
		// la is added a second time, yet the expected list holds each event once, so adding a
		// listener that is already registered must not duplicate delivery.
		sm.addListener(la);
		sm.addListener(lc);
		// lc is removed before any event fires, so gone must stay empty.
		sm.removeListener(lc);
		sm.logAddListener(ll);
		try {
			assertEquals(0, sm.sm_register("example.org", "1001", "secret", "Alice", false));
			assertEquals(SoftManager.LinphoneRegistrationOk, sm.sm_getRigisterState());
			sm.sm_call("1002");
			sm.sm_acceptCall();
			assertTrue(sm.sm_soundStarted());
			sm.sm_handupCall();
			assertFalse(sm.sm_soundStarted());
		} finally {
			sm.removeListener(la);
			sm.removeListener(lb);
			sm.logRemoveLogListener(ll);
		}
		List<String> expected = Arrays.asList("1,11,1001@example.org,11", "2,1,1002,11", "2,2,1002,11", "2,3,1002,11");
		assertEquals(expected, a);
		assertEquals(expected, b);
		assertTrue(gone.isEmpty());
		assertEquals(Arrays.asList("register", "call", "call", "call"), logs);
	}

	@Test
	public void listenersThatLeaveDuringTheirEventGetItOnce() {
		SoftManager sm = init();
		List<String> calls = new ArrayList<String>(), logs = new ArrayList<String>();
		sm.addListener(new CallStateListener() {
			public void callState(int ev, int st, String id, int reg) {
				calls.add(id);
				// Removing itself inside its own callback must not disturb the dispatch in
				// progress. The listener keeps only the register event and gets none of the call
				// events that follow.
				sm.removeListener(this);
			}
		});
		sm.logAddListener(new LogStateListener() {
			public void logBack(String summary, String detail, int level) {
				logs.add(summary);
				sm.logRemoveLogListener(this);
			}
		});
		assertEquals(0, sm.sm_register("example.org", "1001", "secret", "Alice", false));
		sm.sm_call("1002");
		sm.sm_handupCall();
		assertEquals(Arrays.asList("1001@example.org"), calls);
		assertEquals(Arrays.asList("register"), logs);
	}

	@Test
	public void voeStartAndStopAudioRelayToVoeListeners() {
		SoftManager sm = init();
		assertEquals(0, sm.sm_voeInit());
		List<String> a = new ArrayList<String>();
		VoeCallStateListener la = (ev, st, id) -> a.add(ev + "," + st + "," + id);
		sm.voeAddListener(la);
		try {
			sm.sm_voeStartAuido(sm.sm_voeGetAudioCodecs()[0], "127.0.0.1", 40000);
			assertTrue(sm.sm_voeSoundStarted());
			assertEquals(1, sm.sm_voeGetState());
			sm.sm_voeStopAuido();
			assertFalse(sm.sm_voeSoundStarted());
		} finally {
			sm.voeRemoveListener(la);
		}
		assertEquals(Arrays.asList("2,1,127.0.0.1:40000", "2,0,127.0.0.1:40000"), a);
	}
}
