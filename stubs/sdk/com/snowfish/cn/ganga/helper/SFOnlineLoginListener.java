// Stand-in for the channel SDK, which no registry serves.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object object);

	void onLoginFailed(String msg, Object object);

	void onLogout(Object object);
}
