package com.dalmero;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The start command (README): launches each launcher Activity of the manifest under Robolectric
 * and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		for (ResolveInfo info : launchers) {
			Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
			for (int i = 0; i < 20; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(100);
			}
			System.out.println("== " + info.activityInfo.name);
			dump(activity.getWindow().getDecorView(), "  ");
		}
	}

	private static void dump(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup) || view.isClickable()) {
			System.out.println(indent + view.getClass().getSimpleName() + (view.isClickable() ? " (clickable)" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent);
			}
		}
	}
}
