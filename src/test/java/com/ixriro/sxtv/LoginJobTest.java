/*
 * Exercises the person tab's account flows through its visible widgets. It covers login checks and
 * failure toasts, the remember-user toggle and what logout keeps in preferences, the register
 * form, and the registration and password-recovery web pages with their return button. Each test
 * opens the tab logged out and checks the title, toasts and stored preferences after every action.
 * The order of steps matters: whether the remember icon was toggled before login decides whether
 * logout keeps the phone.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixriro.sxtv.activity.PersonActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;

import org.junit.Test;

/** The person tab's login form, remember-user, logout, register and password pages. */
public class LoginJobTest extends AppFlowBase {

	@Test
	public void loginRemembersUserAndLogoutReturnsToForm() {
		PersonActivity person = openPersonTab(null, null);
		assertEquals(person.getString(R.string.tab_title_userlogin), title(person));
		// An empty phone is refused with the no-phone error before the password matters.
		logIn(person, "", "123456");
		assertEquals(person.getString(R.string.error_nophone), toast());
		logIn(person, "13900000001", "654321");
		assertEquals(person.getString(R.string.error_login_fail), toast());

		// The remember icon is a toggle, tapped here before login to keep the phone after logout.
		// It is tapped again further down to turn it off.
		click(person, R.id.iv_login_remeberuser);
		logIn(person, "13900000001", "123456");
		assertEquals(person.getString(R.string.hint_login_success), toast());
		SharedPreferences prefs = person.getSharedPreferences(SystemConast.USERINFO_SPFILE, 0);
		assertEquals("13900000001", prefs.getString(SystemConast.SP_USERPHONE, ""));
		// Status 1 marks a logged-in user. Each get uses the opposite value as its default, so a
		// missing key fails the assert instead of passing by chance.
		assertEquals(1, prefs.getInt(SystemConast.SP_USERSTATUES, 0));
		assertEquals("T", prefs.getString(SystemConast.SP_USER_ISVIP, ""));
		assertEquals(person.getString(R.string.personalCenter), title(person));
		assertEquals("小明", text(person, R.id.tv_UserName));

		click(person, R.id.btn_main_user_exit);
		assertEquals(0, prefs.getInt(SystemConast.SP_USERSTATUES, 1));
		assertEquals("13900000001", prefs.getString(SystemConast.SP_USERPHONE, ""));
		// With remember on, the login form comes back prefilled with the phone.
		assertEquals("13900000001", text(person, R.id.et_login_userphone));

		// Not remembered: logging out forgets the phone.
		click(person, R.id.iv_login_remeberuser);
		logIn(person, "13900000001", "123456");
		click(person, R.id.btn_main_user_exit);
		// The default "x" tells a phone cleared to an empty string apart from a key that was never
		// written.
		assertEquals("", prefs.getString(SystemConast.SP_USERPHONE, "x"));
		assertEquals(person.getString(R.string.tab_title_userlogin), title(person));
	}

	/** The register form (no screen opens it, a caller does), filled and sent. */
	private static void register(PersonActivity person, String phone) {
		// Nothing on the tab opens the register form, so initRegisterView is called directly. Its
		// fields exist only after this call, so it must come before they are filled.
		person.initRegisterView();
		((EditText) person.findViewById(R.id.et_register_userphone)).setText(phone);
		((EditText) person.findViewById(R.id.et_register_username)).setText("小李");
		((EditText) person.findViewById(R.id.et_register_userpasswd)).setText("abc123");
		((EditText) person.findViewById(R.id.et_register_confirmpasswd)).setText("abc123");
		((EditText) person.findViewById(R.id.et_register_useremail)).setText("xiaoli@tvportal.example");
		click(person, R.id.btn_register_register);
	}

	@Test
	public void registerFormSignsUpOnceAndOpensTheCentre() {
		PersonActivity person = openPersonTab(null, null);
		// A phone that already has an account is refused with the register-failure toast.
		register(person, "13900000001"); // taken
		assertEquals(person.getString(R.string.error_register_fail), toast());
		register(person, "13900000009");
		assertEquals(person.getString(R.string.hint_register_success), toast());
		assertEquals(person.getString(R.string.personalCenter), title(person));
		assertEquals("小李", text(person, R.id.tv_UserName));
	}

	@Test
	public void registerAndPasswordPagesOpenFromConfigAndReturnToForm() {
		PersonActivity person = openPersonTab(null, null);
		// The register button loads a web page inside the tab and shows the return button.
		click(person, R.id.btn_login_register);
		WebView web = person.findViewById(R.id.web_personl_interface);
		assertEquals("http://www.tvportal.example/user/register.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, person.findViewById(R.id.btn_main_returnmain).getVisibility());
		// The wrong page: return goes back to the login form, not the person centre.
		click(person, R.id.btn_main_returnmain);
		// The login button being found again proves the form itself came back.
		assertNotNull(person.findViewById(R.id.btn_login_login));
		assertEquals(View.GONE, person.findViewById(R.id.btn_main_returnmain).getVisibility());

		// The forgot-password page follows the same pattern. Its return must also land on the
		// login form, checked by both the title and the login button.
		click(person, R.id.btn_login_forgetpasswd);
		web = person.findViewById(R.id.web_personl_interface);
		assertEquals("http://www.tvportal.example/user/getpassword.html", shadowOf(web).getLastLoadedUrl());
		click(person, R.id.btn_main_returnmain);
		assertEquals(person.getString(R.string.tab_title_userlogin), title(person));
		assertNotNull(person.findViewById(R.id.btn_login_login));
	}
}
