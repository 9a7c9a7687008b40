/*
 * Checks that SystemMediaConfig.restoreMediaConfig puts back the AudioManager mode and
 * speakerphone state saved by initMediaConfig. It also checks that with nothing saved, restore
 * falls back to MODE_NORMAL with the speaker on. The first test passes null to both calls, and the
 * application's AudioManager still changes, so with null the methods reach that audio service
 * themselves.
 */
package com.gl.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemMediaConfigTest {

	private static AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void restorePutsSavedSpeakerStateAndModeBack() {
		AudioManager am = audio();
		am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		am.setSpeakerphoneOn(false);
		SystemMediaConfig.initMediaConfig(null);

		am.setMode(AudioManager.MODE_NORMAL);
		am.setSpeakerphoneOn(true);
		SystemMediaConfig.restoreMediaConfig(null);

		assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
		assertFalse(am.isSpeakerphoneOn());
	}

	@Test
	public void restoreWithNothingSavedTurnsTheSpeakerOn() {
		AudioManager am = audio();
		am.setMode(AudioManager.MODE_IN_CALL);
		am.setSpeakerphoneOn(false);
		SystemMediaConfig.restoreMediaConfig(am);

		assertEquals(AudioManager.MODE_NORMAL, am.getMode());
		assertTrue(am.isSpeakerphoneOn());
	}
}
