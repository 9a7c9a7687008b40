/*
 * Tests the three image loaders against the local AdServer, counting requests under "/img/" to see
 * which loads reached the network. NetworkBitmapLoader and CachedBitmapLoader return null on a
 * miss and deliver the bitmap later through the BitmapCallback into loaded[0]. Later loads return
 * it directly from memory (TaskRegistry.logoIcons or BitmapCache.bitmaps). Once that map is
 * cleared, they return it from the saved file without a new request.
 */
package com.jalmetix.adgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jalmetix.TestUi;
import com.jalmetix.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IconLoadingTest {
	private AdServer server;
	private Activity activity;
	/**
	 * A one-element array, so the anonymous callback can store the bitmap the test polls; each
	 * test instance gets a fresh one.
	 */
	private final Bitmap[] loaded = new Bitmap[1];
	private final BitmapCallback callback = new BitmapCallback() {
		public void onLoaded(Bitmap bitmap, String imagePath) {
			loaded[0] = bitmap;
		}
	};

	@Before
	public void setUp() {
		server = AdServer.start();
		AdConfig.getInstance().serverUrl = server.baseUrl();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a missing or broken image file decodes to null, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		androidContent();
	}

	// URLConnection.getContent() gives the body's stream on Android; the JDK would decode images with AWT
	private static boolean contentSet;

	/**
	 * URLConnection.setContentHandlerFactory may be called only once per JVM and throws an Error
	 * on a second call. contentSet guards it across test instances, and synchronized stops two
	 * callers from both passing the check.
	 */
	static synchronized void androidContent() {
		if (!contentSet) {
			contentSet = true;
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		TestUi.await(250, done);
	}

	@Test
	public void iconIsFetchedOnceThenServedFromMemoryOrFile() throws Exception {
		String url = server.baseUrl() + "/img/icon_201.png";
		NetworkBitmapLoader loader = new NetworkBitmapLoader(activity);
		assertNull(loader.loadImage(url, "logoIcon", callback));
		await(() -> loaded[0] != null);
		assertEquals(1, TestUi.count(server, "/img/"));
		// The fetched image is also written to the image directory under the name
		// FileNameEncoder.encode gives the URL.
		assertTrue(new File(new AdUtils().getImageDir(), FileNameEncoder.encode(url)).length() > 0);

		// A second load returns the same Bitmap object at once from memory.
		assertSame(loaded[0], loader.loadImage(url, "logoIcon", callback));
		TaskRegistry.logoIcons.clear();
		// With the memory map cleared, the bitmap comes back from the file: the call returns
		// non-null and the request count stays at 1.
		assertNotNull(loader.loadImage(url, "logoIcon", callback));
		assertEquals(1, TestUi.count(server, "/img/"));
	}

	@Test
	public void cachedLoaderFetchesOnceThenServesFromMemoryOrFile() throws Exception {
		String url = server.baseUrl() + "/img/shot_202_1.png";
		CachedBitmapLoader loader = new CachedBitmapLoader(activity);
		assertNull(loader.loadBitmap(url, callback));
		await(() -> loaded[0] != null);
		assertEquals(1, TestUi.count(server, "/img/"));

		assertSame(loaded[0], loader.loadBitmap(url, callback));
		BitmapCache.bitmaps.clear();
		assertNotNull(loader.loadBitmap(url, callback));
		assertEquals(1, TestUi.count(server, "/img/"));
	}

	@Test
	public void cachedLoaderFetchesAgainAfterAFailedFetch() throws Exception {
		String url = server.baseUrl() + "/img/icon_204.png";
		CachedBitmapLoader loader = new CachedBitmapLoader(activity);
		server.setFailing(true);
		assertNull(loader.loadBitmap(url, callback));
		await(() -> TestUi.count(server, "/img/") == 1);
		// The pause lets the failed fetch finish its handling before the server is switched back.
		Thread.sleep(200);
		server.setFailing(false);
		assertNull(loader.loadBitmap(url, callback));
		await(() -> loaded[0] != null);
		// The failure wasn't remembered: the second load fetched again, making two requests.
		assertEquals(2, TestUi.count(server, "/img/"));
	}

	@Test
	public void failedFetchLeavesThePlaceholder() throws Exception {
		server.setFailing(true);
		String url = server.baseUrl() + "/img/icon_203.png";
		ImageView view = new ImageView(activity);
		// IconLoader sets a placeholder BitmapDrawable at once. After the failed fetch, the view
		// still shows that same placeholder and its tag is the URL.
		new IconLoader(activity).loadImage(url, view, "logoIcon");
		Drawable placeholder = view.getDrawable();
		assertTrue(placeholder instanceof BitmapDrawable);
		await(() -> TestUi.count(server, "/img/") == 1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(placeholder, view.getDrawable());
		assertEquals(url, view.getTag());
	}
}
