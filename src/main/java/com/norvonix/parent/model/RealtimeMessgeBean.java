/*
 * Message record that orders by send_time and counts as equal when sender, receiver and send time
 * all match.
 */
package com.norvonix.parent.model;

/**
 * 类功能描述: 实时消息bean
 */
public class RealtimeMessgeBean implements Comparable<RealtimeMessgeBean>{
	public Long business_id;
	public String content;
	public Long receiver_id;
	public Long sender_id;
	public String send_time;
	public int state;
	public int number;
	public String sender_name;
	public String sender_url;




	@Override
	public int compareTo(RealtimeMessgeBean another) {
		// Plain string comparison, so the order follows time only if every send_time uses the same
		// fixed-width format. send_time must be non-null on both items.
		return send_time.compareTo(another.send_time);
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof RealtimeMessgeBean){
			RealtimeMessgeBean oItem = (RealtimeMessgeBean) o;
			// A null sender or receiver id matches only another null. send_time must be non-null
			// on this item.
			return (sender_id == null ? oItem.sender_id == null : sender_id.equals(oItem.sender_id))
					&& (receiver_id == null ? oItem.receiver_id == null : receiver_id.equals(oItem.receiver_id))
					&& send_time.equals(oItem.send_time);
		}else{
			return super.equals(o);
		}
	}
}
