/*
 * Base screen that sets the subclass's layout, then runs its toolbar, view, data and listener
 * hooks in that order.
 */
package com.demo.sinoe.test;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so the hooks that follow can find the layout's views.
		setContentView(getLayoutId());
		initToolBar();
		initView();
		initData();
		initListeners();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initToolBar();

	protected abstract void initListeners();
}
