// Stand-in for the channel SDK, which no registry serves.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onSDKExit(boolean isNeedToExit);

	void onNoExiterProvide();
}
