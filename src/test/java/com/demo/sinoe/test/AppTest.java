/*
 * Runs the app under Robolectric against a local game server that is started before each test.
 * Each test sets system properties for the server and the signed-in user, then builds an activity.
 * It polls with Start.until until the asynchronous SDK callbacks or network answers land, then
 * checks started intents, toasts, WebView state and SDK log lines.
 */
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
		// A fresh server on a free port for every test: game.server aims the login URL at it, and
		// sfonline.user picks the account the SDK signs in.
		server = GameServer.start();
		System.setProperty("game.server", server);
		System.setProperty("sfonline.user", "alice");
	}

	private static String log(String tag) {
		// Concatenates every message logged under tag, each ending in a newline, so a check can
		// match a whole line.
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

	@Test
	public void loginStartsTheGameOrToastsTheError() throws Exception {
		// A user id with a space and an ampersand must survive the round trip: the server decodes
		// it, then re-encodes it as a+b%26c.
		System.setProperty("sfonline.user", "a b&c");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(Start.until(() -> shadowOf(login).peekNextStartedActivity() != null));
		Intent game = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(server + "/game?user=a+b%26c", game.getStringExtra("game_url"));
		String sdk = log("SFOnlineHelper");
		assertTrue(sdk.contains("setRoleData 1,猎人,100,1,阿狸一区\n") && sdk.contains("setData createrole {")
				&& sdk.contains("setData levelup {") && sdk.contains("setData enterServer {\"roleId\":\"1\""));

		// An empty user id makes the server answer errno 1, which must give a toast and start no
		// game.
		System.setProperty("sfonline.user", "");
		LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(Start.until(() -> ShadowToast.shownToastCount() > 0));
		assertEquals("错误码：user id or token is empty", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(refused).getNextStartedActivity());

		// The login path becomes /none/login, which no server context handles; the resulting 404
		// must surface as the ClientError in the toast.
		System.setProperty("game.server", server + "/none");
		Robolectric.buildActivity(LoginActivity.class).setup();
		// The count must be more than one, since the refusal above already showed a toast.
		assertTrue(Start.until(() -> ShadowToast.shownToastCount() > 1));
		assertEquals("登录失败：com.android.volley.ClientError", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameScreenLoadsTheGameBehindItsCover() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = Start.webView(main);
		View cover = main.findViewById(main.getResources().getIdentifier("loading", "id", main.getPackageName()));
		assertTrue(Start.until(() -> shadowOf(web).getLastLoadedUrl() != null));
		assertEquals(server + "/game?user=alice", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(web).getJavascriptInterface("android") != null);
		assertEquals(View.VISIBLE, cover.getVisibility());
		// Firing the page-started callback by hand stands for the page beginning to load, which
		// must hide the cover.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		assertEquals(View.GONE, cover.getVisibility());
	}

	/**
	 * A plain Application makes the SDK init report failure, so a toast appears and no URL is
	 * loaded.
	 */
	@Test
	@Config(application = Application.class)
	public void gameScreenToastsAFailedInit() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Start.until(() -> ShadowToast.shownToastCount() > 0));
		assertEquals("初始化失败：the application is not an SFOnlineApplication", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Start.webView(main)).getLastLoadedUrl());
	}

	@Test
	public void payFromThePageReachesTheSdk() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The item name goes out URL-encoded, and the logged failure must show it decoded as gold
		// bar, with count 100 and price 6.
		Start.yjDemoPay(Start.webView(main), server + "/pay?itemName=gold%20bar&unitPrice=6");
		assertTrue(Start.until(() -> log("hehe").contains("onFailed->")));
		assertTrue(log("hehe").contains("onFailed->unpaid: 100 x gold bar at 6\n"));
	}

	@Test
	public void backGoesBackInTheWebViewOrExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = Start.webView(main);
		// With two history entries, the first back press goes back one page and leaves the
		// activity running. The second finds no history left and must finish the activity, which
		// is awaited with until.
		shadowOf(web).pushEntryToHistory(server + "/game?user=alice");
		shadowOf(web).pushEntryToHistory(server + "/game?user=alice&page=2");
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		main.onBackPressed();
		assertTrue(Start.until(main::isFinishing));
	}
}
