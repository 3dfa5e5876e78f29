// Stand-in for Umeng share com.umeng.socialize.weixin.media.WeiXinShareContent: content for a
// WeChat chat share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
