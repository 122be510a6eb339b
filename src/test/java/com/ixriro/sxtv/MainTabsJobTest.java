/*
 * Checks MainActivity's navigation shell. Each bottom radio button swaps the hosted tab activity
 * and must be the only one checked. The "me" button opens the options menu, whose items show the
 * about dialog and the person tab. Back raises a confirm dialog. Confirming stores logged-out
 * status and calls System.exit, which exitRefused intercepts with a security manager so the JVM
 * survives and the attempt can be asserted.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RadioButton;

import com.ixriro.sxtv.activity.*;
import com.ixriro.sxtv.conast.SystemConast;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** The bottom buttons, the options menu, the about dialog and the exit question. */
public class MainTabsJobTest extends AppFlowBase {

	@Test
	public void buttonsSwitchTabsMeOpensMenuBackAsksBeforeExit() {
		startHome();
		storeLoggedInUser("13900000001", "T");
		MainActivity activity = main.get();
		int[] buttons = { R.id.btn_main_channel, R.id.btn_main_square, R.id.btn_main_theme, R.id.btn_main_home };
		Class<?>[] tabs = { ChannelActivity.class, SquareActivity.class, ThemeActivity.class, HomeActivity.class };
		// Every pass checks the hosted class and that only the pressed button is checked, so a
		// button left checked from an earlier pass fails.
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
		// Menu item 1 shows the about dialog. Item 0 then switches to the person tab.
		shadow.clickMenuItem(menu.getItem(1).getItemId());
		assertEquals(activity.getString(R.string.app_introduce),
				((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
		shadow.clickMenuItem(menu.getItem(0).getItemId());
		assertSame(PersonActivity.class, activity.getCurrentActivity().getClass());

		// Back asks once: "cancel" keeps the app, "OK" stores status 0 and ends it
		int shown = ShadowDialog.getShownDialogs().size();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the cancel click posted, so a posted finish would
		// show up in the next assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The OK path ends in System.exit, which throws here. The finishing state and status 0
		// checked next show that the steps before exit ran.
		exitRefused(() -> shadowOf(Looper.getMainLooper()).idle());
		assertTrue(activity.isFinishing());
		assertEquals(0, activity.getSharedPreferences(SystemConast.USERINFO_SPFILE, 0)
				.getInt(SystemConast.SP_USERSTATUES, -1));
	}

	/** Runs the action with System.exit refused, which it must try. */
	@SuppressWarnings("removal")
	private static void exitRefused(org.junit.function.ThrowingRunnable action) {
		// The previous manager is kept so the finally block can restore it, whether or not the
		// action throws.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission keeps the rest of the run working; only exit is refused.
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			// The action must throw SecurityException, so a path that never reaches System.exit
			// fails the test.
			assertThrows(SecurityException.class, action);
		} finally {
			System.setSecurityManager(before);
		}
	}
}
