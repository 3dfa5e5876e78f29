// Stand-in for Umeng share com.umeng.socialize.weixin.view.WXCallbackActivity: the screen WeChat
// calls back into after a share. Without WeChat there is nothing to hand on, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
