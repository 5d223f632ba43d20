// Stand-in for the channel SDK's sign-in and billing, which no registry serves: nothing is signed in
// or charged for real. Like a real SDK's, its answers come later on the main looper.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";
	private static final Map<Activity, SFOnlineLoginListener> loginListeners = new WeakHashMap<>();

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		boolean ok = activity.getApplication() instanceof SFOnlineApplication;
		post(() -> listener.onResponse(ok ? "success" : "fail",
				ok ? "" : "the application is not an SFOnlineApplication"));
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListeners.put(activity, listener);
	}

	/** Signs in the account that the system property sfonline.user names. */
	public static void login(Activity activity, Object customParams) {
		SFOnlineLoginListener listener = loginListeners.get(activity);
		SFOnlineUser user = new SFOnlineUser("stub-product", "stub-channel",
				System.getProperty("sfonline.user", ""), UUID.randomUUID().toString());
		post(() -> listener.onLoginSuccess(user, customParams));
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		Log.i(TAG, "setRoleData " + roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName);
	}

	public static void setData(Context context, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
	}

	/** Billing stand-in: never paid. */
	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		post(() -> listener.onFailed("unpaid: " + count + " x " + itemName + " at " + unitPrice));
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		post(listener::onNoExiterProvide);
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
