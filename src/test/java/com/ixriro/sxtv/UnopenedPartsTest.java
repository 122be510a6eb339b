/*
 * Builds public classes that no screen reaches and checks what they show and what the portal
 * records. These are the share and terms dialogs, MemberCenterActivity, the two adapters, and
 * several service calls, each hosted in a bare Activity where it needs one. Service results are
 * checked by calling the same service again or by reading back the local cache. Each test
 * therefore relies on the portal data set up for the run.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriro.sxtv.activity.MemberCenterActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.adapter.ImageAdapter;
import com.ixriro.sxtv.adapter.ListItemAdapter;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.MyChannelInfo;
import com.ixriro.sxtv.model.MyUploadVideoInfo;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.ChannelService;
import com.ixriro.sxtv.service.DBManger;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;
import com.ixriro.sxtv.widget.UserTermDialog;
import com.ixriro.sxtv.widget.VideoSharedDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The public parts that no screen opens, each opened the way a caller would. */
public class UnopenedPartsTest extends AppFlowBase {

	/**
	 * Asks for page 1 of up to ten wonderful videos with an extra condition that selects id 4, and
	 * returns the first row's share count.
	 */
	private static int sharesOfVideo4() {
		List<VideoInfo> rows = new WonderfulVideoWebService().getWondefulVideos(1, 10, "and id =4", "", "");
		return rows.get(0).getSharedNumber();
	}

	@Test
	public void videoSharedDialogRefusesEmptyTextThenSharesTheVideo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The count is read first, so the check below is relative and does not depend on earlier
		// shares.
		int before = sharesOfVideo4();
		VideoSharedDialog dialog = new VideoSharedDialog(activity);
		dialog.setUserphone("13900000001");
		dialog.setVideoid(4);
		dialog.show();
		dialog.findViewById(R.id.btn_videoshare_submit).performClick();
		// Empty share text is refused with the same error string the nickname dialog uses.
		assertEquals(activity.getString(R.string.error_noname), toast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_videoshare_content)).setText("好看");
		// Two typed characters leave 138 in the counter, so the counter starts from 140.
		assertEquals("可以输入文字138个", text(dialog, R.id.tv_videoshare_content_length));
		dialog.findViewById(R.id.btn_videoshare_submit).performClick();
		assertEquals(activity.getString(R.string.hint_share_success), toast());
		assertFalse(dialog.isShowing());
		// A successful share adds exactly one to the video's count.
		assertEquals(before + 1, sharesOfVideo4());
	}

	@Test
	public void userTermDialogShowsTheTermsAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserTermDialog dialog = new UserTermDialog(activity);
		dialog.show();
		assertEquals(activity.getString(R.string.hint_userterm), text(dialog, R.id.tv_userterm_content));
		dialog.findViewById(R.id.btn_userterm_submit).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void memberCenterStartsFromTheManifestOnThePersonLayout() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent(caller, MemberCenterActivity.class);
		// resolveActivity returning a match shows the manifest declares the activity, so an intent
		// from a caller can start it.
		assertNotNull(caller.getPackageManager().resolveActivity(intent, 0));
		MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup().get();
		// Both ids belong to the person layout, which shows that layout was inflated.
		assertNotNull(member.findViewById(R.id.rel_person_main_zone));
		assertNotNull(member.findViewById(R.id.iv_main_camera_img));
	}

	@Test
	public void adaptersGiveRowsFromTheArrayAndTheDrawables() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout parent = new LinearLayout(activity);
		String[] replay = activity.getResources().getStringArray(R.array.video_replay);
		// ListItemAdapter gets its count from the caller. Its rows show the video_replay strings
		// by position, so row 3's text equals entry 3.
		ListItemAdapter items = new ListItemAdapter(activity, replay.length);
		assertEquals(4, items.getCount());
		assertEquals(replay[3], ((TextView) items.getView(3, null, parent)).getText().toString());

		ImageAdapter images = new ImageAdapter(activity, new Integer[] {R.drawable.home, R.drawable.me});
		// Two drawables give a count of 200, not 2. Position 5 maps to 5 mod 2 = 1, the second
		// drawable.
		assertEquals(200, images.getCount());
		assertEquals(R.drawable.me, images.getItem(5));
		ImageView row = (ImageView) images.getView(5, null, parent);
		assertNotNull(((BitmapDrawable) row.getDrawable()).getBitmap());
	}

	@Test
	public void myLiveChannelsAreTheCustomOnes() {
		List<MyChannelInfo> mine = new ChannelService().getMyLiveChannels();
		assertEquals(2, mine.size());
		// Only the custom channels come back, ids 1 and 3 in that order, and their icon paths are
		// made absolute with WEBURL.
		assertEquals(1, mine.get(0).getId());
		assertEquals(3, mine.get(1).getId());
		assertEquals(SystemConast.WEBURL + "/images/icon3.png", mine.get(1).getIcon());
	}

	@Test
	public void forgottenPasswordAnswersKnownAndUnknownPhones() {
		UserService users = new UserService();
		// The reply starts with "1|" for a known phone and "0|" for an unknown one.
		assertTrue(users.getUserFrogetPassword("13900000001").startsWith("1|"));
		assertTrue(users.getUserFrogetPassword("13999999999").startsWith("0|"));
	}

	@Test
	public void cachedUploadsReadBackWithTheirFields() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MyUploadVideoInfo> uploads = new UserService().getMyUploadVideos("13900000001");
		assertEquals(3, uploads.size());
		DBManger db = new DBManger(activity);
		// The rows are written to the cache and read back; the reads are compared by index, so the
		// order must survive the round trip.
		db.addMyUploadVideos(uploads);
		List<MyUploadVideoInfo> cached = db.getMyUploadVideos();
		db.closedb();
		assertEquals(uploads.size(), cached.size());
		for (int i = 0; i < uploads.size(); i++) {
			MyUploadVideoInfo a = uploads.get(i);
			MyUploadVideoInfo b = cached.get(i);
			// Both arrays list the same eighteen getters in the same order, and the index in the
			// message names the field that differs.
			String[] want = {a.getId(), a.getTitle(), a.getUploadTime(), a.getIcon(), a.getPlayNum(),
					a.getShareNum(), a.getTotalGrade(), a.getGradeNum(), a.getCommentNum(), a.getStatus(),
					a.getUsertype(), a.getAuthor(), a.getUserPhone(), a.getSortCode(), a.getFiletype(),
					a.getVideourl(), a.getInfoSummary(), a.getInfoContent()};
			String[] got = {b.getId(), b.getTitle(), b.getUploadTime(), b.getIcon(), b.getPlayNum(),
					b.getShareNum(), b.getTotalGrade(), b.getGradeNum(), b.getCommentNum(), b.getStatus(),
					b.getUsertype(), b.getAuthor(), b.getUserPhone(), b.getSortCode(), b.getFiletype(),
					b.getVideourl(), b.getInfoSummary(), b.getInfoContent()};
			for (int f = 0; f < want.length; f++) {
				// Requiring a non-null source value stops the comparison from passing on two
				// nulls.
				assertNotNull("row " + i + " field " + f, want[f]);
				assertEquals("row " + i + " field " + f, want[f], got[f]);
			}
		}
	}
}
