/*
 * Holds the app's server base address, the endpoint addresses built from it, the screen metrics
 * and the last resumed activity, all as public static state. The base is read once from a system
 * property when the class loads; each endpoint field is then computed from getApiUrl() plus a
 * fixed string, in declaration order. The role and multi-target queries read the signed-in user
 * from UserDataManager on each call instead of caching it.
 */
package com.norvonix.parent.common.util;

import android.app.Activity;

import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;

/**
 * Server addresses and screen parameters shared by the whole app. Every endpoint is the server's base
 * address followed by the endpoint's name; parameters are appended by the callers ("?k=v&...").
 * The base address comes from the system property "norvonix.server" (default: this machine).
 */
public class Macro {

	private static final String SERVER = System.getProperty("norvonix.server", "http://127.0.0.1:8080/");

	/** Screen width, height and density, filled by InitManager.initSysParams. */
	public static int width;
	/**
	 * Stays 0, as width does, until InitManager.initSysParams assigns it; code that reads either
	 * one earlier gets 0.
	 */
	public static int height;
	/**
	 * Stays 0.0f until it is filled; Macro itself never reads the display.
	 */
	public static float density;
	/** The activity last resumed. */
	public static Activity topAct;

	/**
	 * Public and non-final: an assignment anywhere changes it for every later reader; until then
	 * it is "Android".
	 */
	public static String userAgent = "Android";

	/**
	 * The endpoint fields below call this while the class initializes, which works because SERVER
	 * is declared above them and static initializers run top to bottom; declared below, SERVER
	 * would still be null and loginUrl would become "nullloginUrl".
	 */
	public static String getApiUrl() {
		return SERVER;
	}

	/** Prefix of relative picture paths. */
	public static String getPictureUrl() {
		return SERVER;
	}

	/** 1 head, 2 teacher, 3 parent. */
	public static int getCurrentAppRole() {
		// Nothing is cached: each call asks the UserDataManager singleton, so the answer follows
		// whichever account is signed in at that moment.
		return UserDataManager.getInstance().getAppType();
	}

	/** True when the signed-in account has more than one class or child. */
	public static boolean isMultiTargetID() {
		User user = UserDataManager.getInstance().getUser();
		// A missing user or target_id array gives false; an array of one id gives false, two or
		// more give true.
		return user != null && user.target_id != null && user.target_id.length > 1;
	}

	public static String DEFAULT_WEBURL = getApiUrl() + "DEFAULT_WEBURL";
	public static String UPLOADLOGININFO = getApiUrl() + "UPLOADLOGININFO";
	/** The leave page (ActivityWebLeave), served as HTML: ?account_id=&class_id=&student_id= */
	public static String absenceWebUrl = getApiUrl() + "absenceWebUrl";
	/**
	 * Like every endpoint here this field is public, static and not final, so an assignment
	 * elsewhere replaces this one address for all later callers while the others keep theirs.
	 */
	public static String addParents = getApiUrl() + "addParents";
	public static String addapplication = getApiUrl() + "addapplication";
	public static String allstudentsUrl = getApiUrl() + "allstudentsUrl";
	public static String announceURL = getApiUrl() + "announceURL";
	public static String baidu_get_desc = getApiUrl() + "baidu_get_desc";
	public static String bangdingCard = getApiUrl() + "bangdingCard";
	public static String bind_card = getApiUrl() + "bind_card";
	public static String chPasswordUrl = getApiUrl() + "chPasswordUrl";
	public static String check_join = getApiUrl() + "check_join";
	public static String classInfoUrl = getApiUrl() + "classInfoUrl";
	public static String classParentsUrl = getApiUrl() + "classParentsUrl";
	public static String classSpaceShareToInterestingHome = getApiUrl() + "classSpaceShareToInterestingHome";
	public static String classStudentsUrl = getApiUrl() + "classStudentsUrl";
	public static String classalbumnUrl = getApiUrl() + "classalbumnUrl";
	public static String classalhomeworkUrl = getApiUrl() + "classalhomeworkUrl";
	public static String commentStudentUrl = getApiUrl() + "commentStudentUrl";
	public static String commentTeacher = getApiUrl() + "commentTeacher";
	public static String confirmAbsenceUrl = getApiUrl() + "confirmAbsenceUrl";
	public static String confirmNotice = getApiUrl() + "confirmNotice";
	public static String cookUrl = getApiUrl() + "cookUrl";
	public static String countParadiseLikeOrPlay = getApiUrl() + "countParadiseLikeOrPlay";
	public static String courseUrl = getApiUrl() + "courseUrl";
	public static String delBabyShow = getApiUrl() + "delBabyShow";
	public static String deleteBusiness = getApiUrl() + "deleteBusiness";
	public static String deleteCook = getApiUrl() + "deleteCook";
	public static String deleteParents = getApiUrl() + "deleteParents";
	public static String deletecourse = getApiUrl() + "deletecourse";
	/**
	 * The string after getApiUrl() is what the server receives, so a field can be renamed without
	 * changing its address as long as that string is kept.
	 */
	public static String enable_or_disable = getApiUrl() + "enable_or_disable";
	public static String feedBackUrl = getApiUrl() + "feedBackUrl";
	public static String feedLeaveMessage = getApiUrl() + "feedLeaveMessage";
	public static String fetchSchoolViewUrl = getApiUrl() + "fetchSchoolViewUrl";
	public static String fetchUnconfirmNames = getApiUrl() + "fetchUnconfirmNames";
	public static String focusStudentsUrl = getApiUrl() + "focusStudentsUrl";
	/**
	 * Unlike the others this address already carries a query string, so further parameters go
	 * after '&': adding page=2 gives ".../forumUrl?catId=1&page=2". A prefix from
	 * Util.buildGetParams starts with '?', so it does not fit here.
	 */
	public static String forumUrl = getApiUrl() + "forumUrl?catId=1";
	/** Stores a forum post (EditPage). */
	public static String forumPost = getApiUrl() + "forumPost";
	public static String getAbsenceByStudentID = getApiUrl() + "getAbsenceByStudentID";
	public static String getAbsenceUrl = getApiUrl() + "getAbsenceUrl";
	public static String getAllPartent = getApiUrl() + "getAllPartent";
	public static String getAllTeacherByStudentid = getApiUrl() + "getAllTeacherByStudentid";
	public static String getAttentceReport = getApiUrl() + "getAttentceReport";
	public static String getBabyCenters = getApiUrl() + "getBabyCenters";
	public static String getBabyWorks = getApiUrl() + "getBabyWorks";
	public static String getBusinessReport = getApiUrl() + "getBusinessReport";
	public static String getCategory = getApiUrl() + "getCategory";
	public static String getClassesReport = getApiUrl() + "getClassesReport";
	public static String getCommentUrl = getApiUrl() + "getCommentUrl";
	public static String getCommentsReport = getApiUrl() + "getCommentsReport";
	public static String getCradList = getApiUrl() + "getCradList";
	public static String getDetailCook = getApiUrl() + "getDetailCook";
	public static String getDetailList = getApiUrl() + "getDetailList";
	public static String getDetailTeacher = getApiUrl() + "getDetailTeacher";
	public static String getGrowupRecord = getApiUrl() + "getGrowupRecord";
	public static String getIntegraTask = getApiUrl() + "getIntegraTask";
	public static String getIntegralScore = getApiUrl() + "getIntegralScore";
	public static String getLatestMessageUrl = getApiUrl() + "getLatestMessageUrl";
	public static String getLatestShareinfoUrl = getApiUrl() + "getLatestShareinfoUrl";
	public static String getLatestShow = getApiUrl() + "getLatestShow";
	public static String getNewValidateCode = getApiUrl() + "getNewValidateCode";
	public static String getOlVideoList = getApiUrl() + "getOlVideoList";
	public static String getParadiseRes = getApiUrl() + "getParadiseRes";
	public static String getParentFeed = getApiUrl() + "getParentFeed";
	public static String getParentSelfFeed = getApiUrl() + "getParentSelfFeed";
	public static String getPersonalShow = getApiUrl() + "getPersonalShow";
	public static String getPlansForPay = getApiUrl() + "getPlansForPay";
	public static String getPrivileges = getApiUrl() + "getPrivileges";
	public static String getPushConfig = getApiUrl() + "getPushConfig";
	public static String getRedPoint = getApiUrl() + "getRedPoint";
	public static String getSingleAbsence = getApiUrl() + "getSingleAbsence";
	public static String getSingleStudentInout = getApiUrl() + "getSingleStudentInout";
	public static String getSingleTeacherComment = getApiUrl() + "getSingleTeacherComment";
	public static String getStaffInfo = getApiUrl() + "getStaffInfo";
	public static String getStudentParentsUrl = getApiUrl() + "getStudentParentsUrl";
	public static String getStudentPrivileges = getApiUrl() + "getStudentPrivileges";
	public static String getStudentTemperature = getApiUrl() + "getStudentTemperature";
	public static String getSystemAnnounce = getApiUrl() + "getSystemAnnounce";
	public static String getTeacherAttendanceToday = getApiUrl() + "getTeacherAttendanceToday";
	public static String getTeacherAttendances = getApiUrl() + "getTeacherAttendances";
	public static String getTeacherByClassUrl = getApiUrl() + "getTeacherByClassUrl";
	public static String getTeacherPoints = getApiUrl() + "getTeacherPoints";
	public static String getTeachersReport = getApiUrl() + "getTeachersReport";
	public static String getTopShow = getApiUrl() + "getTopShow";
	public static String getValidateCode = getApiUrl() + "getValidateCode";
	public static String getVipDifference = getApiUrl() + "getVipDifference";
	public static String get_adcontent = getApiUrl() + "get_adcontent";
	public static String get_class_usage = getApiUrl() + "get_class_usage";
	public static String get_enrolllist = getApiUrl() + "get_enrolllist";
	public static String get_growthList = getApiUrl() + "get_growthList";
	public static String get_jd_apply_infos = getApiUrl() + "get_jd_apply_infos";
	public static String get_jd_query_infos = getApiUrl() + "get_jd_query_infos";
	public static String get_jd_update_infos = getApiUrl() + "get_jd_update_infos";
	public static String get_joinlist = getApiUrl() + "get_joinlist";
	public static String get_local_id_infos = getApiUrl() + "get_local_id_infos";
	public static String gettlbasicinfo = getApiUrl() + "gettlbasicinfo";
	public static String invit_parent = getApiUrl() + "invit_parent";
	public static String jd_apply_infos = getApiUrl() + "jd_apply_infos";
	public static String loginUrl = getApiUrl() + "loginUrl";
	public static String manager_confirm_teacherAbsence = getApiUrl() + "manager_confirm_teacherAbsence";
	public static String manager_get_teacherAbsence = getApiUrl() + "manager_get_teacherAbsence";
	public static String modifyParents = getApiUrl() + "modifyParents";
	public static String modifySelfAccountUrl = getApiUrl() + "modifySelfAccountUrl";
	public static String modify_card = getApiUrl() + "modify_card";
	public static String modify_stuinfo = getApiUrl() + "modify_stuinfo";
	public static String modifypwdBycode = getApiUrl() + "modifypwdBycode";
	public static String multiuploadUrl = getApiUrl() + "multiuploadUrl";
	public static String multyClassInfoUrl = getApiUrl() + "multyClassInfoUrl";
	public static String parentConfirmNotice = getApiUrl() + "parentConfirmNotice";
	public static String parentLeftUrl = getApiUrl() + "parentLeftUrl";
	public static String payUrl = getApiUrl() + "payUrl";
	public static String phoneDeleteReply = getApiUrl() + "phoneDeleteReply";
	public static String postCancleLike = getApiUrl() + "postCancleLike";
	public static String postDeleteCookReply = getApiUrl() + "postDeleteCookReply";
	public static String postDetailCookReply = getApiUrl() + "postDetailCookReply";
	public static String publicPicHomework = getApiUrl() + "publicPicHomework";
	public static String publishannounceURL = getApiUrl() + "publishannounceURL";
	public static String replyMessageUrl = getApiUrl() + "replyMessageUrl";
	public static String requestAbsence = getApiUrl() + "requestAbsence";
	public static String revokeLeaveOfTeacjer = getApiUrl() + "revokeLeaveOfTeacjer";
	public static String revokeconfirm = getApiUrl() + "revokeconfirm";
	public static String schoolInfoUrl = getApiUrl() + "schoolInfoUrl";
	public static String schoolLeftUrl = getApiUrl() + "schoolLeftUrl";
	public static String schoolTeachersUrl = getApiUrl() + "schoolTeachersUrl";
	public static String sendMessageUrl = getApiUrl() + "sendMessageUrl";
	public static String sessionValidate = getApiUrl() + "sessionValidate";
	public static String setCookPic = getApiUrl() + "setCookPic";
	public static String set_cardstate = getApiUrl() + "set_cardstate";
	/**
	 * Ends with '/', so callers append a path segment rather than a query: appending "42" gives
	 * ".../shareShowUrl/42".
	 */
	public static String shareShowUrl = getApiUrl() + "shareShowUrl/";
	public static String shareUrl = getApiUrl() + "shareUrl";
	public static String sign = getApiUrl() + "sign";
	public static String singleStudentsUrl = getApiUrl() + "singleStudentsUrl";
	public static String teacherAbsen = getApiUrl() + "teacherAbsen";
	public static String teacher_get_teacherabsence = getApiUrl() + "teacher_get_teacherabsence";
	/**
	 * Like most fields here, this address has no query part of its own; callers supply every
	 * parameter.
	 */
	public static String teaequestAbsence = getApiUrl() + "teaequestAbsence";
	/** The temperature web page of a child: this address + "/" + student_id. */
	public static String temperatureWebUrl = getApiUrl() + "temperatureWebUrl";
	public static String updateState = getApiUrl() + "updateState";
	public static String uploadBabyShow = getApiUrl() + "uploadBabyShow";
	public static String uploadBabyWorks = getApiUrl() + "uploadBabyWorks";
	public static String uploadInoutUrl = getApiUrl() + "uploadInoutUrl";
	public static String uploadLatestAttendence = getApiUrl() + "uploadLatestAttendence";
	public static String uploadTeachUrl = getApiUrl() + "uploadTeachUrl";
	/**
	 * Util.uploadFile sends its file to this address through UploadRequest.
	 */
	public static String uploadUrl = getApiUrl() + "uploadUrl";
	public static String upload_growth = getApiUrl() + "upload_growth";
	public static String validateNewPwdcode = getApiUrl() + "validateNewPwdcode";
	public static String validatePwdcode = getApiUrl() + "validatePwdcode";
	/**
	 * The "v1" is part of the address string itself; nothing here adds a version.
	 */
	public static String versionUrlv1 = getApiUrl() + "versionUrlv1";
	/**
	 * The last initializer: once it has run, every endpoint field holds its address and the class
	 * has finished initializing.
	 */
	public static String xiongyongka = getApiUrl() + "xiongyongka";
}
