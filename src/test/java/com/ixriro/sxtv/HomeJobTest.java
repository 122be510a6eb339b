/*
 * Drives the home tab of the running app. The ad gallery takes its entries from the
 * comma-separated file list saved in preferences and turns on its own. A click on a recommended
 * row launches a video viewer. The share tag builds an SMS intent, but only once a login is
 * stored. adThreads finds the ad-turning thread by its stack frames, so the test can check two
 * things: rebuilding home reuses that thread, and destroying the main activity lets it end.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.ixriro.sxtv.activity.HomeActivity;
import com.ixriro.sxtv.activity.MainActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Home (ads, recommended videos, play) and sharing by SMS. */
public class HomeJobTest extends AppFlowBase {

	/**
	 * Both the played row's intent and the SMS body carry this address, and the asserts compare
	 * whole strings, so it must match what the portal serves for that row.
	 */
	private static final String URL = SystemConast.WEBURL + "/upload/video/4.mp4";

	/** The threads turning a home screen's ads. */
	private static long adThreads() {
		// Counts the live threads whose stack holds a frame of a nested or anonymous class of
		// HomeActivity, which is any class name starting with "HomeActivity$". Other threads, the
		// test thread among them, only count while they run such code.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(HomeActivity.class.getName() + "$"))).count();
	}

	@Test
	public void adsTurnRecommendedListedRowPlays() {
		HomeActivity home = startHome();
		Gallery ads = home.findViewById(R.id.gy_home_adv);
		String[] files = home.getSharedPreferences(SystemConast.USERINFO_SPFILE, 0)
				.getString(SystemConast.SP_ADV_IMAGES, "").split(",");
		assertEquals(files[1], ads.getAdapter().getItem(1));
		assertEquals(0, ads.getSelectedItemPosition());
		// The gallery starts at 0 and nothing in the test moves it. Waiting for a position above 0
		// therefore proves the ads turn by themselves.
		waitUntil(() -> ads.getSelectedItemPosition() > 0);
		ListView list = home.findViewById(R.id.lv_home_content);
		assertEquals(4, list.getAdapter().getCount());
		View row = row(home, "西湖边的日落");
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(URL, play.getDataString());

		// Home built again (from a comment screen's return): the same one thread turns the ads
		long turning = adThreads();
		// The comment tag opens a screen that needs a login, so a user is stored first. The return
		// button then builds home again.
		storeLoggedInUser("13900000003", "T");
		row.findViewById(R.id.tv_commentnum_tag).performClick();
		home.findViewById(R.id.btn_main_returnmain).performClick();
		// An unchanged count means the rebuild started no second turning thread.
		assertEquals(turning, adThreads());
		int shown = ads.getSelectedItemPosition();
		// The gallery is looked up again because the rebuild may have replaced the view. Waiting
		// for it to pass the last shown position proves the turning continues on the new one.
		Gallery rebuilt = home.findViewById(R.id.gy_home_adv);
		waitUntil(() -> rebuilt.getSelectedItemPosition() > shown);
		main.pause().stop().destroy();
		// Destroying main must end exactly one turning thread, which brings the count back to one
		// below the earlier figure.
		waitUntil(() -> adThreads() == turning - 1);
	}

	@Test
	public void adGalleryShowsWhenADownloadedAdIsGone() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as the phone, no picture from no file
		Intent start = runStart();
		String[] files = RuntimeEnvironment.getApplication().getSharedPreferences(SystemConast.USERINFO_SPFILE, 0)
				.getString(SystemConast.SP_ADV_IMAGES, "").split(",");
		assertTrue(new File(files[1]).delete()); // the phone's cache was cleared
		main = Robolectric.buildActivity(MainActivity.class, start).setup();
		Gallery ads = main.get().getCurrentActivity().findViewById(R.id.gy_home_adv);
		assertNotNull(ads.getAdapter().getView(1, null, ads));
	}

	@Test
	public void shareNeedsLoginThenOpensSmsComposer() {
		HomeActivity home = startHome();
		row(home, "西湖边的日落").findViewById(R.id.tv_sharednum_tag).performClick();
		assertEquals(home.getString(R.string.error_fristlogin), toast());
		assertNull(shadowOf(home).getNextStartedActivity());
		storeLoggedInUser("13900000003", "T");
		row(home, "西湖边的日落").findViewById(R.id.tv_sharednum_tag).performClick();
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("<西湖边的日落>") && body.endsWith(URL));
	}
}
