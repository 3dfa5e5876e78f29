// Stand-in for Umeng share com.umeng.socialize.sso.TencentWBSsoHandler: the Tencent Weibo platform
// handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
