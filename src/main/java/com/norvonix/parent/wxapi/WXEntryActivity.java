/*
 * Activity that receives WeChat callbacks, taking all of its behavior from Umeng's
 * WXCallbackActivity.
 */
package com.norvonix.parent.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
