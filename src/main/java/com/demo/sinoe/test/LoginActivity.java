/*
 * Runs the SDK login and, once the game server accepts the SDK user, opens MainActivity. initView
 * starts the SDK and asks it to log in as soon as its init callback fires, whatever message that
 * callback carries. initListeners registers the listener whose success branch calls LoginCheck.
 * LoginCheck sends the user to the URL built by Util, reports fixed role data to the SDK and then
 * starts MainActivity with the returned game address. The Volley queue and Gson instance made in
 * initView are shared by every request and must exist before LoginCheck runs.
 */
package com.demo.sinoe.test;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.demo.sinoe.test.bean.LoginResult;
import com.demo.sinoe.test.util.Util;
import com.google.gson.Gson;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private String tag = "LoginActivity";
	/**
	 * Holds the latest login request; each LoginCheck call overwrites it, while the queue still
	 * owns any earlier requests.
	 */
	StringRequest mRequest;
	/**
	 * Created in initView and stopped in onDestroy, which halts its dispatch threads so queued
	 * requests are no longer handled.
	 */
	private RequestQueue queue;
	private Gson gson;

	@Override
	protected int getLayoutId() {
		// The layout is looked up by name at runtime, so getIdentifier returns 0 if no
		// "activity_login" layout exists.
		return getResources().getIdentifier("activity_login", "layout",
				getPackageName());
	}

	@Override
	protected void initView() {
		// The init callback ignores msg and content, so login is requested whether init reports
		// success or failure.
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {

			@Override
			public void onResponse(String msg, String content) {
				SFOnlineHelper.login(LoginActivity.this, "Login");
			}
		});
		queue = Volley.newRequestQueue(this);
		gson = new Gson();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each lifecycle hook calls super first and then the matching SFOnlineHelper method;
		// onStart has no SDK call here.
		SFOnlineHelper.onDestroy(this);
		queue.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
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
		// A successful SDK login is the only path into LoginCheck; a failed login is only logged
		// and logout does nothing.
		SFOnlineHelper.setLoginListener(LoginActivity.this,
				new SFOnlineLoginListener() {
					@Override
					public void onLoginSuccess(SFOnlineUser user, Object object) {
						Log.e(tag, "onLoginSuccess:appid->"
								+ user.getProductCode() + "channelid->"
								+ user.getChannelId() + "userid->"
								+ user.getChannelUserId());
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

	public void LoginCheck(SFOnlineUser user) {
		try {
			// createLoginURL is called once for the log and again for the request, so an encoding
			// failure is thrown by the first call and nothing is queued.
			Log.e(tag, "url--->" + Util.createLoginURL(user));
			mRequest = new StringRequest(Util.createLoginURL(user),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e(tag, "response--->" + response);
							// The body is mapped to LoginResult, and errno must equal the string
							// "0" for success; any other value shows errmsg in a toast.
							LoginResult mLoginResult = gson.fromJson(response, LoginResult.class);
							if (mLoginResult.getErrno().equals("0")) {
								// Any exception from building the JSON or starting the activity is
								// caught and dropped, which leaves the user on this screen.
								try {
									// Role values are fixed literals, the same in setRoleData and
									// in the JSON; one JSON string is then sent for the
									// create-role, level-up and enter-server events, in that
									// order.
									SFOnlineHelper.setRoleData(LoginActivity.this,"1","猎人","100","1","阿狸一区");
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
									SFOnlineHelper.setData(LoginActivity.this, "createrole", json.toString());
									//角色等级提升
									SFOnlineHelper.setData(LoginActivity.this, "levelup", json.toString());
									//角色进服
									SFOnlineHelper.setData(LoginActivity.this, "enterServer", json.toString());

									// getData holds the game page address, passed on under
									// "game_url"; this activity does not finish, so it stays under
									// MainActivity.
									Intent login_intent = new Intent(LoginActivity.this,
											MainActivity.class);
									login_intent.putExtra("game_url",
											mLoginResult.getData());
									startActivity(login_intent);
								} catch (Exception e) {
									
								}

							} else {
								Toast.makeText(LoginActivity.this,
										"错误码：" + mLoginResult.getErrmsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and HTTP errors show the VolleyError text in a toast.
							Toast.makeText(LoginActivity.this, "登录失败：" + error,
									Toast.LENGTH_SHORT).show();
						}
					});
			queue.add(mRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches a fixed endpoint and forwards the raw response body, unparsed, as "game_url"; errors
	 * are ignored.
	 */
	private void getGameUrl() {
		StringRequest mRequest = new StringRequest(
				"http://game.example/mobh5/gamelogin",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Intent login_intent = new Intent(LoginActivity.this,
								MainActivity.class);
						login_intent.putExtra("game_url", response);
						startActivity(login_intent);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		queue.add(mRequest);
	}
}
