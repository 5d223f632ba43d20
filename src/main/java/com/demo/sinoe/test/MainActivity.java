/*
 * Hosts the game page in a WebView and links it to the SDK for login, payment and exit. initView
 * sets up the WebView and exposes JsInterFace to page scripts as "android". It also starts the SDK
 * and requests login only when init reports "success". After a successful SDK login, LoginCheck
 * has the game server verify the user and loads the returned page address into the WebView. Pages
 * pay by calling android.yjDemoPay with a URL, and pay fetches order details from it and opens the
 * SDK payment. Back presses walk WebView history before the SDK is asked whether to exit.
 */
package com.demo.sinoe.test;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.demo.sinoe.test.bean.LoginResult;
import com.demo.sinoe.test.bean.PayResult;
import com.demo.sinoe.test.util.Util;
import com.google.gson.Gson;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private RelativeLayout mLoadingLayout;
	private WebView mWebView;
	private String fromUrl;
	private String mLoginGetcookies;
	/**
	 * The tag reuses "LoginActivity", so log lines from both activities appear under one tag.
	 */
	private String tag = "LoginActivity";
	StringRequest mRequest;
	private RequestQueue queue;
	private String oauthtype;
	private Gson gson;
	@Override
	protected int getLayoutId() {
		return getResources().getIdentifier("activity_main", "layout",
				getPackageName());
	}

	private class JsInterFace {
		private Context mContext;

		public JsInterFace(Context context) {
			super();
			this.mContext = context;
		}

		@JavascriptInterface
		public void yjDemoPay(String payUrl) {
			Log.e("hehe", "支付--->" + payUrl);
			// pay only queues a Volley request, and Volley delivers the response on the main
			// thread, so the SDK payment is started from there.
			pay(payUrl);
		}
	}

	@Override
	protected void initView() {
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {

			@Override
			public void onResponse(String msg, String content) {
				// The match ignores case; any message other than "success" or "fail" is neither
				// acted on nor shown.
				if (msg.equalsIgnoreCase("success")) {
					SFOnlineHelper.login(MainActivity.this, "Login");
				} else if (msg.equalsIgnoreCase("fail")) {
					Toast.makeText(MainActivity.this, "初始化失败：" + content,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mWebView = findViewById(getResources().getIdentifier(
				"webview", "id", this.getPackageName()));
		mLoadingLayout = findViewById(getResources()
				.getIdentifier("loading", "id", this.getPackageName()));
		// JavaScript must be on for the page to reach the bridge, and DOM storage lets page
		// scripts use localStorage.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setBlockNetworkLoads(false);
		// Pages loaded after this call see the object as window.android, so it is added before any
		// URL is loaded.
		mWebView.addJavascriptInterface(new JsInterFace(this), "android");
		initListener();
		// The loading overlay stays visible until a page starts loading, when myWebViewClient
		// hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mWebView.setWebViewClient(new myWebViewClient());
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
	}

	private void initListener() {
		// This listener only logs; initListeners registers a second listener for this same
		// activity, and that one calls LoginCheck.
		SFOnlineHelper.setLoginListener(this, new SFOnlineLoginListener() {

			@Override
			public void onLogout(Object object) {
			}

			@Override
			public void onLoginSuccess(SFOnlineUser user, Object object) {
				Log.e("hehe", "onLoginSuccess->" + user.toString());
			}

			@Override
			public void onLoginFailed(String msg, Object object) {
				Log.e("hehe", "onLoginFailed->" + msg);
			}
		});
	}

	/**
	 * The URL comes from page script and must return JSON that Gson can map to PayResult.
	 */
	private void pay(String url) {
		StringRequest mRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag, "pay_result=>" + response);
						PayResult mPayResult = gson.fromJson(response,
								PayResult.class);
						if (mPayResult != null) {
							// unitPrice arrives as a string and is parsed, so "600" becomes 600; a
							// non-numeric value makes parseInt throw NumberFormatException inside
							// this callback.
							int unitPrice=Integer.parseInt(mPayResult.getUnitPrice());
							// The third argument is the fixed 100 as written; item name, callback
							// info and callback URL pass through from the server reply unchanged,
							// and the results are only logged.
							SFOnlineHelper.pay(MainActivity.this, unitPrice,
									mPayResult.getItemName(),
									100,
									mPayResult.getCallBackinfo(), 
									mPayResult.getCallBackUrl(),
									new SFOnlinePayResultListener() {
										@Override
										public void onSuccess(String msg) {
											Log.e("hehe", "onSuccess->" + msg);
										}

										@Override
										public void onOderNo(String orderNo) {
											Log.e("hehe", "onOderNo->" + orderNo);
										}

										@Override
										public void onFailed(String msg) {
											Log.e("hehe", "onFailed->" + msg);
										}
									});
						}
					}
				}, new Response.ErrorListener() {
					// Fetch failures are ignored, so the page gets no signal that payment never
					// started.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		queue.add(mRequest);
	}

	/**
	 * Follows the same steps as LoginActivity.LoginCheck, except that on success it loads the
	 * returned address into this WebView instead of starting an activity.
	 */
	public void LoginCheck(SFOnlineUser user) {
		try {
			Log.e(tag, "url--->" + Util.createLoginURL(user));
			mRequest = new StringRequest(Util.createLoginURL(user),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e(tag, "response--->" + response);
							LoginResult mLoginResult = gson.fromJson(response,
									LoginResult.class);
							// errno must equal the string "0"; any other value shows errmsg in a
							// toast and leaves the current page.
							if (mLoginResult.getErrno().equals("0")) {
								// Exceptions from the JSON or the load are caught and dropped, so
								// the WebView keeps whatever it showed before.
								try {
									SFOnlineHelper.setRoleData(MainActivity.this,"1","猎人","100","1","阿狸一区");
									JSONObject json=new JSONObject();
									json.put("roleId", "1");
							        json.put("roleName", "猎人");
							        json.put("roleLevel", "100");
							        json.put("zoneId", "1");
							        json.put("zoneName", "阿狸一区");
							        json.put("balance", "0");
							        json.put("vip", "1");
							        json.put("partyName", "无帮派");
							        json.put("roleCTime", "21322222");
									json.put("roleLevelMTime", "54456556");
									
									//创建角色调用时机
									SFOnlineHelper.setData(MainActivity.this, "createrole", json.toString());
									//角色等级提升
									SFOnlineHelper.setData(MainActivity.this, "levelup", json.toString());
									//角色进服
									SFOnlineHelper.setData(MainActivity.this, "enterServer", json.toString());

									// This load passes through myWebViewClient, whose
									// onPageStarted hides the loading overlay.
									mWebView.loadUrl(mLoginResult.getData());
									} catch (Exception e) {
										
									}

							} else {
								Toast.makeText(
										MainActivity.this,
										"错误码：" + mLoginResult.getErrmsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(MainActivity.this, "登录失败：" + error,
									Toast.LENGTH_SHORT).show();
						}
					});
			queue.add(mRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private class myWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Hiding happens on start rather than on finish, so the overlay goes as soon as any
			// page begins loading.
			mLoadingLayout.setVisibility(View.GONE);
		}

		@Override
		@TargetApi(21)
		public WebResourceResponse shouldInterceptRequest(WebView view,
				WebResourceRequest request) {

			// This overload runs only on API 21 and above; it logs each resource request and
			// returns the base result, so WebView fetches the resource normally.
			Log.e("hehe", request.toString());
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Log.e("hehe", "shouldOverrideUrlLoading url--->" + url);
			String[] urlArray = url.split("redirect=");
			if (urlArray.length > 1) {
				fromUrl = urlArray[1];
			}
			// Returning the base result lets the WebView load the URL itself instead of handing it
			// to another app.
			return super.shouldOverrideUrlLoading(webView, url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through page history and reaches the SDK exit flow only when no history
		// is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			SFOnlineHelper.exit(this, new SFOnlineExitListener() {
				@Override
				public void onSDKExit(boolean isNeedToExit) {
					// The activity finishes only when the SDK asks it to; onNoExiterProvide
					// finishes it without asking.
					if (isNeedToExit)
						finish();
				}

				@Override
				public void onNoExiterProvide() {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK is released after super.onDestroy, then the Volley queue is stopped.
		SFOnlineHelper.onDestroy(this);
		queue.stop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initToolBar() {

	}

	@Override
	protected void initListeners() {
		SFOnlineHelper.setLoginListener(MainActivity.this,
				new SFOnlineLoginListener() {
					@Override
					public void onLoginSuccess(SFOnlineUser user, Object object) {
						Log.e(tag, "onLoginSuccess:appid->"
								+ user.getProductCode() + "channelid->"
								+ user.getChannelId() + "userid->"
								+ user.getChannelUserId());
						// A successful SDK login is the only route to LoginCheck, and so the only
						// route to loading the game page.
						LoginCheck(user);
					}

					@Override
					public void onLoginFailed(String msg, Object object) {
						Log.e(tag, "onLoginFailed->" + msg + "object->"
								+ object.toString());
					}

					@Override
					public void onLogout(Object object) {
					}

				});
	}
}
