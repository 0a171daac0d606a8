// Stand-in for Umeng share's WXCallbackActivity (not served; a share service, not rebuilt): the
// activity base that the app's WeChat callback screen extends.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
