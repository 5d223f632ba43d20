/*
 * Takes the SDK's application class as the app's base and adds no behaviour of its own.
 */
package com.demo.sinoe.test;

import com.snowfish.cn.ganga.helper.SFOnlineApplication;

public class MyApplication extends SFOnlineApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
