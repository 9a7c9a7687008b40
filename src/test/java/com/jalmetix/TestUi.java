package com.jalmetix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

/** The waits and view lookups the app-shop tests share. */
public final class TestUi {

	/** Idles the main looper every 20 ms until done holds, at most tries times; fails if it never does. */
	public static void await(int tries, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The view with the SDK's id name, as the SDK looks it up. */
	public static View byName(Activity a, String name) {
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}
}
