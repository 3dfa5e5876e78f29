// Stand-in for Umeng share com.umeng.socialize.media.QZoneShareContent: content for a QZone share.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
