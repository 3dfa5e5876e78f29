/*
 * Callback that receives a string id when a long press occurs.
 */
package com.norvonix.parent.activity;

interface LongClickCallBack {
    public void onLongPressCallBack(String id);
}
