/*
 * Saves the AudioManager mode, speakerphone flag and ringer mode into user config. It later reads
 * them back to restore the mode and the speakerphone state. Both methods fetch the system audio
 * service when they are given null.
 */
package com.gl.softphone;

import android.content.Context;
import android.media.AudioManager;

import com.keepc.base.CustomLog;
import com.keepc.base.KcApplication;
import com.keepc.base.KcUserConfig;

public class SystemMediaConfig {

	/**
	 * The three keys written here are the ones restoreMediaConfig reads back.
	 */
	public static void initMediaConfig(AudioManager am) {
		if (am == null) {
			am = (AudioManager) KcApplication.getContext().getSystemService(
					Context.AUDIO_SERVICE);
		}
		CustomLog.v("IncallActivity", " initMediaConfig()\tMODE:" + am.getMode());
		CustomLog.v("IncallActivity", " initMediaConfig()\tSPEAKER:" + am.isSpeakerphoneOn());
		CustomLog.v("IncallActivity", " initMediaConfig()\tRINGERMODE:" + am.getRingerMode());
		KcUserConfig.setData(KcApplication.getContext(), "jkey_media_mode", am.getMode());
		KcUserConfig.setData(KcApplication.getContext(), KcUserConfig.JKEY_MEDIA_SPEAKERON, am.isSpeakerphoneOn());
		KcUserConfig.setData(KcApplication.getContext(), KcUserConfig.JKEY_MEDIA_RINGERMODE, am.getRingerMode());
	}
	
	public static void restoreMediaConfig(AudioManager am) {
		if (am == null) {
			am = (AudioManager) KcApplication.getInstance().getApplicationContext().getSystemService(
					Context.AUDIO_SERVICE);
		}
		/**
            取得原始设定.
         */
		int mMode = KcUserConfig.getDataInt(KcApplication.getContext(), "jkey_media_mode");
		int mRingerMode = KcUserConfig.getDataInt(KcApplication.getContext(), KcUserConfig.JKEY_MEDIA_RINGERMODE);
		// Defaults to true when no speakerphone value has been saved.
		boolean mSpeakerOn = KcUserConfig.getDataBoolean(KcApplication.getContext(), KcUserConfig.JKEY_MEDIA_SPEAKERON, true);
		
		CustomLog.v("IncallActivity", " restoreMediaConfig():" + mMode);
		CustomLog.v("IncallActivity", " restoreMediaConfig():" + mSpeakerOn);
		CustomLog.v("IncallActivity", " restoreMediaConfig():" + mRingerMode);
		
		// The ringer mode is read and logged but not applied; only the speakerphone flag is set,
		// and then the mode.
		am.setSpeakerphoneOn(mSpeakerOn);
		am.setMode(mMode);
		System.out.println("RESTORE_SET_MODE:"+mMode);
		
	}

}
