package com.norvonix.parent.business;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.database.AlbumnBase;
import com.norvonix.parent.database.CookCourseBase;
import com.norvonix.parent.database.HomeWorkBase;
import com.norvonix.parent.database.MessageBase;
import com.norvonix.parent.database.NoticeBase;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BabyShowItem;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.PersonalShowItem;
import com.norvonix.parent.model.RealtimeMessgeBean;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.StaffInfoItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.TeacherItem;
import com.norvonix.parent.model.User;

import java.util.ArrayList;
import java.util.List;

import opensource.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessParseResponseData {

	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static BusinessParseResponseData sSingleton = null;

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each build
	 * their own instance.
	 */
	public static synchronized BusinessParseResponseData getInstance() {
		if (sSingleton == null) {
			sSingleton = new BusinessParseResponseData();
		}

		return sSingleton;
	}
	
	/**
	 * Adds up the "point" of every target entry and stores the total as the current user's point.
	 * A missing "point" reads as 0, so target [{point:3},{point:5},{}] gives 8.
	 */
	public void parseTeacherJsonObject(JSONObject object) {
		User user = null;
		if (object != null) {
			user = UserDataManager.getInstance().getUser();
			int iResultCode = object.optInt("code", 1);
			if (iResultCode == Constants.JSON_CODE_SUCCESS) {
				JSONArray jsonarray = object.optJSONArray("target");
				int len = jsonarray.length();
				// Holds each entry's points only while they are summed; nothing reads the array
				// afterwards.
				int[] pointarr = new int[len];
				int number = 0;
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject obj = jsonarray.optJSONObject(i);
					pointarr[i] = obj.optInt("point");
					number += pointarr[i];
				}
				// Replaces the stored point total rather than adding to it, then writes the user
				// back through setUser.
				user.point = number;
				UserDataManager.getInstance().setUser(user);
			}
		}
	}
	
	/**
	 * Appends teachers to the caller's list, which is not cleared first. Returns -1 for a null
	 * object or a missing target, -2 for a code other than success, and 0 otherwise. Entries that
	 * are not objects are skipped, as is the logged-in user.
	 */
	public int parseTeacherlistJsonObject(JSONObject object,
			List<TeacherItem> list) {
		int iRet = -1;
		if(object == null){
			return iRet;
		}
		// A missing "code" reads as 1 here, so success depends on how that value compares with
		// JSON_CODE_SUCCESS.
		int iResultCode = object.optInt("code", 1);
		if (iResultCode == Constants.JSON_CODE_SUCCESS) {
			JSONArray jsonarray = object.optJSONArray("target");
			if (null == jsonarray) {
				return iRet;
			}
			TeacherItem item = null;
			JSONObject obj = null;
			int len = jsonarray.length();
			for (int i = 0; i < len; i++) {
				obj = jsonarray.optJSONObject(i);
				if (null == obj) {
					continue;
				}
				item = new TeacherItem();
				item.class_id = obj.optLong("class_id");
				item.teacher_name = obj.optString("account_name");
				// Stores the short pinyin of the display name, computed from the name set just
				// above.
				item.first_letter = PinyinHelper.getShortPinyin(item.teacher_name);
				String picurl = obj.optString("picture_url");
				if (picurl != null && !picurl.startsWith("http://")) {
					picurl = Macro.getPictureUrl() + picurl;
				}
				item.picture_url = picurl;
				// String.replace swaps every "/b/", so ".../b/x.jpg" becomes ".../s/x.jpg".
				if(item.picture_url != null && !item.picture_url.equals("")){
					item.picture_url = picurl.replace("/b/","/s/");
				}
				item.im_id = obj.optString("im_id");
				item.teacher_id = obj.optLong("account_id");
				item.picture_id = obj.optLong("picture_id");
				item.telephone = obj.optString("account_no");
				item.position = obj.optString("position");
				// 不包含当前登录用户自己
				if(item.teacher_id.compareTo(UserDataManager.getInstance().getUser().getAccount_id()) != 0){
					// The ids are compared with compareTo because both are Long objects, and ==
					// would compare the references instead of the values.
					list.add(item);
				}
			}
			// Returns 0 on success even when every entry was skipped and nothing was added.
			iRet = 0;
		} else {
			iRet = -2;
		}
		return iRet;
	}


	/**
	 * Produces one TeacherItem per parent of each student. The name is the student name followed
	 * directly by the relation, so "Tom" and "Dad" give "TomDad", and position takes the parent's
	 * account_name. Return codes match parseTeacherlistJsonObject, but the logged-in user is not
	 * excluded here.
	 */
	public int parseGuardianlistJsonObject(JSONObject object,
			List<TeacherItem> list) {
		int iRet = -1;
		if(object == null){
			return iRet;
		}
		int iResultCode = object.optInt("code", 1);
		if (iResultCode == Constants.JSON_CODE_SUCCESS) {
			JSONArray jsonarray = object.optJSONArray("target");
			if (null == jsonarray) {
				return iRet;
			}
			TeacherItem item = null;
			JSONObject obj = null;
			int len = jsonarray.length();
			for (int i = 0; i < len; i++) {
				obj = jsonarray.optJSONObject(i);
				if (null == obj) {
					continue;
				}
				String stuname = obj.optString("student_name");
				JSONArray parray = obj.optJSONArray("parents");
				// A student with two entries in "parents" yields two items, both carrying that
				// student's name.
				for(int j = 0;j < parray.length();j++){
					JSONObject parobj = parray.optJSONObject(j);
					item = new TeacherItem();
					item.class_id = parobj.optLong("class_id");
					item.teacher_name = stuname + parobj.optString("relation");
					item.first_letter = PinyinHelper.getShortPinyin(item.teacher_name);
					String picurl = parobj.optString("picture_url");
					if (picurl != null && !picurl.startsWith("http://")) {
						picurl = Macro.getPictureUrl() + picurl;
					}
					item.picture_url = picurl;
					if(item.picture_url != null && !item.picture_url.equals("")){
						item.picture_url = picurl.replace("/b/","/s/");
					}
					item.im_id = parobj.optString("im_id");
					item.teacher_id = parobj.optLong("account_id");
					item.picture_id = parobj.optLong("picture_id");
					item.telephone = parobj.optString("account_no");
					item.position = parobj.optString("account_name");
					list.add(item);
				}
			}
			iRet = 0;
		} else {
			iRet = -2;
		}
		return iRet;
	}

	/**
	 * Walks the same students-with-parents shape as parseGuardianlistJsonObject, with the two
	 * roles swapped. The name comes from account_name, and position is the student name plus the
	 * relation. class_id, im_id and first_letter are left unset.
	 */
	public int parseLeftGuardianlistJsonObject(JSONObject object,
			List<TeacherItem> list) {
		int iRet = -1;
		if(object == null){
			return iRet;
		}
		int iResultCode = object.optInt("code", 1);
		if (iResultCode == Constants.JSON_CODE_SUCCESS) {
			JSONArray jsonarray = object.optJSONArray("target");
			if (null == jsonarray) {
				return iRet;
			}
			TeacherItem item = null;
			JSONObject obj = null;
			int len = jsonarray.length();
			for (int i = 0; i < len; i++) {
				obj = jsonarray.optJSONObject(i);
				if (null == obj) {
					continue;
				}
				String stuname = obj.optString("student_name");
				JSONArray parray = obj.optJSONArray("parents");
				for(int j = 0;j < parray.length();j++){
					JSONObject parobj = parray.optJSONObject(j);
					item = new TeacherItem();
					item.teacher_name = parobj.optString("account_name");
					String picurl = parobj.optString("picture_url");
					if (picurl != null && !picurl.startsWith("http://")) {
						picurl = Macro.getPictureUrl() + picurl;
					}
					item.picture_url = picurl;
					if(item.picture_url != null && !item.picture_url.equals("")){
						item.picture_url = picurl.replace("/b/","/s/");
					}
					item.teacher_id = parobj.optLong("account_id");
					item.picture_id = parobj.optLong("picture_id");
					item.telephone = parobj.optString("account_no");
					item.position = stuname + parobj.optString("relation");
					list.add(item);
				}
			}
			iRet = 0;
		} else {
			iRet = -2;
		}
		return iRet;
	}

	/**
	 * Returns null for a null object or a failing code. Otherwise it returns a StudentItem built
	 * from the single "target" object.
	 */
	public StudentItem parseSingleStudentInfoJsonObject(JSONObject object) {
		StudentItem item = null;
		if (object != null) {
			int iResultCode = object.optInt("code", 1);
			if (iResultCode == Constants.JSON_CODE_SUCCESS) {
				item = new StudentItem();
				JSONObject target = object.optJSONObject("target");
				item.student_id = target.optLong("student_id");
				item.student_name = target.optString("student_name");
				item.sex = target.optInt("sex");
				item.birthday = target.optString("birthday");
				item.picture_id = target.optLong("picture_id");
				// Unlike the list parsers, this keeps the picture URL exactly as sent, with no
				// prefix and no "/b/" swap.
				item.picture_url = target.optString("picture_url");
				item.class_id = target.optLong("class_id");
				item.class_name = target.optString("class_name");
				item.school_id = target.optLong("school_id");
				item.school_name = target.optString("school_name");
				item.first_parent_id = target.optLong("first_account_id");
				item.first_parent_name = target.optString("first_account_name");
				item.first_account_no = target.optString("first_account_no");
				item.state = target.optInt("state");
				item.point_number = target.optInt("point_number");
				item.albumn_number = target.optInt("albumn_number");
				item.absence_number = target.optInt("absence_number");
			}
		}
		return item;
	}
	
	//最新消息
	public void pareseLatestMessage(JSONObject object){
		// Each entry of "target" becomes a RealtimeMessgeBean that is saved at once.
		RealtimeMessgeBean symess = null;
		// Read before the null check on object; every saved message gets the current account as
		// its receiver.
		Long emptyuserid = UserDataManager.getInstance().getUser().account_id;
		if(object != null){			
			int iResultCode = object.optInt("code", 1);
			if(iResultCode == Constants.JSON_CODE_SUCCESS){
				JSONArray jsonarray = object.optJSONArray("target");
				if(jsonarray == null){
					return;
				}
				JSONObject jobj;
				int len = jsonarray.length();
				for(int i = 0;i < len;i++){
					jobj = jsonarray.optJSONObject(i);
					symess = new RealtimeMessgeBean();
					symess.business_id = jobj.optLong("business_id");
					symess.content = jobj.optString("content");
					symess.send_time = jobj.optString("send_time");
					symess.sender_id = jobj.optLong("sender_id");
					symess.sender_name = jobj.optString("sender_name");
					symess.sender_url = jobj.optString("sender_url");
					symess.state = 0;
					symess.receiver_id = emptyuserid;
					// A new MessageBase is made for each message, so each save happens separately
					// as the array is walked.
					new MessageBase().save(symess);
					//将最新消息中的messageid保存到配置中
					if(symess.business_id.compareTo(UpdateConfigUtil.getMaxId("PUB_MSG")) > 0){
						// Raises the stored "PUB_MSG" maximum only when it is exceeded. With a
						// stored 40 and messages 38, 45 and 42, the stored value ends at 45.
						UpdateConfigUtil.updateMaxId("PUB_MSG", symess.business_id);
					}
				}
			}
		}
	}
	
	/**
	 * Maps a message to a DynamicItem of type 1017 with the default head picture. The sender's
	 * name serves as both title and publisher.
	 */
	private DynamicItem transMessageToDynamic(RealtimeMessgeBean symess){
		DynamicItem item = new DynamicItem();
		item.message_id = symess.business_id;
		item.picid = R.drawable.default_head;
		item.publish_time = symess.send_time;
		item.referenceid = symess.sender_id;
		item.publisher_name = symess.sender_name;
		item.title = symess.sender_name;
		item.content = symess.content;
		// Content shorter than 15 characters is kept whole. Content of exactly 15 or more is cut
		// to its first 15 characters with ".." added, giving 17 characters.
		if(symess.content.length() < 15){
			item.contentAlias = symess.content;
		}else{
			String contalias = symess.content.substring(0, 15) + "..";
			item.contentAlias = contalias;
		}
		item.head_url = symess.sender_url;
		item.state = 0;
		item.number = 1;
		item.business_type = symess.sender_id.intValue();
		item.type = 1017;
		return item;
	}
	 /**
	  * Chooses a database class by type: 3 goes to NoticeBase, 5 and 6 to CookCourseBase, 7 and 8
	  * to AlbumnBase, and 9 to HomeWorkBase. Any other type saves nothing. Each call builds a new
	  * instance of the chosen class.
	  */
	 public void saveToDB(DynamicItem item,int type) {
		switch (type) {
		case 3:{
			NoticeBase dataBase = new NoticeBase();
			dataBase.save(item);
			break;
		}
	
		case 5:{
			CookCourseBase courseBase = new CookCourseBase();
			courseBase.save(item);
			break;
		}
		case 6:{
			CookCourseBase cookBase = new CookCourseBase();
			cookBase.save(item);
			break;
		}
		
		case 7:{
			AlbumnBase spaceBase = new AlbumnBase();
			spaceBase.save(item);
			break;
		}
		
		case 8:{
			AlbumnBase albumnBase = new AlbumnBase();
			albumnBase.save(item);
			break;
		}
			
		case 9:{
			HomeWorkBase workBase = new HomeWorkBase();
			workBase.save(item);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Always returns a list, which is empty for a null object, a failing code or a missing target.
	 */
	public List<StudentItem> parseInoutStudentJsonObject(JSONObject object) {
		List<StudentItem> list = new ArrayList<StudentItem>();
		if (object != null) {
			int iResultCode = object.optInt("code", 1);
			if (iResultCode == Constants.JSON_CODE_SUCCESS) {
				JSONArray jsonarray = object.optJSONArray("target");
				if (null != jsonarray) {
					StudentItem item = null;
					JSONObject obj = null;
					int len = jsonarray.length();
					for (int i = 0; i < len; i++) {
						obj = jsonarray.optJSONObject(i);
						if (null == obj) {
							continue;
						}
						item = new StudentItem();
						item.student_id = obj.optLong("student_id");
						item.student_name = obj
								.optString("student_name");
						item.sex = obj.optInt("sex");
						item.birthday = obj.optString("birthday");
						String picurl = obj.optString("picture_url");
						// Uses the same relative-path prefix and "/b/" to "/s/" swap as the
						// teacher list.
						if (picurl != null && !picurl.startsWith("http://")) {
							picurl = Macro.getPictureUrl() + picurl;
						}
						item.picture_url = picurl;
						if(item.picture_url != null && !item.picture_url.equals("")){
							item.picture_url = picurl.replace("/b/","/s/");
						}
						item.picture_id = obj.optLong("picture_id");
						item.class_id = obj.optLong("class_id");
						item.school_id = obj.optLong("school_id");
						item.first_parent_id = obj
								.optLong("first_parent_id");
						item.first_account_no = obj
								.optString("first_account_no");
						item.first_parent_name = obj
								.optString("first_account_name");
						item.state = obj.optInt("state");
						// A missing is_vip reads as false.
						item.is_vip = obj.optBoolean("is_vip");
						item.health_time = obj.optString("health_time");
						item.health_number = obj.optInt("health_number");
						item.point_number = obj.optInt("point_number");
						item.albumn_number = obj.optInt("albumn_number");
						item.albumn_time = obj.optString("albumn_time");
						item.point_time = obj.optString("point_time");
						// 遇到重复的学生即停止解析
						if (!list.contains(item))
							list.add(item);
						else {
							// The break ends the whole parse, so later entries are dropped even if
							// they are new. With target [s1, s2, s1, s3], where the second s1
							// equals the first under StudentItem.equals, the result is [s1, s2].
							break;
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the name, portrait and link of each staff entry. The portrait gets the "/b/" to
	 * "/s/" swap but no URL prefix.
	 */
	public List<StaffInfoItem> parseStaffInfoJsonObject(JSONObject object) {
		List<StaffInfoItem> list = new ArrayList<StaffInfoItem>();
		if (object != null) {
			int iResultCode = object.optInt("code", 1);
			if (iResultCode == Constants.JSON_CODE_SUCCESS) {
				JSONArray jsonarray = object.optJSONArray("target");
				if (null != jsonarray) {
					StaffInfoItem item = null;
					JSONObject obj = null;
					int len = jsonarray.length();
					for (int i = 0; i < len; i++) {
						obj = jsonarray.optJSONObject(i);
						if (null == obj) {
							continue;
						}
						item = new StaffInfoItem();
						item.name = obj.optString("name");
						item.portraitUrl = obj.optString("portrait_url");
						item.linkUrl = obj.optString("link_url");
						// optString never returns null, so this replace runs for every item.
						item.portraitUrl = item.portraitUrl.replace("/b/","/s/");
						list.add(item);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns one ReplyData for each object in target. Business id and type come from each reply
	 * entry itself.
	 */
	public List<ReplyData> parseSingleReplyJsonObject(JSONObject object) {
		List<ReplyData> list = new ArrayList<ReplyData>();
		if (object != null) {
			int iResultCode = object.optInt("code", 1);
			if (iResultCode == Constants.JSON_CODE_SUCCESS) {
				JSONArray jsonarray = object.optJSONArray("target");
				if (null != jsonarray) {
					ReplyData item = null;
					JSONObject obj = null;
					int len = jsonarray.length();
					for (int i = 0; i < len; i++) {
						obj = jsonarray.optJSONObject(i);
						if (null == obj) {
							continue;
						}
						item = new ReplyData();
						item.setReceiver_id(obj.optLong("receiver_id"));
						item.setReceiver_name(obj.optString("receiver_name"));
						item.setReceiver_picture_url(obj.optString("receiver_picture_url"));
						item.setSender_id(obj.optLong("sender_id"));
						item.setSender_name(obj.optString("sender_name"));
						item.setSender_picture_url(obj.optString("sender_picture_url"));
						item.setReply_type(obj.optInt("reply_type"));
						item.setContent(obj.optString("content"));
						item.setReply_time(obj.optString("reply_time"));
						item.setReply_id(obj.optLong("reply_id"));
						item.setBusiness_id(obj.optLong("business_id"));
						item.setBusiness_type(obj.optInt("business_type"));
						list.add(item);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Builds the same ReplyData list as the one-argument overload, field for field.
	 */
	public List<ReplyData> parseSingleReplyJsonObject(JSONObject object,boolean isSpace) {
		List<ReplyData> list = new ArrayList<ReplyData>();
		if (object != null) {
			int iResultCode = object.optInt("code", 1);
			if (iResultCode == Constants.JSON_CODE_SUCCESS) {
				JSONArray jsonarray = object.optJSONArray("target");
				if (null != jsonarray) {
					ReplyData item = null;
					JSONObject obj = null;
					int len = jsonarray.length();
					for (int i = 0; i < len; i++) {
						obj = jsonarray.optJSONObject(i);
						if (null == obj) {
							continue;
						}
						item = new ReplyData();
						item.setReceiver_id(obj.optLong("receiver_id"));
						item.setReceiver_name(obj.optString("receiver_name"));
						item.setReceiver_picture_url(obj.optString("receiver_picture_url"));
						item.setSender_id(obj.optLong("sender_id"));
						item.setSender_name(obj.optString("sender_name"));
						item.setSender_picture_url(obj.optString("sender_picture_url"));
						item.setReply_type(obj.optInt("reply_type"));
						item.setContent(obj.optString("content"));
						item.setReply_time(obj.optString("reply_time"));
						item.setReply_id(obj.optLong("reply_id"));
						item.setBusiness_id(obj.optLong("business_id"));
						item.setBusiness_type(obj.optInt("business_type"));
						list.add(item);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * For each target entry, builds a type-8 DynamicItem, saves it through saveToDB (which routes
	 * type 8 to AlbumnBase), then tallies the entry's replies onto the item.
	 */
	public void parseGrowupJsonObject(JSONObject object,boolean refresh){
		if(object != null){
			DynamicItem item;
			// Here a missing "code" reads as 0, not as the 1 used by the list parsers.
			int code = object.optInt("code");
			if(code == Constants.JSON_CODE_SUCCESS){
				JSONArray jsonarray = object.optJSONArray("target");
				if(jsonarray != null){
					JSONObject temp = null;
					int len = jsonarray.length();
					int j;
					for(int i = 0;i < len;i++){
						temp = jsonarray.optJSONObject(i);
						if(temp == null){
							continue;
						}
						item = new DynamicItem();
						item.title = temp.optString("title");
						item.publisher_id = temp.optLong("account_id");
						item.type = 8;
						item.message_id = temp.optLong("business_id");
						item.publish_time = temp.optString("publish_time");
						final JSONArray classarrayurls = temp.optJSONArray("picture_urls");
						// 图片地址以逗号拼接
						String classpicURLS = new String();
						 // Joins the picture URLs with a comma after each one, so ["a","b"] gives
						 // "a,b,". Any entry that getString rejects is left out without notice.
						 for (j = 0; j < classarrayurls.length(); j++) {    
						     try {
						    	 classpicURLS += classarrayurls.getString(j) + ",";
							} catch (JSONException e) {
							}
						    } 
						
						item.content = classpicURLS;
						item.referenceid = temp.optLong("reference_id");
						item.business_type = temp.optInt("type");
						item.publisher_name = temp.optString("account_name");
						item.number = 1;
						item.head_url = temp.optString("account_url");
						// The item is saved here, before the replies below are read.
						saveToDB(item, 8);
						JSONArray replayjarray = temp.optJSONArray("replies");
						JSONObject tempval = null;
						ArrayList<ReplyData> mReply = new ArrayList<ReplyData>();
						int number = 0,like = 0;
						// A reply_type of 1 only counts as a like, while every other type is kept
						// in mReply and counted as a reply. Types [1,2,1,3] give like 2, number 2
						// and two kept replies.
						if(replayjarray != null && replayjarray.length() > 0){
								for(j = 0;j < replayjarray.length();j++){
									try {
										tempval = replayjarray.getJSONObject(j);
										ReplyData replaydata = new ReplyData();
										replaydata.setReceiver_id(tempval.optLong("receiver_id"));
										replaydata.setReceiver_name(tempval.optString("receiver_name"));
										replaydata.setReceiver_picture_url(tempval.optString("receiver_picture_url"));
										replaydata.setSender_id(tempval.optLong("sender_id"));
										replaydata.setSender_name(tempval.optString("sender_name"));
										replaydata.setSender_picture_url(tempval.optString("sender_picture_url"));
										replaydata.setReply_type(tempval.optInt("reply_type"));
										replaydata.setContent(tempval.optString("content"));
										replaydata.setReply_time(tempval.optString("reply_time"));
										replaydata.setReply_id(tempval.optLong("reply_id"));
										// Business id and type come from the enclosing entry, not
										// from the reply object.
										replaydata.setBusiness_id(temp.optLong("business_id"));
										replaydata.setBusiness_type(temp.optInt("business_type"));
										// reply_type为1表示点赞，其余为回复
										if(replaydata.getReply_type() == 1){
											like ++;
											// islike becomes true if any like was sent by the
											// current account. It is never reset to false within
											// an item.
											if(replaydata.getSender_id().compareTo(UserDataManager.getInstance().getUser().account_id) == 0){
												item.islike = true;
											}
										}else{
											number ++;
											mReply.add(replaydata);
										}

									} catch (JSONException e) {
									}
								}
								// The counts are set only when the entry has replies; otherwise
								// the item keeps its defaults.
								item.num_of_like = like;
								item.num_of_reply = number;
						}
						// Set even when empty, so an entry with no replies gets an empty list.
						item.setmReplys(mReply);
					}
				}
			}
		}
	}

	/**
	 * Flattens date groups into one list of shows. Only the first show of each group carries the
	 * date, split into publishDate and publishDay.
	 */
	public List<PersonalShowItem> parsePersonalShowJsonObject(JSONObject object) {
		List<PersonalShowItem> lst = new ArrayList<>();
		if(null != object){
			int retcode = object.optInt("code");
			if(retcode == Constants.JSON_CODE_SUCCESS){
				PersonalShowItem item;
				String publishDate;
				JSONArray array = object.optJSONArray("target");
				if(null != array){
					int len = array.length();
					for(int i = 0; i < len; i++){
						JSONObject obj = array.optJSONObject(i);
						if(null != obj){
							publishDate = obj.optString("publish_time");
							// The regex strips only a time of exactly 00:00:00, so "yyyy-MM-dd
							// 00:00:00" becomes "yyyy-MM-dd" and any other time stays.
							publishDate = publishDate.replaceAll("\\s00:00:00", "");
							JSONArray itemArr = obj.optJSONArray("shows");
							if(null != itemArr){
								for(int j = 0; j < itemArr.length(); j++){
									item = new PersonalShowItem();
									JSONObject itemObj = itemArr.optJSONObject(j);
									// 每个日期分组的第一项带上日期信息
									if(j == 0){
										item.isFirst = true;
										// Splits at the last '-', so "yyyy-MM-dd" gives
										// publishDate "yyyy-MM" and publishDay "dd". The string
										// needs a '-', because lastIndexOf returns -1 without one
										// and substring(0, -1) throws.
										int index = publishDate.lastIndexOf("-");
										item.publishDate = publishDate.substring(0, index);
										item.publishDay = publishDate.substring(index + 1);
									}
									// A missing business_id reads as -1, not 0.
									item.businessId = itemObj.optLong("business_id", -1L);
									item.showName = itemObj.optString("show_name");
									item.playNum = itemObj.optInt("play_count");
									item.praiseNum = itemObj.optInt("praise_count");
									item.mediaUrl = itemObj.optString("media_url");
									item.bgUrl = itemObj.optString("bg_img_url");
									item.showType = itemObj.optInt("show_type");
									lst.add(item);
								}
							}
						}
					}
				}
			}
		}
		return lst;
	}

	/**
	 * Latest shows of the paradise tab (request 15) into the "SingleLatestShow" list, kept newest
	 * first. refresh empties the list before. A missing code counts as success.
	 */
	public void parseRealLatestShowJsonObject(JSONObject object, boolean refresh) {
		BusinessManager container = UserDataManager.getInstance().getDynamicContainer();
		if (refresh) {
			container.clearSingleLatestShow();
		}
		// Without refresh, the new items are added after the ones the container already holds, so
		// successive pages build up.
		for (BabyShowItem item : parseShows(object)) {
			container.addSingleLatestShow(item);
		}
		// The sort runs once after all adds and covers older items as well as the ones just added.
		container.sortSingleLatestShowData();
	}

	/**
	 * TOP shows (request 17) into the "LatestShow" list, in the server's order. refresh empties the
	 * list before. A missing code counts as success.
	 */
	public void parseLatestShowJsonObject(JSONObject object, boolean refresh) {
		// Nothing here sorts, so each page keeps the server's order and later pages follow earlier
		// ones.
		BusinessManager container = UserDataManager.getInstance().getDynamicContainer();
		if (refresh) {
			container.clearLatestShow();
		}
		for (BabyShowItem item : parseShows(object)) {
			container.addLatestShow(item);
		}
	}

	/** Baby shows of a show list answer, each with type 10016. */
	private List<BabyShowItem> parseShows(JSONObject object) {
		// A null object, a failing code and a missing target all lead to an empty list.
		List<BabyShowItem> list = new ArrayList<BabyShowItem>();
		// optInt("code") gives 0 when the key is absent, so an object without a code is compared
		// as 0.
		JSONArray array = object == null || object.optInt("code") != Constants.JSON_CODE_SUCCESS ? null : object.optJSONArray("target");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = array.optJSONObject(i);
				if (temp == null) {
					continue;
				}
				BabyShowItem item = new BabyShowItem();
				item.mediaUrl = temp.optString("media_url");
				item.picUrl = temp.optString("picture_url");
				item.showName = temp.optString("show_name");
				item.playNum = temp.optInt("play_count");
				item.praiseNum = temp.optInt("praise_count");
				item.studentId = temp.optLong("student_id");
				item.businessId = temp.optLong("business_id");
				item.bgUrl = temp.optString("bg_img_url");
				item.time = temp.optString("publish_time");
				item.showType = temp.optInt("show_type");
				item.publisherName = temp.optString("publish_name");
				item.type = 10016;
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Paradise media of one kind (request 16) into the "LatestShow" list, kept newest first; each
	 * item has type 10015, its name from media_name and its publisher from reference. refresh
	 * empties the list before. A missing code counts as success.
	 */
	public void parseParadiseResJsonObject(JSONObject object, boolean refresh) {
		BusinessManager container = UserDataManager.getInstance().getDynamicContainer();
		if (refresh) {
			container.clearLatestShow();
		}
		// Applies the same guard as parseShows, but adds items to the container directly without
		// building a list.
		JSONArray array = object == null || object.optInt("code") != Constants.JSON_CODE_SUCCESS ? null : object.optJSONArray("target");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = array.optJSONObject(i);
				if (temp == null) {
					continue;
				}
				BabyShowItem item = new BabyShowItem();
				item.mediaUrl = temp.optString("media_url");
				item.picUrl = temp.optString("picture_url");
				item.showName = temp.optString("media_name");
				item.playNum = temp.optInt("play_count");
				item.praiseNum = temp.optInt("praise_count");
				item.businessId = temp.optLong("business_id");
				item.publisherName = temp.optString("reference");
				item.type = 10015;
				container.addLatestShow(item);
			}
		}
		// This method and parseLatestShowJsonObject fill the same LatestShow list. Without
		// refresh, this sort therefore also reorders items that parseLatestShowJsonObject added
		// earlier.
		container.sortLatestShowData();
	}
}
