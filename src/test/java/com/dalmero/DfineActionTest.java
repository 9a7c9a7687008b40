/*
 * Checks that DfineAction's two drawable constants resolve, in the app's own resources, to the
 * entries named kc_news and icon, so a renamed or swapped drawable fails here.
 */
package com.dalmero;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DfineActionTest {

	@Test
	public void drawableConstantsNameTheAppsDrawables() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("kc_news", res.getResourceEntryName(DfineAction.ACTION_NEWS_GETDRAWABLEVALUE));
		assertEquals("icon", res.getResourceEntryName(DfineAction.ACTION_ICON_GETDRAWABLEVALUE));
	}
}
