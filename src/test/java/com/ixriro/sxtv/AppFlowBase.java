package com.ixriro.sxtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriro.sxtv.activity.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app from its start screen, reads what the user sees, and hands results back as hosts do. */
public abstract class AppFlowBase extends PortalTestBase {

	protected ActivityController<MainActivity> main;

	/** Runs the start screen until it finishes (it fills the database and logs out); the intent it started. */
	protected static Intent runStart() {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		waitUntil(load::isFinishing);
		return shadowOf(load).getNextStartedActivity();
	}

	/** The start screen, then the main screen it starts: the home tab. */
	protected HomeActivity startHome() {
		main = Robolectric.buildActivity(MainActivity.class, runStart()).setup();
		return (HomeActivity) main.get().getCurrentActivity();
	}

	/** The start screen, the main screen, then a bottom button pressed: that tab. */
	protected Activity openTab(int buttonId) {
		startHome();
		click(main.get(), buttonId);
		shadowOf(Looper.getMainLooper()).idle();
		return main.get().getCurrentActivity();
	}

	/** The start screen, the user stored as the login screen stores it (when phone is given), then the person tab. */
	protected static PersonActivity openPersonTab(String phone, String userType) {
		runStart();
		if (phone != null) {
			storeLoggedInUser(phone, userType);
		}
		return Robolectric.buildActivity(PersonActivity.class).setup().get();
	}

	/** Fills the login form and presses login. */
	protected static void logIn(PersonActivity person, String phone, String password) {
		((EditText) person.findViewById(R.id.et_login_userphone)).setText(phone);
		((EditText) person.findViewById(R.id.et_login_userpasswd)).setText(password);
		click(person, R.id.btn_login_login);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	protected static String title(Activity screen) {
		return text(screen, R.id.tv_main_title);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	protected static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	protected static void click(Dialog dialog, int id) {
		click(dialog.getWindow().getDecorView(), id);
	}

	/** The home list's row with this title. */
	protected static View row(HomeActivity home, String title) {
		ListView list = home.findViewById(R.id.lv_home_content);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.tv_home_item_videoname).equals(title)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(title);
	}

	/** Taps this item of the menu on screen (a context menu shows as a list dialog). */
	protected static void choose(String title) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i).toString().equals(title)) {
				((ShadowAlertDialog) Shadow.extract(menu)).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(title);
	}

	/** The gallery or camera answers the tab's last request while the app waits paused; the screen settles. */
	protected Intent handBack(Activity tab, Intent data) {
		Intent request = shadowOf(tab).getNextStartedActivityForResult().intent;
		main.pause();
		shadowOf(tab).receiveResult(request, Activity.RESULT_OK, data);
		main.resume();
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	/** A copy of a seeded picture, or a file of zeros when length > 0. */
	protected static File file(Activity activity, String name, int length) throws IOException {
		File file = new File(activity.getExternalFilesDir(null), name);
		if (length > 0) {
			Files.write(file.toPath(), new byte[length]);
		} else {
			Files.copy(AppFlowBase.class.getResourceAsStream("/portalstub/files/images/pic1.png"), file.toPath());
		}
		return file;
	}
}
