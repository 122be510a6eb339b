/*
 * Drives HomeActivity through the upload flow as a user would: clicks and long clicks on the photo
 * and camera views, a chosen menu entry, a result handed back for the intent the activity started,
 * then the upload form's fields and buttons. Each check reads what the user sees: the toast text,
 * the title bar and the submit button's visibility. The first test also asks UserService whether
 * the upload is stored under the user's phone. The portal and helpers come from AppFlowBase, and
 * the second test stops that portal partway so its last pass fails.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ixriro.sxtv.activity.HomeActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.service.UserService;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** Upload from the photo and camera buttons, and the size limit it rests on. */
public class UploadJobTest extends AppFlowBase {

	@Test
	public void uploadNeedsLoginThenPicksFillsAndSubmits() throws Exception {
		MediaStoreStandIn.install();
		HomeActivity home = startHome();
		// the phone stays stored after an exit, with status 0: logged out
		home.getSharedPreferences(SystemConast.USERINFO_SPFILE, 0).edit()
				.putString(SystemConast.SP_USERPHONE, "13900000001").commit();
		View photo = home.findViewById(R.id.iv_main_photo);
		photo.performClick();
		// A click without a login gives only the first-login toast, and a long click returning
		// false shows that no menu is offered either.
		assertEquals(home.getString(R.string.error_fristlogin), toast());
		assertFalse(photo.performLongClick());
		storeLoggedInUser("13900000001", "T");
		photo.performClick();
		photo.performLongClick();
		choose(home.getString(R.string.menu_local_photo));
		Intent pick = handBack(home, new Intent().setData(
				MediaStoreStandIn.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(home, "lake.png", 0))));
		// handBack returns the intent the activity launched, so its type shows that the
		// local-photo entry asked for any image.
		assertEquals("image/*", pick.getType());
		assertEquals(home.getString(R.string.title_file_upload), home.tv_main_title.getText());
		Spinner types = home.findViewById(R.id.spin_upload_type_item);
		assertEquals("旅游见闻", types.getAdapter().getItem(1));
		types.setSelection(1);
		home.findViewById(R.id.btn_upload_submit).performClick();
		// A type is chosen but the title is still empty, so the submit is refused with the
		// empty-title hint.
		assertEquals(home.getString(R.string.hint_upload_title_null), toast());
		((EditText) home.findViewById(R.id.et_upload_title)).setText("湖边");
		((EditText) home.findViewById(R.id.et_upload_content)).setText("周末的湖边");
		home.findViewById(R.id.btn_upload_submit).performClick();
		// The title returns to home before the upload ends, so the success toast has to be awaited
		// rather than read at once.
		assertEquals(home.getString(R.string.title_home), home.tv_main_title.getText());
		String success = home.getString(R.string.hint_image_upload_success);
		waitUntil(() -> success.equals(toast()));
		// This reads the uploads back through UserService by phone, so it checks the stored title
		// and the sort code of spinner entry 1.
		assertTrue(new UserService().getMyUploadVideos("13900000001").stream()
				.anyMatch(v -> v.getTitle().equals("湖边") && v.getSortCode().equals("theme_lvyou")));
	}

	@Test
	public void pictureWithoutThumbnailUploadsAndAFailedUploadSaysSo() throws Exception {
		MediaStoreStandIn.install();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // the phone cannot read a broken picture
		HomeActivity home = startHome();
		storeLoggedInUser("13900000001", "T");
		View photo = home.findViewById(R.id.iv_main_photo);
		photo.performClick();
		// The same broken file is sent twice. The first pass expects success, then the portal is
		// stopped at the end of the loop, so the second pass expects the failure toast.
		for (String result : new String[] { home.getString(R.string.hint_image_upload_success),
				home.getString(R.string.hint_image_upload_fail) }) {
			photo.performLongClick();
			choose(home.getString(R.string.menu_local_photo));
			handBack(home, new Intent().setData(MediaStoreStandIn.add(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(home, "broken.png", 100))));
			// The preview drawable holds no bitmap because the picture cannot be decoded, yet the
			// form still takes title, content and submit.
			assertNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_upload_item_icon)).getDrawable()).getBitmap());
			((EditText) home.findViewById(R.id.et_upload_title)).setText("湖边");
			((EditText) home.findViewById(R.id.et_upload_content)).setText("周末的湖边");
			home.findViewById(R.id.btn_upload_submit).performClick();
			waitUntil(() -> result.equals(toast()));
			portal.stop(); // the next upload finds no network
		}
	}

	@Test
	public void cameraVideoAtTheSizeLimitCannotBeSubmitted() throws Exception {
		MediaStoreStandIn.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = startHome();
		storeLoggedInUser("13900000001", "T");
		View camera = home.findViewById(R.id.iv_main_camera);
		camera.performClick();
		camera.performLongClick();
		choose(home.getString(R.string.menu_take_video));
		Intent record = handBack(home, new Intent().setData(MediaStoreStandIn.add(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(home, "clip.mp4", SystemConast.UPLOAD_FILE_MAX_LENGTH))));
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		assertEquals(home.getString(R.string.hint_upload_file_toobig), toast());
		// A refused file hides the submit button, and cancel is used to leave the form.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_upload_submit).getVisibility());
		home.findViewById(R.id.btn_upload_cancel).performClick();
		assertEquals(home.getString(R.string.title_home), home.tv_main_title.getText());
	}
}
