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
		// Negating the string compare gives latest date first. If either date is missing, the
		// result is -1 and this item goes first.
		if(dateTaken != null && another != null && another.dateTaken != null){
			
				return -( dateTaken.compareTo(another.dateTaken) );
			
		}
		return -1;
	}
	  
	
	
}
