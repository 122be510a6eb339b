/*
 * Drives the channel, square and theme tabs from the start screen against the seeded portal. The
 * tests check row counts, detail texts, the intents handed to players and the back-navigation
 * between list levels. Taps that start a request are wrapped in offMainThread, and waitUntil then
 * polls until the screen or a toast shows the outcome. The care and comment steps need a stored
 * logged-in user first.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.model.CareUserInfo;
import com.ixriro.sxtv.service.UserService;

import org.junit.Test;

/** The channel, square and theme tabs, reached from the start screen. */
public class ChannelSquareThemeJobTest extends AppFlowBase {

	/** A tap on a row: the list builds the row and hands the click to its listener. */
	private static void tapRow(Activity tab, int listId, int position) {
		// The row is built straight from the adapter with no recycled view, since the list has no
		// laid-out children to click. The position is also passed as the row id.
		AdapterView<?> list = tab.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/**
	 * Counts the adapter's items, not visible children, so it works before any layout pass.
	 */
	private static int rows(Activity tab, int listId) {
		return ((AdapterView<?>) tab.findViewById(listId)).getAdapter().getCount();
	}

	private static int visibility(Activity tab, int id) {
		return tab.findViewById(id).getVisibility();
	}

	/** On screen: the view is in the tab and visible (a list screen shows once its rows arrive). */
	private static boolean shown(Activity tab, int id) {
		// A null view covers ids that are not in the layout the tab currently shows.
		View view = tab.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** A logged-in user taps the comment tag of a list's row: its comments arrive, then care. */
	private static void commentAndCare(Activity tab, int listId, int position, int comments) {
		// Without a stored user, the comment tag only shows the first-login toast, as
		// CommentJobTest checks.
		storeLoggedInUser("13900000003", "T");
		AdapterView<?> list = tab.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		offMainThread(() -> row.findViewById(R.id.commentnum_tag).performClick());
		// With zero comments, the screen shows the no-comment hint instead of a list, so each case
		// waits for a different signal.
		waitUntil(() -> comments == 0 ? shown(tab, R.id.tv_home_nocomment_content)
				: ((AdapterView<?>) tab.findViewById(R.id.lv_home_comment_allcontent)).getAdapter() != null);
		if (comments > 0) {
			assertEquals(comments, rows(tab, R.id.lv_home_comment_allcontent));
		}
		offMainThread(() -> click(tab, R.id.btn_home_care));
		// This toast text is the only sign that the care request came back successfully.
		waitUntil(() -> "关注成功".equals(toast()));
	}

	@Test
	public void channelLiveOnDemandAndCarousel() {
		Activity channel = openTab(R.id.btn_main_channel);
		// The seeded portal serves three live channels. Tapping row 1 fills the detail texts and a
		// two-row programme list.
		assertEquals(3, rows(channel, R.id.lv_zhiboVideoList));
		tapRow(channel, R.id.lv_zhiboVideoList, 1);
		assertEquals("名称:都市生活频道", text(channel, R.id.tv_livename));
		assertEquals("简介:城市生活资讯", text(channel, R.id.tv_live_desc));
		assertEquals(2, rows(channel, R.id.lv_programinfos));
		click(channel, R.id.rel_liveinfozone);
		// Tapping the info zone starts an activity whose data is that channel's stream URL.
		assertEquals("http://www.tvportal.example/live/2.m3u8",
				shadowOf(channel).getNextStartedActivity().getDataString());
		// The refresh button brings back the tab's own title from the detail view.
		click(channel, R.id.iv_main_refersh_button);
		assertEquals(channel.getString(R.string.tab_item_channel), title(channel));

		click(channel, R.id.tv_dianbo);
		assertEquals(3, rows(channel, R.id.gv_dianboVideoList));
		// The tap is off the main thread because loading the category's videos makes a request.
		// Row 2 has none, so the no-content hint appears.
		offMainThread(() -> tapRow(channel, R.id.gv_dianboVideoList, 2)); // 影视剧场 has no videos
		waitUntil(() -> shown(channel, R.id.tv_videolist_nocontent));
		click(channel, R.id.iv_main_refersh_button);
		tapRow(channel, R.id.gv_dianboVideoList, 0);
		assertEquals("新闻资讯", title(channel));
		waitUntil(() -> shown(channel, R.id.lv_videolist));
		assertEquals(2, rows(channel, R.id.lv_videolist));
		commentAndCare(channel, R.id.lv_videolist, 1, 1);
		// Return steps back one level, to the category's videos, not to the category grid.
		click(channel, R.id.btn_main_returnmain); // back to the category's videos
		waitUntil(() -> shown(channel, R.id.lv_videolist));
		tapRow(channel, R.id.lv_videolist, 1);
		Intent play = shadowOf(channel).getNextStartedActivity();
		assertEquals("http://www.tvportal.example/upload/video/1.mp4", play.getDataString());
		// Playback is started with both the video URL and the video/mp4 type set.
		assertEquals("video/mp4", play.getType());
		click(channel, R.id.iv_main_refersh_button);
		// Refresh from the video list shows the category grid again.
		assertEquals(View.VISIBLE, visibility(channel, R.id.gv_dianboVideoList));

		click(channel, R.id.tv_lunbo);
		// The carousel view has no content and only shows its hint.
		assertEquals(View.VISIBLE, visibility(channel, R.id.tv_nocontenthint));
	}

	@Test
	public void squareDetailCareAndPlay() {
		Activity square = openTab(R.id.btn_main_square);
		assertEquals(3, rows(square, R.id.lv_square_content));
		tapRow(square, R.id.lv_square_content, 2);
		assertEquals("西湖边的日落", title(square));
		assertEquals("小明", text(square, R.id.tv_video_author));
		assertEquals("等级: 4级", text(square, R.id.tv_video_author_degree));
		// Pressed before any user is stored, care only shows the first-login toast and sends
		// nothing.
		click(square, R.id.btn_video_care);
		assertEquals(square.getString(R.string.error_fristlogin), toast());
		storeLoggedInUser("13900000003", "T");
		offMainThread(() -> click(square, R.id.btn_video_care));
		waitUntil(() -> "关注成功".equals(toast()));
		click(square, R.id.iv_video_preview);
		Intent play = shadowOf(square).getNextStartedActivity();
		assertEquals("http://www.tvportal.example/upload/video/4.mp4", play.getDataString());
		assertEquals("video/mp4", play.getType());
		click(square, R.id.btn_main_returnmain);
		assertEquals(3, rows(square, R.id.lv_square_content));
		// Row 0 has no comments, so commentAndCare waits for the no-comment hint.
		commentAndCare(square, R.id.lv_square_content, 0, 0); // 雨后的街道 by 小红
		// Once the portal stops, the care reply carries no message, and the screen falls back to
		// the network error string.
		portal.stop(); // the network goes: the reply has no message to show
		click(square, R.id.btn_home_care);
		waitUntil(() -> square.getString(R.string.error_network_noeffect).equals(toast()));
	}

	@Test
	public void themeVideosDetailCarePlayAndReturn() {
		Activity theme = openTab(R.id.btn_main_theme);
		assertEquals(3, rows(theme, R.id.lv_theme_type));
		// Theme type 2 has no videos, so the no-content hint appears after the request.
		offMainThread(() -> tapRow(theme, R.id.lv_theme_type, 2)); // 公益行动 has no videos
		waitUntil(() -> shown(theme, R.id.tv_theme_nocontent));
		click(theme, R.id.btn_main_returnmain);
		tapRow(theme, R.id.lv_theme_type, 0);
		waitUntil(() -> shown(theme, R.id.lv_theme_content));
		assertEquals(1, rows(theme, R.id.lv_theme_content));
		tapRow(theme, R.id.lv_theme_content, 0);
		assertEquals("家常红烧肉做法", title(theme));
		assertEquals("小红", text(theme, R.id.tv_video_author));
		storeLoggedInUser("13900000003", "T");
		offMainThread(() -> click(theme, R.id.btn_video_care));
		// This checks the server instead of a toast: the loop reports true once any entry in
		// 13900000003's care list names 13900000002.
		waitUntil(() -> {
			boolean cared = false;
			for (CareUserInfo user : new UserService().getMyCareUser("13900000003")) {
				cared |= user.getCareUser().equals("13900000002");
			}
			return cared;
		});
		click(theme, R.id.iv_video_preview);
		assertEquals("http://www.tvportal.example/upload/video/7.mp4",
				shadowOf(theme).getNextStartedActivity().getDataString());

		// Return steps back up one level at a time: detail, then the theme's videos, then the
		// theme types.
		click(theme, R.id.btn_main_returnmain); // back to the theme's videos
		assertEquals("美食天下", title(theme));
		waitUntil(() -> shown(theme, R.id.lv_theme_content));
		assertEquals(1, rows(theme, R.id.lv_theme_content));
		AdapterView<?> videos = theme.findViewById(R.id.lv_theme_content);
		// The only video's comment tag opens its two comments. The logged-in user stored above is
		// still in place.
		offMainThread(() -> videos.getAdapter().getView(0, null, videos).findViewById(R.id.commentnum_tag).performClick());
		waitUntil(() -> ((AdapterView<?>) theme.findViewById(R.id.lv_home_comment_allcontent)).getAdapter() != null);
		assertEquals(2, rows(theme, R.id.lv_home_comment_allcontent));
		click(theme, R.id.btn_main_returnmain); // from the comments back to the theme's videos
		assertEquals("美食天下", title(theme));
		waitUntil(() -> shown(theme, R.id.lv_theme_content));
		assertEquals(1, rows(theme, R.id.lv_theme_content));
		click(theme, R.id.btn_main_returnmain); // back to the theme types
		assertEquals(3, rows(theme, R.id.lv_theme_type));
	}
}
