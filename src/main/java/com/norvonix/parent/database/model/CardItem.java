/*
 * Describes one card held by an owner; two cards are equal when their card numbers match, with
 * null matching null.
 */
package com.norvonix.parent.database.model;

import java.io.Serializable;

public class CardItem implements Serializable{

	private static final long serialVersionUID = -8542906355137936L;
	
	/*
	 * 卡的状态
	 */
	public int state;
	/*
	 * 认卡类型
	 */
	public int card_type;
	/*
	 * 卡片拥有者id
	 */
	public long card_ownerid;
	/*
	 * 卡片号码
	 */
	public String card_no;
	
	@Override
	public boolean equals(Object o){
		
		if(o instanceof CardItem){
			CardItem item = (CardItem)o;
			return item.card_no == null ? card_no == null : item.card_no.equals(card_no);
		}
		
		// Objects of other types fall through to Object.equals and never match.
		return super.equals(o);
	}
	
}
