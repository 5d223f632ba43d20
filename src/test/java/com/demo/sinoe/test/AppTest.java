package com.demo.sinoe.test;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.demo.sinoe.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private String server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
		System.setProperty("game.server", server);
		System.setProperty("sfonline.user", "alice");
	}

	private static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").reduce("", String::concat);
	}

	@Test
	public void launcherOpensWithTheApplicationAndItsLayout() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(login.getApplication() instanceof MyApplication);
		assertEquals(android.widget.FrameLayout.class, shadowOf(login).getContentView().getClass());
	}
}
