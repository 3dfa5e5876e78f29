// Stand-in for Umeng share com.umeng.socialize.media.UMImage: an image to share, given by URL or
// as a drawable resource of the app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private final String imageUrl;
    private final int resourceId;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.resourceId = 0;
    }

    public UMImage(Context context, int resourceId) {
        this.imageUrl = null;
        this.resourceId = resourceId;
    }

    /** The image's URL, or null for a resource image. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The drawable resource id, or 0 for an image given by URL. */
    public int getResourceId() {
        return resourceId;
    }
}
