/*
 * Callbacks for actions on one list item, each identified by its position. The comment callback
 * also carries a second click position, a name and a comment id.
 */
package com.norvonix.parent.common.util;

public interface BabyShowListener {
     void onGoodClik(int position);
     void onShareClick(int position);
     void onCollectClick(int position);
     void onDeleteClick(int position);
     void onCommentClick(int position, int clickPos, String name, long commentid);
     void onDownLoadClick(int position);
     void onMoreClick(int position);
     void onOpenVideoClick(int position);
}
