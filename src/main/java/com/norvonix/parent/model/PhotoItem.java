package com.norvonix.parent.model;

import android.graphics.Bitmap;

/**
 * 此类主要是家长端，图片的数据对象
 */
public class PhotoItem implements Comparable<PhotoItem>{
	private Bitmap  bitmap; //图片对象
	public  int photoID;
	public String photoPath;
	public String dateTaken;
	public  String name;
	public  boolean isSelected;
	
	
	
	public Bitmap getBitmap() {
		return bitmap;
	}



	@Override
	public String toString() {
		return "PhotoItem [photoID=" + photoID + ", select=" + isSelected + "]";
	}



	// 按拍摄日期降序排列
	@Override
	public int compareTo(PhotoItem another) {
		// Negating the string compare gives latest date first. Items with no date go first,
		// and two items with no date compare as equal.
		if(dateTaken != null && another != null && another.dateTaken != null){
			
				return -( dateTaken.compareTo(another.dateTaken) );
			
		}
		if(another == null){
			return -1;
		}
		if(dateTaken == null){
			return another.dateTaken == null ? 0 : -1;
		}
		return 1;
	}
	  
	
	
}
