/*
 * The start command of README.md, not a test (surefire's default includes leave it out): starts
 * the portal stand-in on loopback, points the JVM's proxy settings at it, and runs the app's
 * launcher activity under Robolectric (the phone's stand-in) until MainActivity opens; then prints
 * what the home tab lists.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriro.sxtv.activity.MainActivity;
import com.ixriro.sxtv.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalstub.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PortalServer portal = PortalServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.port()));
		System.out.println("portal stand-in on 127.0.0.1:" + portal.port());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("starting " + launcher.getSimpleName());
		Activity load = Robolectric.buildActivity(launcher, launch).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (!load.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent next = shadowOf(load).getNextStartedActivity();
		if (next == null) {
			System.out.println("MainActivity did not open");
			portal.stop();
			return;
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Activity home = main.getCurrentActivity();
		System.out.println(main.getClass().getSimpleName() + " opened, tab "
				+ home.getClass().getSimpleName() + " lists:");
		ListView list = (ListView) home.findViewById(R.id.lv_home_content);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			TextView name = (TextView) rows.getView(i, null, list).findViewById(R.id.tv_home_item_videoname);
			System.out.println("  " + name.getText());
		}
		portal.stop();
	}
}
