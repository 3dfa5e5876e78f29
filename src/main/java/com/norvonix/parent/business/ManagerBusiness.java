/*
 * Builds the HTTP requests behind the school manager's report screens and parses their JSON
 * replies into report models held by UserDataManager's report manager. Each request method takes
 * the school or account id from UserDataManager, encodes its parameters with Util, and sends the
 * request with the caller's Handler and an integer from 5001 to 5007 that differs per report kind.
 * Each pareseGet method reads the reply's code and target, builds one model per target entry and
 * passes it to the report manager. The parent-feed request takes its paging anchor from leave
 * messages already parsed into that manager, so each next page depends on the replies parsed
 * before it.
 */
package com.norvonix.parent.business;

import android.os.Handler;

import com.norvonix.parent.Constants;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.KeyValue;
import com.norvonix.parent.model.LeaveMessageItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.ReportAnalyseItem;
import com.norvonix.parent.model.ReportAttendence;
import com.norvonix.parent.model.ReportClassItem;
import com.norvonix.parent.model.ReportClasses;
import com.norvonix.parent.model.ReportCommentDetail;
import com.norvonix.parent.model.ReportComments;
import com.norvonix.parent.model.ReportTeacher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerBusiness {
    /**
     * The only field; the class keeps no other state, so everything parsed lives in the report
     * manager, not here.
     */
    private static ManagerBusiness sSingleton = null;

    /**
     * Synchronized so that two threads calling it at once cannot each create an instance.
     */
    public static synchronized ManagerBusiness getInstance() {
        if ( sSingleton == null ) {
          sSingleton = new ManagerBusiness();
        }        
        return sSingleton;
    }
	
	/* 获取老师的平均分排名。 */
	public void getTeachersReport(Handler handler, int type) {
		// The school id is read from the current user data on every call, so a school must already
		// be loaded when any school-scoped report is requested.
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();		
		String[] replykey = new String[]{"school_id", "type"}; 
        Object[] replyvalue = new Object[]{schoolid, type};      
        // The count passed first equals the length of both arrays; the returned query string is
        // appended straight onto the endpoint URL.
        String absenceparams = Util.buildGetParams(2, replykey,replyvalue);
        // 5001 is the integer tied to this request; the other request methods use 5002 to 5007,
        // which lets one handler tell the replies apart.
        HttpRequest getrequest = new HttpRequest(handler, Macro.getTeachersReport
        		+ absenceparams, 5001);
        getrequest.getRequest();		
	}
	
	/* 查询班级及学校报告请求 */
	public void getClassesReport(Handler handler) {
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();		
		String[] replykey = new String[]{"school_id"}; 
        Object[] replyvalue = new Object[]{schoolid};      
        String absenceparams = Util.buildGetParams(1, replykey,replyvalue);
        HttpRequest getrequest = new HttpRequest(handler, Macro.getClassesReport
        		+ absenceparams, 5002);
        getrequest.getRequest();		
	}
	
	/* 查询考勤报告请求 
	 * param month 2013-08*/
	public void getAttendenceReport(Handler handler, String month) {
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();		
		String[] replykey = new String[]{"school_id", "month"}; 
        Object[] replyvalue = new Object[]{schoolid, month};      
        String absenceparams = Util.buildGetParams(2, replykey,replyvalue);
        HttpRequest getrequest = new HttpRequest(handler, Macro.getAttentceReport
        		+ absenceparams, 5003);
        getrequest.getRequest();		
	}
	
	/* 查询各类数据分析（针对所有业务数据，统一接口）
     * month 2013-08	*/
	public void getBusinessuseReport(Handler handler, int type, String month) {
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();		
		String[] replykey = new String[]{"school_id", "type", "month"}; 
        Object[] replyvalue = new Object[]{schoolid, type, month};      
        String absenceparams = Util.buildGetParams(3, replykey,replyvalue);
        HttpRequest getrequest = new HttpRequest(handler, Macro.getBusinessReport
        		+ absenceparams, 5004);
        getrequest.getRequest();		
	}
	
	/* 查询家长反馈意见顶部请求 
	 * forward：请求的方向，1：表示下拉刷新最新数据，0：表示上拉加载更多数据*/
	public void getParentFeed(Handler handler, int forward, int role) {
		// Role 1 asks for every message in the school by school_id; any other role asks only for
		// the current account's own messages by parent_id, against a different endpoint.
		if(role == 1) {
			Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();
			String[] replykey = new String[]{"school_id", "page_size", "tagid", "forward"};
	        Long tagid = 0L;
	        // forward 1 anchors on the newest stored message id; any other value, such as 0,
	        // anchors on the oldest, so the server returns older messages for paging down.
	        if(forward == 1) {
	        	tagid = UserDataManager.getInstance().getReportManager().getMaxLeaveMessageID();
	        }
	        else {
	        	tagid = UserDataManager.getInstance().getReportManager().getMinLeaveMessageID();
	        }
	        // Page size is fixed at 10 for both roles.
	        Object[] replyvalue = new Object[]{schoolid, 10, tagid, forward};	         
	        // Unlike the other requests, the parameters go into a POST body instead of the URL.
	        String absenceparams = Util.buildPostParams(4, replykey,replyvalue);
	        HttpRequest getrequest = new HttpRequest(handler, Macro.getParentFeed, 5005);
	        getrequest.postRequest(absenceparams);
		} else {
			Long accountid = UserDataManager.getInstance().getUser().account_id;
			String[] replykey = new String[]{"parent_id", "page_size", "tagid", "forward"};
	        Long tagid = 0L;
	        if(forward == 1) {
	        	tagid = UserDataManager.getInstance().getReportManager().getMaxLeaveMessageID();
	        }
	        else {
	        	tagid = UserDataManager.getInstance().getReportManager().getMinLeaveMessageID();
	        }
	        Object[] replyvalue = new Object[]{accountid, 10, tagid, forward};	         
	        String absenceparams = Util.buildPostParams(4, replykey,replyvalue);
	        // Both branches use 5005, so the handler cannot tell a school-wide reply from an
	        // own-messages reply by this integer.
	        HttpRequest getrequest = new HttpRequest(handler, Macro.getParentSelfFeed, 5005);
	        getrequest.postRequest(absenceparams);
		}
	}
	
	/* 查询教师评论汇总	*/
	public void getCommentsReport(Handler handler, String month) {
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();		
		String[] replykey = new String[]{"school_id", "month"}; 
        Object[] replyvalue = new Object[]{schoolid, month};      
        String absenceparams = Util.buildGetParams(2, replykey,replyvalue);
        HttpRequest getrequest = new HttpRequest(handler, Macro.getCommentsReport
        		+ absenceparams, 5006);
        getrequest.getRequest();		
	}
	
	/* 查询单个教师评论明细请求 
	 * teacher_id: 用以标记老师的唯一身份。点击上个请求返回结果中对应的"account_id"。*/
	public void getSingleteacherComment(Handler handler, Long teacher_id, String month) {
		// The only request not scoped by school id; it filters by teacher and month alone.
		String[] replykey = new String[]{"teacher_id", "month"}; 
        Object[] replyvalue = new Object[]{teacher_id, month};      
        String absenceparams = Util.buildGetParams(2, replykey,replyvalue);
        HttpRequest getrequest = new HttpRequest(handler, Macro.getSingleTeacherComment
        		+ absenceparams, 5007);
        getrequest.getRequest();		
	}
	
	/* 获取老师的平均分排名。 */	
	public int pareseGetTeachersReport(JSONObject json) {
		// Returns -1 for a null reply or a missing target array, -2 for any code other than
		// success, and 0 once the array has been read, even if it was empty.
		int result = -1;
		if (json != null) {
			// A missing code reads as 1 and then goes through the same success comparison.
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) { 
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();					
					for (int i = 0; i < len; i++) {
						// optJSONObject gives null for entries that are not objects, so those
						// entries are skipped silently.
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							ReportTeacher item = new ReportTeacher();
							item.name = temp.optString("name");
							item.value = temp.optString("value");
							item.sort = temp.optString("sort");
							
							// Items are appended one by one; this method clears nothing, so
							// repeated replies add to what is already stored.
							UserDataManager.getInstance().getReportManager().
							addTeacher(item);
						}
					}
					result = 0;
				}
			} else {
				// 服务器故障
				result = -2;
			}
		}
		return result;
	}
	
	/* 查询班级及学校报告请求	*/
	public void pareseGetClassesReport(JSONObject json) {
		if(json != null) {
			// Here a missing code reads as 0, and the method returns nothing, so a failed or
			// malformed reply leaves the stored report unchanged with no signal to the caller.
			int code = json.optInt("code");
            if(code == Constants.JSON_CODE_SUCCESS) {
            	JSONObject temp = json.optJSONObject("target");
            	if(temp != null) {
            		ReportClasses item = new ReportClasses();
            		item.student_number = temp.optInt("student_number");
            		item.attend_school = temp.optInt("attend_school");
            		item.leave_school = temp.optInt("leave_school");
            		item.current_inschool = temp.optInt("current_inschool");         
            		// The JSON key is absence_count while the model field is absence_school; the
            		// same mapping is used for each class below.
            		item.absence_school = temp.optInt("absence_count");
            		
            		JSONArray reportClassArray = temp.optJSONArray("class_rooms");
        			ArrayList<ReportClassItem> reportClassItems = new ArrayList<ReportClassItem>();
        			if (reportClassArray != null && reportClassArray.length() > 0) {
						for(int i = 0; i < reportClassArray.length(); i++) {
							try {
								// getJSONObject throws for an entry that is not an object; the
								// catch skips that entry and keeps the rest, giving the same
								// result as the optJSONObject checks in the other parsers.
								JSONObject obj = reportClassArray.getJSONObject(i);
								ReportClassItem reply = new ReportClassItem();
            					reply.class_id = obj.optLong("class_id");
            					reply.class_type = obj.optString("class_type");
            					reply.class_name = obj.optString("class_name");
            					reply.teacher_name = obj.optString("teacher_name");
            					reply.teacher_url = obj.optString("teacher_url");
            					reply.student_number = obj.optInt("student_number");
            					reply.attend_school = obj.optInt("attend_school");
            					reply.leave_school = obj.optInt("leave_school");
            					reply.absence_school = obj.optInt("absence_count");
            					reply.current_inschool = obj.optInt("current_inschool");            					
            					reply.sort = obj.optInt("sort");
            					
            					reportClassItems.add(reply);
							} catch (JSONException e) {
							}
						}	
        			} 				
        			// The report is stored even when class_rooms is missing or empty, with an
        			// empty class list, so the school totals parsed above are kept.
        			item.setClassitems(reportClassItems);
        			
        			// One ReportClasses object holding school totals plus its class list is handed
        			// over per reply, rather than one call per item.
        			UserDataManager.getInstance().getReportManager().
        			setReportClasses(item);
            	}
            }
		}
	}
	
	/* 查询考勤报告请求	*/
	public int pareseGetAttendenceReport(JSONObject json) {
		// Same return convention as the teacher parser: -1 null or no target array, -2 failed
		// code, 0 parsed.
		int result = -1;
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) { 
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();					
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							ReportAttendence item = new ReportAttendence();
							item.class_type = temp.optString("class_type");
							item.class_name = temp.optString("class_name");
							item.attendance_rate = temp.optString("attendance_rate");							
							
							UserDataManager.getInstance().getReportManager().
							addAttendence(item);
						}
					}
					result = 0;
				}
			} else {
				// 服务器故障
				result = -2;
			}
		}
		return result;
	}
	
	/* 查询各类数据分析（针对所有业务数据，统一接口）*/
	public int pareseGetBusinessuseReport(JSONObject json) {
		// Same -1 / -2 / 0 convention as the other list parsers.
		int result = -1;
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) { 
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();					
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							ReportAnalyseItem item = new ReportAnalyseItem();
							item.number = temp.optInt("number");
							item.business_id = temp.optLong("business_id");
							item.business_name = temp.optString("business_name");
							item.total = temp.optInt("total");
							
							JSONArray detailArray = temp.optJSONArray("detail");
	            			// Details are appended to the list the item already owns, rather than
	            			// to a new list set afterwards as the other nested parsers do.
	            			ArrayList<KeyValue> detailItems = item.details;
	            			
	            			// A missing or empty detail array leaves that list as it was and the
	            			// item is still stored.
	            			if (detailArray != null && detailArray.length() > 0) {
								for(int j = 0; j < detailArray.length(); j++) {
									try {
										JSONObject obj = detailArray.getJSONObject(j);
										KeyValue detail = new KeyValue();
										detail.setKey(obj.optString("name"));
										detail.setValue(obj.optString("value"));
										detailItems.add(detail);
									} catch (JSONException e) {
									}
								}	        			
		            		}
							
							UserDataManager.getInstance().getReportManager().
							addAnalyse(item);
						}
					}
					result = 0;
				}
			} else {
				// 服务器故障
				result = -2;
			}
		}
		return result;
	}	
	
	/* 
	 *                       家长反馈意见
	 *  */		
	public void pareseGetParentFeed(JSONObject json) {
		// Missing code reads as 0; like the classes parser, failures return nothing to the caller.
		if(json != null) {
			int code = json.optInt("code");
            if(code == Constants.JSON_CODE_SUCCESS) {
            	JSONArray array = json.optJSONArray("target");
             	if (array != null) {
             		// After the loop the MANAGER_MAIL max id is saved from the report manager, so
             		// it already counts the messages just added; with no target array that save is
             		// skipped.
             		int len = array.length();
             		for(int i = 0; i < len; i++) {
             			JSONObject temp = array.optJSONObject(i);
             			if (temp != null) {
             				LeaveMessageItem item = new LeaveMessageItem();
             				item.content = temp.optString("content");
             				item.account_name = temp.optString("account_name");
             				item.picture_url = temp.optString("picture_url");
             				item.student_name = temp.optString("student_name");
             				item.publish_time = temp.optString("publish_time");
             				item.business_id = temp.optLong("business_id");
             				
             				JSONArray replyArray = temp.optJSONArray("replies");
                			// A fresh reply list per message, so replies never carry over between
                			// messages.
                			ArrayList<ReplyData> replysItems = new ArrayList<ReplyData>();
                			
                			if (replyArray != null && replyArray.length() > 0) {
        						for(int j = 0; j < replyArray.length(); j++) {
        							try {
        								JSONObject obj = replyArray.getJSONObject(j);
        								ReplyData reply = new ReplyData();
        								reply.setReceiver_id(obj.optLong("receiver_id"));
        								reply.setReceiver_name(obj.optString("receiver_name"));
        								reply.setReceiver_picture_url(obj.optString("receiver_picture_url"));
        								reply.setSender_id(obj.optLong("sender_id"));
        								reply.setSender_name(obj.optString("sender_name"));
        								reply.setSender_picture_url(obj.optString("sender_picture_url"));
        								reply.setReply_type(obj.optInt("reply_type"));
        								reply.setContent(obj.optString("content"));
        								reply.setReply_time(obj.optString("reply_time"));
        								// reply_id is read from the reply object. business_id and
        								// business_type are read from the enclosing message (temp),
        								// so every reply under one message gets the message's
        								// values for these two fields.
        								reply.setReply_id(obj.optLong("reply_id"));
        								reply.setBusiness_id(temp.optLong("business_id"));
        								reply.setBusiness_type(temp.optInt("business_type"));
        								
        								replysItems.add(reply);
        								// num_of_reply is raised only for replies that parsed; an
        								// entry that is not an object is skipped and not counted.
        								item.num_of_reply++;
        							} catch (JSONException e) {
        							}
        						}
                			}
                			// Set even when empty, so each message carries a non-null reply list.
                			item.setmReplys(replysItems);

             				UserDataManager.getInstance().getReportManager().
             				addLeaveMessage(item);
             			}
             		}                                 		
             		
             		// 刷新家长反馈意见的maxID，用于获取最新条数
            		UpdateConfigUtil.updateMaxId("MANAGER_MAIL", 
            				UserDataManager.getInstance().getReportManager().getMaxLeaveMessageID());
             	}
            }
		}
	}		
	
	/* 查询教师评论汇总 */
	public int pareseGetCommentsReport(JSONObject json) {
		// Same -1 / -2 / 0 convention; each teacher summary is appended to the stored comments.
		int result = -1;
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) { 
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();					
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							ReportComments item = new ReportComments();
							// account_id is the value later passed as teacher_id to
							// getSingleteacherComment.
							item.account_id = temp.optLong("account_id");
							item.account_name = temp.optString("account_name");
							item.picture_url = temp.optString("picture_url");
							item.satisfaction = temp.optString("satisfaction");
							item.full_satisfy = temp.optString("full_satisfy");
							item.basic_satisfy = temp.optString("basic_satisfy");
							item.no_satisfy = temp.optString("no_satisfy");
							
							UserDataManager.getInstance().getReportManager().
							addCommentMessage(item);
						}
					}
					result = 0;
				}
			} else {
				// 服务器故障
				result = -2;
			}
		}
		return result;
	}	
	
	/* 查询单个教师评论明细请求 */
	public int pareseGetSingleteacherComment(JSONObject json) {
		// Same -1 / -2 / 0 convention as the other list parsers.
		int result = -1;
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) { 
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					// After the loop the MANAGER_POINT max id is saved from getMaxReportComments,
					// so it reflects these details too; with no target array the save is skipped
					// and -1 is returned.
					int len = array.length();					
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							ReportCommentDetail item = new ReportCommentDetail();
							item.teacher_name = temp.optString("teacher_name");
							item.teacher_url = temp.optString("teacher_url");							
							item.type = temp.optString("type");
							item.content = temp.optString("content");
							item.account_name = temp.optString("account_name");
							item.picture_url = temp.optString("picture_url");
							item.student_name = temp.optString("student_name");
							item.publish_time = temp.optString("publish_time");
							// business_id is read as a string here, while the feed parser reads it
							// as a long.
							item.business_id = temp.optString("business_id");
							
							UserDataManager.getInstance().getReportManager().
							addCommentDetail(item);
						}
					}
					
					// 刷新教师评论的maxID，用于获取最新条数
            		UpdateConfigUtil.updateMaxId("MANAGER_POINT", 
            				UserDataManager.getInstance().getReportManager().getMaxReportComments());	
					
					result = 0;
				}
			} else {
				// 服务器故障
				result = -2;
			}
		}
		return result;
	}	
}
