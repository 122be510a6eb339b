package com.ixriro.sxtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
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

/** Drives the app from its start screen to the home tab, and hands results back as hosts do. */
public abstract class AppFlowBase extends PortalTestBase {

	protected ActivityController<MainActivity> main;

	protected HomeActivity startHome() {
		ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
		waitUntil(() -> load.get().isFinishing());
		shadowOf(load.get()).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return (HomeActivity) main.get().getCurrentActivity();
	}

	/** The home list's row with this title. */
	protected static android.view.View row(HomeActivity home, String title) {
		ListView list = home.findViewById(R.id.lv_home_content);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tv_home_item_videoname);
			if (name.getText().toString().equals(title)) {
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
