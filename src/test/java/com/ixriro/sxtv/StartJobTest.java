/*
 * Checks the loading screen. With a network it fills the local database and preferences, then
 * starts MainActivity. Without any network it shows an error, starts nothing and keeps the screen
 * open. The first test reads the saved state back directly, so it fails if loading skipped a
 * table, the ad files or the login background.
 */
package com.ixriro.sxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.ixriro.sxtv.activity.LoadActivity;
import com.ixriro.sxtv.activity.MainActivity;
import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start screen loads the startup sets into the database and preferences. */
public class StartJobTest extends AppFlowBase {

	@Test
	public void loadsStartupSetsThenOpensMain() {
		// runStart hands back the intent the loading screen started, and its component must name
		// MainActivity.
		assertEquals(MainActivity.class.getName(), runStart().getComponent().getClassName());
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = context.getSharedPreferences(SystemConast.USERINFO_SPFILE, 0);
		// Ads are stored as one comma-joined string of file paths. Three entries are expected, and
		// the first file must be non-empty on disk.
		String[] ads = prefs.getString(SystemConast.SP_ADV_IMAGES, "").split(",");
		assertEquals(3, ads.length);
		assertTrue(new File(ads[0]).length() > 0);
		assertTrue(prefs.getString(SystemConast.SP_LOGIN_BACKGROUD, "").length() > 0);
		File db = context.getDatabasePath(SystemConast.DBNAME);
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Each listed table needs at least one row. The table name is the assert message, so a
		// failure says which table was empty.
		for (String table : new String[] {"videos", "livechannels", "liveprograms",
				"nolivechannels", "square", "themetype", "config"}) {
			Cursor c = database.rawQuery("select count(*) from " + table, null);
			c.moveToFirst();
			assertTrue(table, c.getInt(0) > 0);
			c.close();
		}
		database.close();
	}

	@Test
	public void withoutNetworkShowsErrorAndOpensNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both wifi and mobile leaves no network info at all, which sends loading down
		// its no-network branch.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		assertEquals(load.getString(R.string.error_network_noeffect), toast());
		assertNull(shadowOf(load).getNextStartedActivity());
		assertFalse(load.isFinishing());
	}
}
