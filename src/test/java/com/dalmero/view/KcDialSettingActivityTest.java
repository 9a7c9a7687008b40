/*
 * Exercises the dial setting screen under Robolectric: opening it, tapping each of its three rows
 * and tapping back. Each row stores its value "0", "1" or "2" as the "userDialValue" string in
 * KcUserConfig. The screen marks the choice by giving exactly one of three icons the choose_yes
 * drawable. A fresh instance reads the stored value back, and with nothing stored it marks the
 * intelligent row.
 */
package com.dalmero.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalmero.R;
import com.keepc.base.KcUserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KcDialSettingActivityTest {

	/**
	 * Reads, through Robolectric's shadow, the drawable resource id the ImageView's drawable was
	 * created from.
	 */
	private static int mark(KcDialSettingActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Passes only when the chosen icon shows choose_yes and the other two show choose_no.
	 */
	private static void assertMarked(KcDialSettingActivity a, int chosen) {
		int[] icons = { R.id.select_diasetting_defalut_icon, R.id.select_diasetting_direct_icon,
				R.id.select_diasetting_intelligence_icon };
		for (int id : icons) {
			assertEquals(id == chosen ? R.drawable.choose_yes : R.drawable.choose_no, mark(a, id));
		}
	}

	@Test
	public void opensWithTitleAndIntelligentModeWhenNothingStored() {
		KcDialSettingActivity a = Robolectric.setupActivity(KcDialSettingActivity.class);
		assertEquals("拨打设置", ((TextView) a.findViewById(R.id.sys_title_txt)).getText().toString());
		assertMarked(a, R.id.select_diasetting_intelligence_icon);
	}

	@Test
	public void eachRowStoresItsValueMovesTheMarkAndReopeningShowsIt() {
		KcDialSettingActivity a = Robolectric.setupActivity(KcDialSettingActivity.class);
		a.findViewById(R.id.dial_def_type).performClick();
		assertEquals("0", KcUserConfig.getDataString(a, "userDialValue"));
		assertMarked(a, R.id.select_diasetting_defalut_icon);
		a.findViewById(R.id.dial_direct_type).performClick();
		assertEquals("1", KcUserConfig.getDataString(a, "userDialValue"));
		assertMarked(a, R.id.select_diasetting_direct_icon);
		// A new instance opened after the direct row was tapped shows that row marked, so the mark
		// comes from the stored value and not from the first instance's state.
		assertMarked(Robolectric.setupActivity(KcDialSettingActivity.class), R.id.select_diasetting_direct_icon);
		a.findViewById(R.id.dial_intelligence_type).performClick();
		assertEquals("2", KcUserConfig.getDataString(a, "userDialValue"));
		assertMarked(a, R.id.select_diasetting_intelligence_icon);
	}

	@Test
	public void backButtonClosesTheScreen() {
		KcDialSettingActivity a = Robolectric.setupActivity(KcDialSettingActivity.class);
		a.findViewById(R.id.btn_nav_left).performClick();
		assertTrue(a.isFinishing());
	}
}
