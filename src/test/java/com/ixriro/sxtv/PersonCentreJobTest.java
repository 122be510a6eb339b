/*
 * Drives the person centre against portal data. It covers user facts, the grade and integral
 * rules, the upload and care lists and their local cache table, the nickname and password dialogs,
 * cancelling a care, and picking an avatar from the gallery or the camera, then previewing and
 * uploading it. Results are checked on screen and again through UserService or the local SQLite
 * file, so an assert passes only if the screen's action reached the service. The avatar tests
 * register MediaStoreStandIn's provider and shadow before opening the tab. They tell pictures
 * apart by bitmap width: 24 for the account's existing avatar and 32 after an upload.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixriro.sxtv.activity.PersonActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.service.UserService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The person centre, its rules, dialogs, cared users and avatar upload. */
public class PersonCentreJobTest extends AppFlowBase {

	/**
	 * Reads the width of the bitmap shown as the avatar, which the tests use to tell which picture
	 * is on screen.
	 */
	private static int avatarWidth(PersonActivity person) {
		return ((BitmapDrawable) ((ImageView) person.findViewById(R.id.iv_usericon)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void personCentreShowsUserFactsListsAndCachesUploads() {
		PersonActivity person = openPersonTab(null, null);
		// Logged out: the tab shows the login form, not the centre.
		assertEquals(person.getString(R.string.tab_title_userlogin), title(person));
		logIn(person, "13900000002", "123456");
		assertEquals("小红", text(person, R.id.tv_UserName));
		assertEquals("2024-02-20 14:05:00", text(person, R.id.tv_RegTime));
		assertEquals(new UserService().getUserInfo("13900000002").getLastlogintime(), text(person, R.id.tv_LastLoginTime));
		assertEquals("等级 3", text(person, R.id.btn_user_grade));
		assertEquals("积分 860", text(person, R.id.btn_user_integral));
		assertEquals(View.VISIBLE, person.findViewById(R.id.iv_UserType).getVisibility());
		// The avatar arrives in the background, so the test polls until the expected width shows.
		waitUntil(() -> avatarWidth(person) == 24);

		ListView uploads = person.findViewById(R.id.lv_personListContent);
		ListView cares = person.findViewById(R.id.lv_personListMyCare);
		assertEquals(3, uploads.getAdapter().getCount());
		// getView with a null convert view builds a fresh row for that position, so its fields can
		// be read without laying out the list.
		View row = uploads.getAdapter().getView(0, null, uploads);
		assertEquals("[视频]家常红烧肉做法", text(row, R.id.tv_myupload_title));
		assertEquals("(2)", text(row, R.id.tv_myupload_item_commentnum));
		assertEquals("(25)", text(row, R.id.tv_myupload_item_sharednum));
		assertEquals(2, cares.getAdapter().getCount());
		// Tapping the care tab shows that list and hides the uploads; tapping the upload tab
		// reverses it.
		click(person, R.id.tv_mycare);
		assertEquals(View.VISIBLE, cares.getVisibility());
		assertEquals(View.GONE, uploads.getVisibility());
		click(person, R.id.tv_myupload);
		assertEquals(View.VISIBLE, uploads.getVisibility());
		assertEquals(View.GONE, cares.getVisibility());

		// Reading the database file directly shows the uploads were cached when the centre opened.
		// Ordering by id fixes which title comes first.
		Cursor c = SQLiteDatabase.openDatabase(person.getDatabasePath(SystemConast.DBNAME).getPath(), null, 0)
				.rawQuery("select title from uploadvideos order by id", null);
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("街头小吃", c.getString(0));
	}

	@Test
	public void gradeAndIntegralRulesComeFromTheService() {
		PersonActivity person = openPersonTab("13900000001", "T");
		// The rules load in the background; the button does nothing until they are there.
		waitUntil(() -> {
			click(person, R.id.btn_user_grade);
			return person.getString(R.string.title_graderule).equals(title(person));
		});
		ListView rules = person.findViewById(R.id.lv_rules);
		assertEquals(4, rules.getAdapter().getCount());
		assertEquals("2星级  积分大于100分 少于500分", text(rules.getAdapter().getView(1, null, rules), R.id.tv_rule_item));
		// The refresh button on a rules page brings back the centre title.
		click(person, R.id.iv_main_refersh_button);
		assertEquals(person.getString(R.string.personalCenter), title(person));
		click(person, R.id.btn_user_integral);
		assertEquals(person.getString(R.string.title_integralrule), title(person));
		// The integral rules replace the grade rules in the same list view, so the adapter is read
		// again for row 0.
		assertEquals("用户注册成功    获取积分20分", text(rules.getAdapter().getView(0, null, rules), R.id.tv_rule_item));
	}

	@Test
	public void modifyNicknameChecksEmptyThenRenames() {
		PersonActivity person = openPersonTab("13900000001", "T");
		click(person, R.id.btn_ModifyNickName);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty submit shows the no-name error and leaves the dialog open.
		click(dialog, R.id.btn_modifynick_submit);
		assertEquals(person.getString(R.string.error_noname), toast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_UserNewNickName)).setText("明明");
		click(dialog, R.id.btn_modifynick_submit);
		assertEquals("昵称修改成功", toast());
		assertFalse(dialog.isShowing());
		assertEquals("明明", text(person, R.id.tv_UserName));
		// The service read confirms the new name reached the portal, not only the label.
		assertEquals("明明", new UserService().getUserInfo("13900000001").getName());
	}

	@Test
	public void modifyPasswordChecksEntriesThenChangesIt() {
		PersonActivity person = openPersonTab(null, null);
		logIn(person, "13900000003", "123456");
		click(person, R.id.btn_ModifyUserPasswd);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog, R.id.btn_modifypasswd_submit);
		// Empty passwords are refused before the two entries are compared.
		assertEquals(person.getString(R.string.error_nopasswd), toast());
		((EditText) dialog.findViewById(R.id.et_UserNewPasswd)).setText("abc123");
		((EditText) dialog.findViewById(R.id.et_UserNewSecondPasswd)).setText("abc124");
		click(dialog, R.id.btn_modifypasswd_submit);
		assertEquals(person.getString(R.string.error_passwdnosame), toast());
		((EditText) dialog.findViewById(R.id.et_UserNewSecondPasswd)).setText("abc123");
		click(dialog, R.id.btn_modifypasswd_submit);
		assertEquals("密码修改成功", toast());
		assertFalse(dialog.isShowing());
		// A "1|" prefix on the login reply is read as success, so logging in with the new password
		// proves the change was stored.
		assertTrue(new UserService().userLogin("13900000003", "abc123").startsWith("1|"));
	}

	@Test
	public void cancelCareRefreshesTheList() {
		PersonActivity person = openPersonTab("13900000001", "T");
		click(person, R.id.tv_mycare);
		ListView cares = person.findViewById(R.id.lv_personListMyCare);
		// This account has one cared user, while the account in the first test has two.
		assertEquals(1, cares.getAdapter().getCount());
		View row = cares.getAdapter().getView(0, null, cares);
		assertEquals("小红", text(row, R.id.tv_mycare_author));
		click(row, R.id.btn_video_cancelcare);
		assertEquals("已取消关注", toast());
		assertEquals(0, cares.getAdapter().getCount());
		// A second tap on the stale row: the service says there is no such care.
		click(row, R.id.btn_video_cancelcare);
		assertEquals("您没有关注该用户", toast());
	}

	/** Opens the person centre with the media store stand-in in place, and taps the avatar. */
	private static PersonActivity openAvatarChoice() {
		// install empties the row map and registers the provider for the media store authority, so
		// each avatar test starts with no rows.
		MediaStoreStandIn.install();
		PersonActivity person = openPersonTab("13900000001", "T");
		click(person, R.id.iv_usericon);
		return person;
	}

	private static void uploadAndSeeNewAvatar(PersonActivity person) {
		assertEquals(person.getString(R.string.image_preview), title(person));
		assertEquals(View.VISIBLE, person.findViewById(R.id.lin_usericon_preview_zone).getVisibility());
		// The upload runs off the main thread, so the test waits for the success toast.
		click(person, R.id.btn_usericon_upload);
		waitUntil(() -> person.getString(R.string.hint_usericon_upload_success).equals(toast()));
		assertEquals(32, avatarWidth(person));
		// The stored icon path must hold the phone and a run of digits before ".png". The digits
		// vary between runs, so a pattern is used instead of a fixed string.
		assertTrue(new UserService().getUserInfo("13900000001").getIcon().matches(".*/upload/face/13900000001_\\d+\\.png"));
	}

	@Test
	public void avatarFromLocalPhotoIsPreviewedAndUploaded() throws Exception {
		PersonActivity person = openAvatarChoice();
		File photo = file(person, "photo.png", 0);
		click(person, R.id.iv_usericon_localphoto);
		Intent gallery = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals("image/*", gallery.getType());
		// The result carries a content URI whose row points at the photo file, the way a gallery
		// hands a pick back.
		Intent picked = new Intent().setData(MediaStoreStandIn.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
		shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, picked);
		// The picture is gone from the store before the upload reads it: the upload fails.
		assertTrue(photo.delete());
		click(person, R.id.btn_usericon_upload);
		waitUntil(() -> person.getString(R.string.hint_usericon_upload_fail).equals(toast()));
		assertTrue(new UserService().getUserInfo("13900000001").getIcon().endsWith("/images/face1.png"));

		// Writing the same path again makes the existing row readable, so the same picked intent
		// now uploads.
		file(person, "photo.png", 0);
		click(person, R.id.iv_usericon);
		click(person, R.id.iv_usericon_localphoto);
		shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, picked);
		uploadAndSeeNewAvatar(person);

		// Its row is gone from the store too: the picture cannot be read, and the upload fails.
		person.getContentResolver().delete(picked.getData(), null, null);
		click(person, R.id.iv_usericon);
		click(person, R.id.iv_usericon_localphoto);
		shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, picked);
		click(person, R.id.btn_usericon_upload);
		waitUntil(() -> person.getString(R.string.hint_usericon_upload_fail).equals(toast()));
	}

	/**
	 * InsertImage makes insertImage copy the file at the given path into a new media row and
	 * return that row's URI.
	 */
	@Test
	@Config(shadows = MediaStoreStandIn.InsertImage.class)
	public void avatarFromCameraIsPreviewedAndUploaded() throws Exception {
		PersonActivity person = openAvatarChoice();
		// With storage removed, take-photo shows the no-sdcard toast instead of starting the
		// camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(person, R.id.iv_usericon_takephoto);
		assertEquals(person.getString(R.string.error_no_sdcard), toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(person, R.id.iv_usericon_takephoto);
		Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent's EXTRA_OUTPUT names the file the app reads afterwards. The photo is
		// copied there as a camera would write it, so the empty result intent is enough.
		Files.copy(file(person, "photo.png", 0).toPath(), new File(output.getPath()).toPath());
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, new Intent());
		uploadAndSeeNewAvatar(person);
	}
}
