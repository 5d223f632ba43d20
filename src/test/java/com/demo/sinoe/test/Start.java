/*
 * Helpers shared with AppTest, plus one manual run that walks the app as a user would: log in,
 * open the game page, press its pay button, back out, and print what happened.
 */
package com.demo.sinoe.test;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.demo.sinoe.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as a phone would, against the game server stand-in; the plain test run leaves it out:
 * mvn -q test -Dtest=Start -Dsfonline.user=alice
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** Turns the main looper, between short sleeps, until done holds or ten seconds have passed. */
	public static boolean until(BooleanSupplier done) throws InterruptedException {
		// The condition is checked after each idle, with a 20 ms sleep between tries, so about 500
		// checks fit in the ten seconds; false only means time ran out.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// Idling runs what was posted to the main looper, such as SDK answers, which is what
			// the condition waits for.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	static WebView webView(MainActivity main) {
		return main.findViewById(main.getResources().getIdentifier("webview", "id", main.getPackageName()));
	}

	/** Calls the page's interface "android" as the page's button would. */
	static void yjDemoPay(WebView web, String payUrl) throws Exception {
		Object android = shadowOf(web).getJavascriptInterface("android");
		Method pay = android.getClass().getMethod("yjDemoPay", String.class);
		// Lets reflection call the method even if the interface's class is not public.
		pay.setAccessible(true);
		pay.invoke(android, payUrl);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		System.setProperty("game.server", GameServer.start());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Waits for whichever comes first: a started game, or a toast that reports a failed login.
		until(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		Intent started = shadowOf(login).getNextStartedActivity();
		if (started != null) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
			WebView web = webView(main);
			until(() -> shadowOf(web).getLastLoadedUrl() != null || ShadowToast.shownToastCount() > 0);
			String gameUrl = shadowOf(web).getLastLoadedUrl();
			System.out.println("WebView loaded: " + gameUrl);
			if (gameUrl != null) {
				// The \A delimiter reads the whole page as one token. The regex then takes the
				// first quoted argument of yjDemoPay, so the button is pressed without running any
				// JavaScript.
				String page = new Scanner(new URL(gameUrl).openStream(), "UTF-8").useDelimiter("\\A").next();
				Matcher payUrl = Pattern.compile("yjDemoPay\\('(.*?)'\\)").matcher(page);
				if (payUrl.find()) {
					yjDemoPay(web, payUrl.group(1));
					// Any message under tag hehe that begins with on, such as onFailed->, ends the
					// wait.
					until(() -> ShadowLog.getLogsForTag("hehe").stream().anyMatch(log -> log.msg.startsWith("on")));
				}
			}
			main.onBackPressed();
			until(main::isFinishing);
			System.out.println("MainActivity finished: " + main.isFinishing());
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
