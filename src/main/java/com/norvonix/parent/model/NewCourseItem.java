/*
 * Serializable schedule entry holding a week value, start and end times as HH:mm strings, and
 * content text. Equality compares only the two time strings, while ordering uses the start time
 * and treats an entry as complete only when both times are present.
 */
package com.norvonix.parent.model;

import android.text.TextUtils;

import java.io.Serializable;

    public class NewCourseItem implements Comparable<NewCourseItem>,Serializable {

          private static final long serialVersionUID = 722415225892911885L;
          public int belong; //按照周枚举
          public String beginTime;           //格式为 HH:mm
          public String endTime;             //格式为 HH:mm
          public String content;
          
          @Override
          public boolean equals(Object o){
          		if(o instanceof NewCourseItem){
          			// TextUtils.equals counts two nulls as equal. Items that differ only in belong
          			// or content are equal, and so are two items with both times null.
          			return TextUtils.equals(((NewCourseItem)o).beginTime, beginTime) && TextUtils.equals(((NewCourseItem)o).endTime, endTime);
          		}else{
          			return super.equals(o);
          		}
          		
          }

          // 按开始时间降序排列，时间不全时排在前面
          @Override
          public int compareTo(NewCourseItem another) {
                // HH:mm strings compare lexically in time order, so "09:30" comes before "14:00".
                // Items missing a time sort before complete items.
                boolean complete = beginTime != null && endTime != null;
                boolean anotherComplete = another.beginTime != null && another.endTime != null;
                if(complete && anotherComplete){
                      // Swapping the operands makes the order descending: for this "09:30" and
                      // another "14:00" the result is positive, so "14:00" sorts first. Only
                      // beginTime decides; endTime is only checked for null.
                      return another.beginTime.compareTo(beginTime);
                }else{
                      // Two incomplete items tie at 0, so a stable sort such as Collections.sort
                      // keeps them in their input order.
                      return complete == anotherComplete ? 0 : (complete ? 1 : -1);
                }
          }
    }
