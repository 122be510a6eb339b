package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriro.sxtv.activity.HomeActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.model.VideoCommentInfo;
import com.ixriro.sxtv.service.WonderfulVideoWebService;
import com.ixriro.sxtv.widget.VideoCommentDialog;
import com.ixriro.sxtv.widget.VideoReplayDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 (comments screen), 5 (text comment) and 6 (VIP media reply), on video 4's comments. */
public class CommentJobTest extends AppFlowBase {

	private static final String VIDEO = "西湖边的日落";

	private HomeActivity openComments(String phone, String kind) {
		HomeActivity home = startHome();
		storeLoggedInUser(phone, kind);
		row(home, VIDEO).findViewById(R.id.tv_commentnum_tag).performClick();
		return home;
	}

	private static List<VideoCommentInfo> serverComments() {
		return new WonderfulVideoWebService().getVideoComment(1, 100, "and table_id=4", "", "");
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void commentsNeedLoginThenListCareAndReturn() {
		HomeActivity home = startHome();
		row(home, VIDEO).findViewById(R.id.tv_commentnum_tag).performClick();
		assertEquals(home.getString(R.string.error_fristlogin), ShadowToast.getTextOfLatestToast());
		storeLoggedInUser("13900000003", "T");
		row(home, VIDEO).findViewById(R.id.tv_commentnum_tag).performClick();
		assertEquals(VIDEO, ((TextView) home.findViewById(R.id.tv_home_comment_videoname)).getText());
		ListView comments = home.findViewById(R.id.lv_home_comment_allcontent);
		shadowOf(comments).populateItems();
		assertEquals(3, comments.getChildCount());
		int media = 0;
		for (int i = 0; i < 3; i++) {
			media += comments.getChildAt(i).findViewById(R.id.iv_comment_videoicon).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, media);
		home.findViewById(R.id.btn_home_care).performClick();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.btn_main_returnmain).performClick();
		assertEquals(4, ((ListView) home.findViewById(R.id.lv_home_content)).getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_main_camera).getVisibility());
	}

	@Test
	public void plainUserWritesTextComment() {
		HomeActivity home = openComments("13900000003", "T");
		home.findViewById(R.id.tv_home_comment_fabu).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VideoCommentDialog);
		dialog.findViewById(R.id.btn_videocomment_submit).performClick();
		assertEquals(home.getString(R.string.error_noname), ShadowToast.getTextOfLatestToast());
		EditText content = dialog.findViewById(R.id.et_videocomment_content);
		content.setText(String.join("", Collections.nCopies(141, "好")));
		assertEquals(140, content.length());
		assertEquals(home.getString(R.string.error_input_text_toolong), ShadowToast.getTextOfLatestToast());
		assertEquals("可以输入文字0个", text(dialog, R.id.tv_videocomment_content_length));
		content.setText("晚霞真好看");
		assertEquals("可以输入文字135个", text(dialog, R.id.tv_videocomment_content_length));
		dialog.findViewById(R.id.btn_videocomment_submit).performClick();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		List<VideoCommentInfo> comments = serverComments();
		assertEquals(4, comments.size());
		assertTrue(comments.stream().anyMatch(c -> c.getContent().equals("晚霞真好看")));
	}

	@Test
	public void vipRepliesWithGalleryPicture() throws Exception {
		MediaStoreStandIn.install();
		HomeActivity home = openComments("13900000002", "V");
		home.findViewById(R.id.tv_home_comment_fabu).performClick();
		choose(home.getString(R.string.menu_local_photo));
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File picture = file(home, "sunset.png", 0);
		handBack(home, pick, new Intent().setData(MediaStoreStandIn.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VideoReplayDialog);
		assertEquals("sunset.png", text(dialog, R.id.tv_commentreplay_filename));
		assertEquals(picture.getAbsolutePath(), text(dialog, R.id.tv_commentreplay_filepath));
		assertEquals("图片", text(dialog, R.id.tv_commentreplay_filetype));
		assertNotNull(((ImageView) dialog.findViewById(R.id.iv_replay_Thumbnail)).getDrawable());
		dialog.findViewById(R.id.btn_videoreplay_submit).performClick();
		assertEquals(home.getString(R.string.error_noname), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_videoreplay_content)).setText("同一个晚上");
		dialog.findViewById(R.id.btn_videoreplay_submit).performClick();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		VideoCommentInfo reply = serverComments().stream().filter(c -> c.getContent().equals("同一个晚上"))
				.findFirst().get();
		assertTrue(reply.getPicpath(), reply.getPicpath().endsWith(".png"));
	}

	@Test
	@Config(shadows = MediaStoreStandIn.InsertImage.class)
	public void galleryPickAfterCameraShotShowsThePickedFile() throws Exception {
		MediaStoreStandIn.install();
		HomeActivity home = openComments("13900000002", "V");
		home.findViewById(R.id.tv_home_comment_fabu).performClick();
		choose(home.getString(R.string.menu_take_photo));
		Intent shoot = shadowOf(home).getNextStartedActivityForResult().intent;
		File shot = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(file(home, "shot.png", 0).toPath(), shot.toPath());
		handBack(home, shoot, new Intent());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(shot.getName(), text(dialog, R.id.tv_commentreplay_filename));
		dialog.findViewById(R.id.btn_videoreplay_cancel).performClick();
		home.findViewById(R.id.tv_home_comment_fabu).performClick();
		choose(home.getString(R.string.menu_local_photo));
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		File picture = file(home, "sunset.png", 0);
		handBack(home, pick, new Intent().setData(MediaStoreStandIn.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture)));
		assertEquals("sunset.png", text(ShadowDialog.getLatestDialog(), R.id.tv_commentreplay_filename));
	}
}
