package com.ixriro.sxtv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixriro.sxtv.conast.SystemConast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalstub.PortalServer;

/**
 * Runs each test against a fresh portal stand-in on loopback, reached through the JVM's proxy
 * settings as PROJECT.md describes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

	protected PortalServer portal;

	/** Addresses the app asked for on the main thread, where Android refuses network access. */
	private static final List<URI> mainThreadRequests = new CopyOnWriteArrayList<URI>();

	private ProxySelector proxies;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.port()));
		// Every connection asks the proxy selector first, on the thread that opens it.
		proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					mainThreadRequests.add(uri);
				}
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
	}

	@After
	public void stopPortal() {
		ProxySelector.setDefault(proxies);
		portal.stop();
	}

	/** Does what the user does: that asks the network for nothing on the main thread. */
	protected static void offMainThread(Runnable step) {
		mainThreadRequests.clear();
		step.run();
		assertTrue("asked on the main thread: " + mainThreadRequests, mainThreadRequests.isEmpty());
	}

	/** Lets background threads and the main looper run until the condition holds (at most 20 s). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The user preferences as the login screen stores them for a logged-in user. */
	protected static void storeLoggedInUser(String phone, String userType) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE).edit()
				.putString(SystemConast.SP_USERPHONE, phone)
				.putInt(SystemConast.SP_USERSTATUES, 1)
				.putString(SystemConast.SP_USER_ISVIP, userType)
				.commit();
	}
}
