// Stand-in for Umeng share com.umeng.socialize.weixin.media.CircleShareContent: content for a
// WeChat Moments share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
