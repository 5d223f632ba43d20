// Stand-in for the channel SDK, which no registry serves: the Application that it expects.
package com.snowfish.cn.ganga.helper;

import android.app.Application;

public class SFOnlineApplication extends Application {
}
