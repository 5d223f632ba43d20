// Stand-in for the channel SDK, which no registry serves.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String msg, String content);
}
