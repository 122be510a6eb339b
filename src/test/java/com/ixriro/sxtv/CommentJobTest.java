/*
 * Runs the comment flows on one seeded home-list video. It covers the login requirement, the
 * comment list with care, a plain user's text comment with its length limit, a V user's reply with
 * a gallery picture or camera shot, and a reply sent after the portal stops. Each test starts from
 * the start screen. The stored user's type decides what publishing opens: a text dialog for "T" or
 * a photo menu for "V".
 */
package com.ixriro.sxtv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.ixriro.sxtv.activity.HomeActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.model.VideoCommentInfo;
import com.ixriro.sxtv.service.WonderfulVideoWebService;
import com.ixriro.sxtv.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The comments screen, the text comment and the VIP media reply, on video 4's comments. */
public class CommentJobTest extends AppFlowBase {

	/**
	 * Set by startHome in each test. tapCommentTag and picture rely on it.
	 */
	private HomeActivity home;

	private void tapCommentTag() {
		row(home, "西湖边的日落").findViewById(R.id.tv_commentnum_tag).performClick();
	}

	/**
	 * Order matters: the user must be stored before the tag is tapped, or only the login toast
	 * appears.
	 */
	private void openComments(String phone, String kind) {
		home = startHome();
		storeLoggedInUser(phone, kind);
		tapCommentTag();
		home.findViewById(R.id.tv_home_comment_fabu).performClick();
	}

	/**
	 * Reads back up to 100 comments of page 1, filtered to the video with id 4, to confirm what
	 * the server stored.
	 */
	private static List<VideoCommentInfo> serverComments() {
		return new WonderfulVideoWebService().getVideoComment(1, 100, "and table_id=4", "", "");
	}

	/**
	 * Copies the seeded PNG into the app's files directory and registers it with MediaStoreStandIn
	 * under the image content URI. The returned Uri is what a gallery would hand back.
	 */
	private Uri picture(String name) throws Exception {
		return MediaStoreStandIn.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(home, name, 0));
	}

	@Test
	public void commentsNeedLoginThenListCareAndReturn() {
		home = startHome();
		tapCommentTag();
		// With no user stored, the tag is refused on the main thread, so no request is made.
		assertEquals(home.getString(R.string.error_fristlogin), toast());
		storeLoggedInUser("13900000003", "T");
		offMainThread(this::tapCommentTag);
		ListView comments = home.findViewById(R.id.lv_home_comment_allcontent);
		waitUntil(() -> comments.getAdapter() != null);
		shadowOf(comments).populateItems();
		assertEquals(3, comments.getChildCount());
		int media = 0;
		for (int i = 0; i < 3; i++) {
			media += comments.getChildAt(i).findViewById(R.id.iv_comment_videoicon).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		// Of the three seeded comments, exactly one shows the media icon.
		assertEquals(1, media);
		offMainThread(() -> home.findViewById(R.id.btn_home_care).performClick());
		waitUntil(() -> "关注成功".equals(toast()));
		portal.stop(); // the network goes: the reply has no message to show
		home.findViewById(R.id.btn_home_care).performClick();
		waitUntil(() -> home.getString(R.string.error_network_noeffect).equals(toast()));
		home.findViewById(R.id.btn_main_returnmain).performClick();
		// Returning from the comments shows the home list's four rows again.
		assertEquals(4, ((ListView) home.findViewById(R.id.lv_home_content)).getAdapter().getCount());
	}

	@Test
	public void plainUserWritesTextComment() {
		openComments("13900000003", "T");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VideoCommentDialog);
		dialog.findViewById(R.id.btn_videocomment_submit).performClick();
		// An empty comment is refused with the no-name error before anything is sent.
		assertEquals(home.getString(R.string.error_noname), toast());
		EditText content = dialog.findViewById(R.id.et_videocomment_content);
		content.setText(String.join("", Collections.nCopies(141, "好")));
		// The field keeps only 140 of the 141 characters and shows the too-long toast.
		assertEquals(140, content.length());
		assertEquals(home.getString(R.string.error_input_text_toolong), toast());
		content.setText("晚霞真好看");
		// The counter shows the characters left: 140 minus 5 gives 135.
		assertEquals("可以输入文字135个", text(dialog, R.id.tv_videocomment_content_length));
		offMainThread(() -> dialog.findViewById(R.id.btn_videocomment_submit).performClick());
		waitUntil(() -> !dialog.isShowing());
		assertEquals("评论成功", toast());
		assertTrue(serverComments().stream().anyMatch(c -> c.getContent().equals("晚霞真好看")));
	}

	@Test
	public void vipRepliesWithGalleryPicture() throws Exception {
		MediaStoreStandIn.install();
		openComments("13900000002", "V");
		choose(home.getString(R.string.menu_local_photo));
		Uri picture = picture("sunset.png");
		assertEquals("image/*", handBack(home, new Intent().setData(picture)).getType());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("sunset.png", text(dialog, R.id.tv_commentreplay_filename));
		assertTrue(text(dialog, R.id.tv_commentreplay_filepath).endsWith("/sunset.png"));
		assertEquals("图片", text(dialog, R.id.tv_commentreplay_filetype));
		assertNotNull(((ImageView) dialog.findViewById(R.id.iv_replay_Thumbnail)).getDrawable());
		dialog.findViewById(R.id.btn_videoreplay_submit).performClick();
		// Even with a picture attached, an empty reply text is refused.
		assertEquals(home.getString(R.string.error_noname), toast());
		((EditText) dialog.findViewById(R.id.et_videoreplay_content)).setText("同一个晚上");
		offMainThread(() -> dialog.findViewById(R.id.btn_videoreplay_submit).performClick());
		waitUntil(() -> !dialog.isShowing());
		assertEquals("评论成功", toast());
		VideoCommentInfo reply = serverComments().stream().filter(c -> c.getContent().equals("同一个晚上"))
				.findFirst().get();
		// The server stores its own path for the uploaded picture, so only the extension is
		// checked. The path is the failure message.
		assertTrue(reply.getPicpath(), reply.getPicpath().endsWith(".png"));
	}

	@Test
	public void replyThatCannotBeSentShowsTheNetworkError() throws Exception {
		MediaStoreStandIn.install();
		openComments("13900000002", "V");
		choose(home.getString(R.string.menu_local_photo));
		handBack(home, new Intent().setData(picture("sunset.png")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_videoreplay_content)).setText("同一个晚上");
		portal.stop();
		dialog.findViewById(R.id.btn_videoreplay_submit).performClick();
		waitUntil(() -> !dialog.isShowing());
		// A failed upload still closes the dialog and then shows the network error toast.
		assertEquals(home.getString(R.string.error_network_noeffect), toast());
	}

	@Test
	@Config(shadows = MediaStoreStandIn.InsertImage.class)
	public void galleryPickAfterCameraShotShowsThePickedFile() throws Exception {
		MediaStoreStandIn.install();
		openComments("13900000002", "V");
		choose(home.getString(R.string.menu_take_photo));
		// peek keeps the request queued, so handBack can still take it.
		Intent shoot = shadowOf(home).peekNextStartedActivityForResult().intent;
		// The camera is asked to write to EXTRA_OUTPUT, so placing a PNG there stands in for the
		// shot.
		File shot = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(file(home, "shot.png", 0).toPath(), shot.toPath());
		// A camera result carries no data. The dialog finds the shot by the output path it asked
		// for.
		handBack(home, new Intent());
		assertEquals(shot.getName(), text(ShadowDialog.getLatestDialog(), R.id.tv_commentreplay_filename));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_videoreplay_cancel).performClick();
		home.findViewById(R.id.tv_home_comment_fabu).performClick();
		choose(home.getString(R.string.menu_local_photo));
		handBack(home, new Intent().setData(picture("sunset.png")));
		// A gallery pick made after a camera shot shows the picked file, not the earlier shot.
		assertEquals("sunset.png", text(ShadowDialog.getLatestDialog(), R.id.tv_commentreplay_filename));
	}
}
