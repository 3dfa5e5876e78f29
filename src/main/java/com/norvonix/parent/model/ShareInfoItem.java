/*
 * Share payload for a message. Two payloads are equal when both messageid and type match. Natural
 * order is by messageid, descending.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;

public class ShareInfoItem implements Comparable<ShareInfoItem> {
    public String picUrl;
    public String title;
    public String content;
    public String contentUrl;
    public Long messageid;
    public String publishTime;
    public int type;
    
    public Bitmap bitmap;
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof ShareInfoItem) {
            ShareInfoItem t = (ShareInfoItem) o;
            boolean sameId = messageid == null ? t.messageid == null : messageid.equals(t.messageid);
            return sameId && type == t.type;
        }
        return super.equals(o);
    }

    @Override
    public int compareTo(ShareInfoItem another) {
        // Both messageids must be non-null, otherwise this throws a NullPointerException. Id 7
        // sorts before id 5.
        return another.messageid.compareTo(messageid);
    }

}
