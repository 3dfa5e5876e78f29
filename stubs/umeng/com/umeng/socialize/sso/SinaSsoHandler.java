// Stand-in for Umeng share com.umeng.socialize.sso.SinaSsoHandler: the Sina Weibo platform handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
