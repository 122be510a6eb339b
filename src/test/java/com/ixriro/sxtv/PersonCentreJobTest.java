package com.ixriro.sxtv;

import static com.ixriro.sxtv.LoginJobTest.logIn;
import static com.ixriro.sxtv.LoginJobTest.openPersonTab;
import static com.ixriro.sxtv.LoginJobTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriro.sxtv.activity.PersonActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.service.UserService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 to 19: the person centre, its rules, dialogs, cared users and avatar upload. */
public class PersonCentreJobTest extends PortalTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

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
		waitUntil(() -> avatarWidth(person) == 24);

		ListView uploads = person.findViewById(R.id.lv_personListContent);
		ListView cares = person.findViewById(R.id.lv_personListMyCare);
		assertEquals(3, uploads.getAdapter().getCount());
		View row = uploads.getAdapter().getView(0, null, uploads);
		assertEquals("[视频]家常红烧肉做法", text(row, R.id.tv_myupload_title));
		assertEquals("(2)", text(row, R.id.tv_myupload_item_commentnum));
		assertEquals("(25)", text(row, R.id.tv_myupload_item_sharednum));
		assertEquals(2, cares.getAdapter().getCount());
		click(person, R.id.tv_mycare);
		assertEquals(View.VISIBLE, cares.getVisibility());
		assertEquals(View.GONE, uploads.getVisibility());
		click(person, R.id.tv_myupload);
		assertEquals(View.VISIBLE, uploads.getVisibility());
		assertEquals(View.GONE, cares.getVisibility());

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
		click(person, R.id.iv_main_refersh_button);
		assertEquals(person.getString(R.string.personalCenter), title(person));
		click(person, R.id.btn_user_integral);
		assertEquals(person.getString(R.string.title_integralrule), title(person));
		assertEquals("用户注册成功    获取积分20分", text(rules.getAdapter().getView(0, null, rules), R.id.tv_rule_item));
	}

	@Test
	public void modifyNicknameChecksEmptyThenRenames() {
		PersonActivity person = openPersonTab("13900000001", "T");
		click(person, R.id.btn_ModifyNickName);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.getWindow().getDecorView(), R.id.btn_modifynick_submit);
		assertEquals(person.getString(R.string.error_noname), toast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_UserNewNickName)).setText("明明");
		click(dialog.getWindow().getDecorView(), R.id.btn_modifynick_submit);
		assertEquals("昵称修改成功", toast());
		assertFalse(dialog.isShowing());
		assertEquals("明明", text(person, R.id.tv_UserName));
		assertEquals("明明", new UserService().getUserInfo("13900000001").getName());
	}

	@Test
	public void modifyPasswordChecksEntriesThenChangesIt() {
		PersonActivity person = openPersonTab(null, null);
		logIn(person, "13900000003", "123456");
		click(person, R.id.btn_ModifyUserPasswd);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();
		click(window, R.id.btn_modifypasswd_submit);
		assertEquals(person.getString(R.string.error_nopasswd), toast());
		((EditText) dialog.findViewById(R.id.et_UserNewPasswd)).setText("abc123");
		((EditText) dialog.findViewById(R.id.et_UserNewSecondPasswd)).setText("abc124");
		click(window, R.id.btn_modifypasswd_submit);
		assertEquals(person.getString(R.string.error_passwdnosame), toast());
		((EditText) dialog.findViewById(R.id.et_UserNewSecondPasswd)).setText("abc123");
		click(window, R.id.btn_modifypasswd_submit);
		assertEquals("密码修改成功", toast());
		assertFalse(dialog.isShowing());
		assertTrue(new UserService().userLogin("13900000003", "abc123").startsWith("1|"));
	}

	@Test
	public void cancelCareRefreshesTheList() {
		PersonActivity person = openPersonTab("13900000001", "T");
		click(person, R.id.tv_mycare);
		ListView cares = person.findViewById(R.id.lv_personListMyCare);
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

	/** The media store: one picture, whose _data column holds its file; insert makes a new one. */
	public static class MediaStandIn extends ContentProvider {
		static File file;

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

		@Override
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
			cursor.addRow(new Object[] {file.getPath()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			file = new File(getContext().getCacheDir(), "inserted.jpg");
			return Uri.withAppendedPath(uri, "8");
		}
	}

	private static void copyPicture(File photo) throws Exception {
		try (InputStream in = PersonCentreJobTest.class.getResourceAsStream("/portalstub/files/images/pic1.png")) {
			Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		MediaStandIn.file = photo;
	}

	/** Opens the person centre with the media store stand-in holding a picture, and taps the avatar. */
	private static PersonActivity openWithPhoto(File photo) throws Exception {
		copyPicture(photo);
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		PersonActivity person = openPersonTab("13900000001", "T");
		click(person, R.id.iv_usericon);
		return person;
	}

	private static void uploadAndSeeNewAvatar(PersonActivity person) {
		assertEquals(person.getString(R.string.image_preview), title(person));
		assertEquals(View.VISIBLE, person.findViewById(R.id.lin_usericon_preview_zone).getVisibility());
		click(person, R.id.btn_usericon_upload);
		waitUntil(() -> person.getString(R.string.hint_usericon_upload_success).equals(toast()));
		assertEquals(32, avatarWidth(person));
		assertTrue(new UserService().getUserInfo("13900000001").getIcon().matches(".*/upload/face/13900000001_\\d+\\.png"));
	}

	@Test
	public void avatarFromLocalPhotoIsPreviewedAndUploaded() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		PersonActivity person = openWithPhoto(photo);
		click(person, R.id.iv_usericon_localphoto);
		Intent gallery = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals("image/*", gallery.getType());
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, picked);
		// The picture is gone from the store before the upload reads it: the upload fails.
		assertTrue(photo.delete());
		click(person, R.id.btn_usericon_upload);
		waitUntil(() -> person.getString(R.string.hint_usericon_upload_fail).equals(toast()));
		assertTrue(new UserService().getUserInfo("13900000001").getIcon().endsWith("/images/face1.png"));

		copyPicture(photo);
		click(person, R.id.iv_usericon);
		click(person, R.id.iv_usericon_localphoto);
		shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, picked);
		uploadAndSeeNewAvatar(person);
	}

	/** Robolectric's ImageDecoder lacks SDK 35's file-descriptor entry that insertImage reaches. */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
			return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], src);
		}
	}

	@Test
	@Config(shadows = FileImageDecoder.class)
	public void avatarFromCameraIsPreviewedAndUploaded() throws Exception {
		PersonActivity person = openWithPhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(person, R.id.iv_usericon_takephoto);
		assertEquals(person.getString(R.string.error_no_sdcard), toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(person, R.id.iv_usericon_takephoto);
		Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(MediaStandIn.file.toPath(), new File(output.getPath()).toPath());
		// The stand-in's file streams cannot be closed under Java 17 (FileDescriptor is not opened to Robolectric).
		shadowOf(person.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/8"),
				new FileOutputStream(new File(person.getCacheDir(), "inserted.jpg")));
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, new Intent());
		uploadAndSeeNewAvatar(person);
	}
}
