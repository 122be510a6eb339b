package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriro.sxtv.activity.LoadActivity;
import com.ixriro.sxtv.activity.PersonActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the person tab's login form, remember-user, logout, register and password pages. */
public class LoginJobTest extends PortalTestBase {

	/**
	 * Runs the start screen (it fills the database the tab reads and logs out), stores the user as
	 * the login screen does when phone is given, then opens the person tab.
	 */
	static PersonActivity openPersonTab(String phone, String userType) {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		waitUntil(load::isFinishing);
		if (phone != null) {
			storeLoggedInUser(phone, userType);
		}
		return Robolectric.buildActivity(PersonActivity.class).setup().get();
	}

	/** Fills the login form and presses login. */
	static void logIn(PersonActivity person, String phone, String password) {
		((EditText) person.findViewById(R.id.et_login_userphone)).setText(phone);
		((EditText) person.findViewById(R.id.et_login_userpasswd)).setText(password);
		person.findViewById(R.id.btn_login_login).performClick();
	}

	static String title(PersonActivity person) {
		return ((TextView) person.findViewById(R.id.tv_main_title)).getText().toString();
	}

	@Test
	public void loginRemembersUserAndLogoutReturnsToForm() {
		PersonActivity person = openPersonTab(null, null);
		assertEquals(person.getString(R.string.tab_title_userlogin), title(person));
		logIn(person, "", "123456");
		assertEquals(person.getString(R.string.error_nophone), ShadowToast.getTextOfLatestToast());
		logIn(person, "13900000001", "654321");
		assertEquals(person.getString(R.string.error_login_fail), ShadowToast.getTextOfLatestToast());

		person.findViewById(R.id.iv_login_remeberuser).performClick();
		logIn(person, "13900000001", "123456");
		assertEquals(person.getString(R.string.hint_login_success), ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = person.getSharedPreferences(SystemConast.USERINFO_SPFILE, 0);
		assertEquals("13900000001", prefs.getString(SystemConast.SP_USERPHONE, ""));
		assertEquals(1, prefs.getInt(SystemConast.SP_USERSTATUES, 0));
		assertEquals("T", prefs.getString(SystemConast.SP_USER_ISVIP, ""));
		assertEquals(person.getString(R.string.personalCenter), title(person));
		assertEquals("小明", ((TextView) person.findViewById(R.id.tv_UserName)).getText().toString());

		person.findViewById(R.id.btn_main_user_exit).performClick();
		assertEquals(0, prefs.getInt(SystemConast.SP_USERSTATUES, 1));
		assertEquals("13900000001", prefs.getString(SystemConast.SP_USERPHONE, ""));
		assertEquals("13900000001",
				((EditText) person.findViewById(R.id.et_login_userphone)).getText().toString());

		// Not remembered: logging out forgets the phone.
		person.findViewById(R.id.iv_login_remeberuser).performClick();
		logIn(person, "13900000001", "123456");
		person.findViewById(R.id.btn_main_user_exit).performClick();
		assertEquals("", prefs.getString(SystemConast.SP_USERPHONE, "x"));
		assertEquals(person.getString(R.string.tab_title_userlogin), title(person));
	}

	@Test
	public void registerAndPasswordPagesOpenFromConfigAndReturnToForm() {
		PersonActivity person = openPersonTab(null, null);
		person.findViewById(R.id.btn_login_register).performClick();
		WebView web = person.findViewById(R.id.web_personl_interface);
		assertEquals("http://www.tvportal.example/user/register.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, person.findViewById(R.id.btn_main_returnmain).getVisibility());
		// The wrong page: return goes back to the login form, not the person centre.
		person.findViewById(R.id.btn_main_returnmain).performClick();
		assertNotNull(person.findViewById(R.id.btn_login_login));
		assertEquals(View.GONE, person.findViewById(R.id.btn_main_returnmain).getVisibility());

		person.findViewById(R.id.btn_login_forgetpasswd).performClick();
		web = person.findViewById(R.id.web_personl_interface);
		assertEquals("http://www.tvportal.example/user/getpassword.html", shadowOf(web).getLastLoadedUrl());
		person.findViewById(R.id.btn_main_returnmain).performClick();
		assertEquals(person.getString(R.string.tab_title_userlogin), title(person));
		assertNotNull(person.findViewById(R.id.btn_login_login));
	}
}
