/*
 * Paging state starting at page 1 with 10 per page; getTotalPage rounds up, so 25 items give 2 + 1
 * = 3 pages.
 */
package com.norvonix.parent.model;

import java.io.Serializable;

public class Page implements Serializable{
	public int currentPage = 1;
	public int total = 0;
	public int pageSize = 10;
	
	public int getTotalPage(){
		// pageSize must be nonzero because it is the divisor here.
		int h1 = total / pageSize;
		int h2 = (total % pageSize == 0) ? 0: 1;
		return h1 + h2;
	}
}
