/*
 * Callback that receives the list of image strings once photo compression succeeds.
 */
package com.norvonix.parent.activity.image;

import java.util.List;

/**
 * 图片压缩接口
 *
 */
public interface CompressPhotoListener {

	void onSuccess(List<String> imgs);

}
