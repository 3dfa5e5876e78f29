package com.norvonix.parent.model;

import android.graphics.Bitmap;

/**
 * 类功能描述: 发布动态用到
 */
public class MyImage {
	public long picture_id;
	/**
	 * Unedited and edited scaling are kept separately. Both start at 100.
	 */
	public int  scaling = 100;//未编辑的 缩放比例
	public int type = 0;//0是网络文件  ，1是本地存储文件
	public int showScaling = 100;//编辑过的 缩放比例
	public String imgUrl = null;//显示图
	public String describe = null;
	public Bitmap bitmap = null;
	public int id;// 图片发布后生成的数据ID
}
