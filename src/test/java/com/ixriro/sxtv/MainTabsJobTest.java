package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RadioButton;

import com.ixriro.sxtv.activity.ChannelActivity;
import com.ixriro.sxtv.activity.HomeActivity;
import com.ixriro.sxtv.activity.MainActivity;
import com.ixriro.sxtv.activity.PersonActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.activity.SquareActivity;
import com.ixriro.sxtv.activity.ThemeActivity;
import com.ixriro.sxtv.conast.SystemConast;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the bottom buttons, the options menu, the about dialog and the exit question. */
public class MainTabsJobTest extends AppFlowBase {

	@Test
	public void buttonsSwitchTabsMeOpensMenuBackAsksBeforeExit() {
		storeLoggedInUser("13900000001", "T");
		startHome();
		MainActivity activity = main.get();
		int[] buttons = { R.id.btn_main_channel, R.id.btn_main_square, R.id.btn_main_theme, R.id.btn_main_home };
		Class<?>[] tabs = { ChannelActivity.class, SquareActivity.class, ThemeActivity.class, HomeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertSame(tabs[i], activity.getCurrentActivity().getClass());
			for (int button : buttons) {
				assertEquals(button == buttons[i], ((RadioButton) activity.findViewById(button)).isChecked());
			}
		}
		activity.findViewById(R.id.btn_main_me).performClick();
		ShadowActivity shadow = Shadow.extract(activity);
		Menu menu = shadow.getOptionsMenu();
		assertEquals(activity.getString(R.string.menu_personal), menu.getItem(0).getTitle());
		shadow.clickMenuItem(menu.getItem(1).getItemId());
		assertEquals(activity.getString(R.string.app_introduce),
				((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
		shadow.clickMenuItem(menu.getItem(0).getItemId());
		assertSame(PersonActivity.class, activity.getCurrentActivity().getClass());

		// Back asks once; "cancel" keeps the app, "OK" stores status 0 and ends it.
		int shown = ShadowDialog.getShownDialogs().size();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(exitBlocked(() -> shadowOf(Looper.getMainLooper()).idle()));
		assertTrue(activity.isFinishing());
		assertEquals(0, activity.getSharedPreferences(SystemConast.USERINFO_SPFILE, 0)
				.getInt(SystemConast.SP_USERSTATUES, -1));
	}

	/** Runs the action with System.exit refused; true when it tried to exit. */
	@SuppressWarnings("removal")
	private static boolean exitBlocked(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException) {
					return true;
				}
			}
			throw e;
		} finally {
			System.setSecurityManager(before);
		}
	}
}
