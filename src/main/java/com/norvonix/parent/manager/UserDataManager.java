/*
 * Holds the logged-in session state in one process-wide instance: the user, appType, school, class
 * and student records, class list, privilege map, teacher and guardian lists and IM user list.
 * Parse methods take server JSON replies, check the code field and build model objects from the
 * target member, storing them in these fields. getCurrentSchoolId and getCurrentClassid then read
 * from the school and class items or from the student item depending on appType, so the matching
 * parse or setter call must have run first. clear swaps in a fresh instance, while clearAllData
 * empties only some lists in place.
 */
package com.norvonix.parent.manager;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.config.UpdateConfig;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.model.TeacherItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.model.immodel.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataManager {
	private AppRightConfig appRight = new AppRightConfig();
	private UpdateConfig updateconfig = new UpdateConfig();
	private School school;
	private ClassItem classiterm;
	/**
	 * Filled only by parseMulityClassInfosJsonObject or replaced by setClasss; getClasss hands out
	 * this same list, so callers see later clears and adds.
	 */
	private ArrayList<ClassItem> classs = new ArrayList<ClassItem>();
    public int getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	/**
	 * Set from user.account_type on login; the current-id getters branch on 1, 2 and 3 and fall
	 * back to 0 for any other value.
	 */
	private int appType;
	private User user; 
	private StudentItem studentiterm;
	private List<UserInfo> imUserInfoList = new ArrayList<UserInfo>();
    private StudentListData studentListData = new StudentListData();
    private List<TeacherItem> teacherListData = new ArrayList<TeacherItem>();
    private List<TeacherItem> guardianListData = new ArrayList<TeacherItem>();
    private BusinessManager dynamicContainer = new BusinessManager();
    

	private HashMap<String ,String> privilegesMap = new HashMap<String, String>();

    private static UserDataManager instance = null;
    private UserDataManager(){
    	
    }

    public AppRightConfig getAppRight() {
		return appRight;
	}

	public void setAppRight(AppRightConfig appRight) {
		this.appRight = appRight;
	}

	public UpdateConfig getUpdateconfig() {
		return updateconfig;
	}

	public void setUpdateconfig(UpdateConfig updateconfig) {
		this.updateconfig = updateconfig;
	}

	public ArrayList<ClassItem> getClasss() {
		return classs;
	}

	public void setClasss(ArrayList<ClassItem> classs) {
		this.classs = classs;
	}

	public HashMap<String, String> getPrivilegesMap() {
		return privilegesMap;
	}

	public void setPrivilegesMap(HashMap<String, String> privilegesMap) {
		this.privilegesMap = privilegesMap;
	}

	public School getSchool() {
		return school;
	}

	public void setSchool(School school) {
		this.school = school;
	}

	public ClassItem getClassiterm() {
		return classiterm;
	}

	public void setClassiterm(ClassItem classiterm) {
		this.classiterm = classiterm;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public StudentItem getStudentiterm() {
		return studentiterm;
	}

	public void setStudentiterm(StudentItem studentiterm) {
		this.studentiterm = studentiterm;
	}
	
	/** The show lists shared by the paradise screens. */
	public BusinessManager getDynamicContainer() {
		return dynamicContainer;
	}

	public List<TeacherItem> getTeacherListData() {
		return teacherListData;
	}

	public List<TeacherItem> getGuardianListData() {
		return guardianListData;
	}


	public List<UserInfo> getImUserInfoList() {
		return imUserInfoList;
	}

	public void setImUserInfoList(List<UserInfo> imUserInfoList) {
		this.imUserInfoList = imUserInfoList;
	}

	public StudentListData getStudentListData() {
		return studentListData;
	}

	public void setStudentListData(StudentListData studentListData) {
		this.studentListData = studentListData;
	}

	public int getStudentListSize(){
		return studentListData.getCount();
	}
	/**
	 * Creates the instance on the first call and returns that same one until clear replaces it.
	 */
	public static UserDataManager getInstance() {
		if (instance == null)
				instance = new UserDataManager();
		return instance;
	}

	/**
	 * Callers that kept the old instance still see its data; only later getInstance calls get the
	 * empty one.
	 */
	public static void clear() {
		instance = null;
		instance = new UserDataManager();
	}

	/**
	 * Empties only the student, teacher, guardian and privilege data and the show lists. The user,
	 * school, class items, student item, appType and IM user list keep their values.
	 */
	public void clearAllData() {
		studentListData.clearData();
		teacherListData.clear();
		guardianListData.clear();
		privilegesMap.clear();
		dynamicContainer.clearBusinessManager();
	}

	/**
	 * Unlike the other parsers this one does not check the code field; it only needs a target
	 * object. When target is missing, user and appType keep their previous values.
	 */
	public void parseLoginJsonObject(JSONObject json, String userpwd) {
		JSONObject data = json.optJSONObject("target");
		if (data != null) {
			user = new User(data, userpwd);
			appType = user.account_type;
		}
	}
	/**
	 * A missing code reads as 1, and any code other than Constants.JSON_CODE_SUCCESS leaves
	 * studentiterm unchanged. On success the item is built even when target is absent, in which
	 * case StudentItem receives null.
	 */
	public void parseSingleStudentJsonObject(JSONObject json){
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONObject data = json.optJSONObject("target");
				setStudentiterm(new StudentItem(data));
			}
		}
	}
	/**
	 * Same check as parseSingleStudentJsonObject, but returns the item instead of storing it, or
	 * null for a null reply or a failing code.
	 */
	public StudentItem parseSingleStudentJsonObjectNoSave(JSONObject json){
		StudentItem iterm = null;
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONObject data = json.optJSONObject("target");
				iterm = new StudentItem(data);
			}
		}
		return iterm;
	}

	public void parseSchoolJsonObject(JSONObject json){
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONObject data = json.optJSONObject("target");
				setSchool(new School(data));
			}
		}
	}
	public void parseClassInfosJsonObject(JSONObject json){
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONObject target = json.optJSONObject("target");
				setClassiterm(new ClassItem(target));
			}
		}
	}
	/**
	 * Reads school.school_id for appType 1 or 2 and studentiterm's school_id for appType 3, so
	 * school or studentiterm must be set for those types; any other appType gives 0.
	 */
	public Long getCurrentSchoolId(){
		Long currentSchoolid = 0l;
		if (getAppType() == 2) {
			School school = getSchool();
			currentSchoolid = school.school_id;
		} else if (getAppType() == 1) {
			School school = getSchool();
			currentSchoolid = school.school_id;
		} else if (getAppType() == 3) {
			StudentItem student = getStudentiterm();
			currentSchoolid = student.school_id;
		}
		return currentSchoolid;
	}
	/**
	 * Mirrors getCurrentSchoolId. For example, after a login with account_type 3 and a parsed
	 * student whose class_id is 42, the result is 42.
	 */
	public Long getCurrentClassid(){
		Long currentClassid = 0l;
		if (getAppType() == 2) {
			ClassItem classitem = getClassiterm();
			currentClassid = classitem.class_id;
		} else if (getAppType() == 1) {
			ClassItem classitem = getClassiterm();
			currentClassid = classitem.class_id;
		} else if (getAppType() == 3) {
			StudentItem student = getStudentiterm();
			currentClassid = student.class_id;
		}
		return currentClassid;
	}

	public void parseMulityClassInfosJsonObject(JSONObject json) {
		if (json != null) {
			// The list is emptied before the code is checked, so a failing reply or one with no
			// target array leaves classs empty. Here a missing code reads as 0, unlike the other
			// parsers.
			classs.clear();
			int code = json.optInt("code");
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							// Non-object entries are skipped, and absent keys become empty strings
							// or 0, so classs can hold fewer items than the array length.
							ClassItem singleclass = new ClassItem();

							singleclass.grade_name = temp
									.optString("grade_name");
							singleclass.class_id = temp.optLong("class_id");
							singleclass.class_name = temp
									.optString("class_name");
							singleclass.class_type = temp.optInt("class_type");
							singleclass.class_state = temp
									.optInt("class_state");
							singleclass.school_id = temp
									.optString("school_id");
							singleclass.student_number = temp
									.optInt("student_number");
							singleclass.teacher_number = temp
									.optInt("teacher_number");
							singleclass.absence_count = temp
									.optInt("absence_count");
							singleclass.attend_school = temp.optInt("attend_school");
							singleclass.main_teacher_icon = temp.optString("main_teacher_icon");
							classs.add(singleclass);
						}
					}
				}
			}

		}
	}
	/**
	 * Empties the shared list in place, so any view holding the list from getTeacherListData sees
	 * it empty too.
	 */
	public void clearTeacherList(){
		if(getTeacherListData()!=null && !getTeacherListData().isEmpty()){
			getTeacherListData().clear();
		}
	}
}
