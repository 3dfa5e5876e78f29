/*
 * Callbacks for reply and delete actions, each given a position and an identifier.
 */
package com.norvonix.parent.common.image;

/**
 * 评论，回复接口

 */
public interface IReplyInterface {

	void onReplyCallback(long position, long tag, String nickName, int isSubRply);
	void onDelCallback(long position, long id);
	
}
