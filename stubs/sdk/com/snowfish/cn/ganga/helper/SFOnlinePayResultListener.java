// Stand-in for the channel SDK, which no registry serves.
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String msg);

	void onFailed(String msg);

	void onOderNo(String orderNo);
}
