// Stand-in for Umeng share com.umeng.socialize.media.UMediaObject: anything that can be given to
// UMSocialService.setShareMedia (share contents, images, videos).
package com.umeng.socialize.media;

public interface UMediaObject {
}
