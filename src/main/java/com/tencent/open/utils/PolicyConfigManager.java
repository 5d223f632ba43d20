/*
 * Lets only one policy fetch run at a time: update moves state from 0 to 1 and starts the thread.
 * The thread uses the static accessors to reach the context, store the result and reset the state.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Fetches the open platform's policy (PolicyFetchThread) and keeps its JSON text in the app's
 * SharedPreferences "policy_conf", key "policy". State: 0 idle, 1 fetching.
 */
public class PolicyConfigManager {
	private final Context context;
	volatile int state;

	public PolicyConfigManager(Context context) {
		// Holds the application context rather than a possibly short-lived Activity that was
		// passed in.
		this.context = context.getApplicationContext();
	}

	/** Starts a fetch with these request parameters, unless one is under way. */
	public synchronized void update(Bundle params) {
		if (state == 0) {
			state = 1;
			new PolicyFetchThread(this, params).start();
		}
	}

	static Context getAppContext(PolicyConfigManager manager) {
		return manager.context;
	}

	static void applyPolicy(PolicyConfigManager manager, JSONObject policy) {
		// commit writes synchronously, on the fetch thread that calls this.
		manager.context.getSharedPreferences("policy_conf", Context.MODE_PRIVATE).edit()
				.putString("policy", policy.toString()).commit();
	}

	static void setState(PolicyConfigManager manager, int state) {
		manager.state = state;
	}
}
