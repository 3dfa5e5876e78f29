// Stand-in for Umeng share com.umeng.socialize.media.QQShareContent: content for a QQ share.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
