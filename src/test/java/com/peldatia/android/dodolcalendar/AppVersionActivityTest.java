/*
 * Robolectric tests of the app version screen. They check that it shows installed and latest
 * versions, the title, a banner and a store link. They also check that fresh cached banner data
 * answers a preload and still yields a banner after its icon failed, and that tapping update
 * without a store leaves the screen open.
 */
package com.peldatia.android.dodolcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.peldatia.android.library.dodolapps.DodolApps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppVersionActivityTest {

	/** Makes the installed build older than the stand-in's version file (version 1, "1.0"). */
	public static void installVersion0() {
		// Edits Robolectric's own PackageInfo for this package, so the activity reads 0 and "0.9"
		// as the installed version.
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		installed.versionCode = 0;
		installed.versionName = "0.9";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBothVersionsTheUpdateButtonAndTheBanner() throws Exception {
		installVersion0();
		Activity activity = Robolectric.setupActivity(AppVersionActivity.class);
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.dodol_apps_banner);
		// Both the banner child and the latest version are filled in after setup returns, so the
		// test waits for both.
		await(() -> banner.getChildCount() > 0 && !text(activity, R.id.app_version_text_latest).isEmpty());
		assertEquals("0.9", text(activity, R.id.app_version_text_current));
		assertEquals("1.0", text(activity, R.id.app_version_text_latest));
		assertEquals("두돌 캘린더", text(activity, R.id.title));
		View update = activity.findViewById(R.id.app_update_button);
		assertEquals(View.VISIBLE, update.getVisibility());
		update.performClick();
		// The click must start an intent whose data is the store's details URI for this package.
		assertEquals("market://details?id=com.peldatia.android.dodolcalendar", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** Runs the main looper until done holds, five seconds at most. */
	private static void await(BooleanSupplier done) throws Exception {
		// Returns without failing when time runs out, leaving the assertions after it to report
		// the failure. Idling the main looper each round delivers posted callbacks.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aPreloadOfFreshDataIsAnsweredAndABannerWhoseIconFailedIsShownNextTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the server's banner as the app stores it, fetched a moment ago
		String served = new String(Files.readAllBytes(Paths.get("stubs/server/data/2/banner/com.peldatia.android.dodolcalendar.json")), StandardCharsets.UTF_8);
		// Stores the server's banner JSON with a current last_update in the DodolApps preferences,
		// so the cached data counts as fresh.
		SharedPreferences.Editor pref = app.getSharedPreferences("DodolApps", 0).edit()
				.putString("data", new JSONObject(served).toString()).putLong("last_update", System.currentTimeMillis());
		pref.putBoolean("has_icon", true).commit();
		AtomicBoolean answered = new AtomicBoolean();
		new DodolApps(app).preloadData(null, new AsyncHttpResponseHandler() {
			@Override public void onSuccess(String content) { answered.set(true); }
		});
		// answered is read as soon as preloadData returns, so with fresh data onSuccess must be
		// called synchronously.
		assertTrue(answered.get());

		// the icon of that banner failed to download
		pref.putBoolean("has_icon", false).commit();
		Activity activity = Robolectric.setupActivity(AppVersionActivity.class);
		await(() -> ((ViewGroup) activity.findViewById(R.id.dodol_apps_banner)).getChildCount() > 0);
		assertEquals("두돌 캘린더", text(activity, R.id.title));
	}

	@Test
	public void theUpdateButtonStaysOnScreenOnADeviceWithoutAStore() {
		Activity activity = Robolectric.setupActivity(AppVersionActivity.class);
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, as
		// on a device without a store.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.app_update_button).performClick();
		assertEquals(false, activity.isFinishing());
	}
}
