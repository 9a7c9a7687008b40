/*
 * Tests the shared UGoManager singleton after pub_UGoInit. Register, dial, answer, hang up and
 * unregister must each return 0 and reach every registered CallBackListener as "ev,st,id". A
 * listener removed before any event, or removed inside its own callback, must get nothing more.
 * pub_UGoSetConfig followed by pub_UGoGetConfig must return the stored fields.
 */
package com.gl.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UGoManager through the native engine stand-in (libVoGo/libUGo from stubs/native).
 */
@RunWith(RobolectricTestRunner.class)
public class UGoManagerTest {

	@Test
	public void registerDialAnswerHangupRelayCallBackToEveryListener() {
		UGoManager ugo = UGoManager.getInstance();
		assertEquals(0, ugo.pub_UGoInit());
		List<String> a = new ArrayList<String>(), b = new ArrayList<String>(), gone = new ArrayList<String>();
		CallBackListener la = (ev, st, id) -> a.add(ev + "," + st + "," + id);
		CallBackListener lb = (ev, st, id) -> b.add(ev + "," + st + "," + id);
		CallBackListener lc = (ev, st, id) -> gone.add(id);
		ugo.addListener(la);
		ugo.addListener(lb);
		ugo.addListener(lc);
		ugo.removeListener(lc);
		try {
			assertEquals(0, ugo.pub_UGoRigister("1001", false));
			assertEquals(0, ugo.pub_UGoDial("1002"));
			assertEquals(0, ugo.pub_UGoAnswer());
			assertEquals(0, ugo.pub_UGoHangup());
			assertEquals(0, ugo.pub_UGoUnRigister());
		} finally {
			ugo.removeListener(la);
			ugo.removeListener(lb);
		}
		// Register and unregister are event 1 with states 0 and 1 for "1001"; dial, answer and
		// hang up are event 2 with states 1, 2 and 3 for "1002".
		List<String> expected = Arrays.asList("1,0,1001", "2,1,1002", "2,2,1002", "2,3,1002", "1,1,1001");
		assertEquals(expected, a);
		assertEquals(expected, b);
		assertTrue(gone.isEmpty());
	}

	@Test
	public void aListenerThatLeavesDuringItsEventGetsItOnce() {
		UGoManager ugo = UGoManager.getInstance();
		assertEquals(0, ugo.pub_UGoInit());
		List<String> a = new ArrayList<String>();
		ugo.addListener(new CallBackListener() {
			public void callBack(int ev, int st, String id) {
				a.add(id);
				// The listener removes itself during the register event, so the dial and hang-up
				// events never reach it.
				ugo.removeListener(this);
			}
		});
		assertEquals(0, ugo.pub_UGoRigister("1001", false));
		assertEquals(0, ugo.pub_UGoDial("1002"));
		assertEquals(0, ugo.pub_UGoHangup());
		assertEquals(Arrays.asList("1001"), a);
	}

	@Test
	public void configRoundTrip() {
		UGoManager ugo = UGoManager.getInstance();
		UGoConfig c = new UGoConfig();
		c.expire = 1800;
		c.brand = "kc";
		c.server_addr = "sip.example.org:5060";
		c.tcp_enabled = true;
		c.stun_server = "stun.example.org";
		c.platform = 2;
		assertEquals(0, ugo.pub_UGoSetConfig(c));
		UGoConfig d = new UGoConfig();
		// cliendip is set on the object being read into and must come back null, so
		// pub_UGoGetConfig overwrites that field as well. ice_enabled was never set and reads
		// false.
		d.cliendip = "10.0.0.1";
		assertEquals(0, ugo.pub_UGoGetConfig(d));
		assertEquals(Arrays.asList(1800, "kc", "sip.example.org:5060", true, false, "stun.example.org", 2),
				Arrays.asList(d.expire, d.brand, d.server_addr, d.tcp_enabled, d.ice_enabled, d.stun_server, d.platform));
		assertNull(d.cliendip);
	}
}
