/*
 * Builds and fires the app's HTTP calls. Each public method gathers keys and values, turns them
 * into a GET query or POST body through Util, and hands the URL to a new HttpRequest along with
 * the caller's Handler and a numeric reply id by which that handler recognises the answer. Paging
 * calls take their starting tagid from local state: DataBaseHelper max ids, UpdateConfigUtil or
 * the dynamic container. Identity comes from UserDataManager, so its user, class, school or
 * student item must be loaded before these methods run. getCurrentClassid and getCurrentSchoolId
 * pick those values by the current app role.
 */
package com.norvonix.parent.business;

import android.content.Context;
import android.os.Handler;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;

/*******************************************************************************
 * 文件: BusinessRequest.java 目的: 统一业务处理 说明: 负责发起http请求
 ******************************************************************************/
public class BusinessRequest {

    /**
     * Lazily created shared instance; getInstance is synchronized so two threads cannot each build
     * one.
     */
    private static BusinessRequest sSingleton = null;

    private static Context mApplication = null;

    public static synchronized BusinessRequest getInstance() {

        if (sSingleton == null) {
            sSingleton = new BusinessRequest();
        }
        // Runs on every call, not just the first, so the stored context follows whatever
        // BbcApplication.context holds at the time.
        mApplication = BbcApplication.context;
        return sSingleton;
    }

    /**
     * Asks for school details by the user's school_id with reply id 1001, the same id
     * getSchoolInfoBySchoolid uses, so the handler cannot tell the two replies apart by id.
     */
    public void getSchoolInfo(User mUsername, Handler mHandler) {
        String[] pamaKeys = new String[] { "school_id" };
        Object[] pamaValues = new Object[] { mUsername.school_id };
        // The leading count passed to buildGetParams and buildPostParams equals the number of
        // key/value pairs; when adding a parameter, change the count and both arrays together.
        String uri = Util.buildGetParams(1, pamaKeys, pamaValues);
        HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.schoolInfoUrl + uri, 1001);
        mHttpRequest.getRequest();

    }
    
    public void getSchoolInfoBySchoolid(School mschoolid, Handler mHandler) {
        String[] pamaKeys = new String[] { "school_id" };
        Object[] pamaValues = new Object[] { mschoolid.school_id };
        String uri = Util.buildGetParams(1, pamaKeys, pamaValues);
        HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.schoolInfoUrl + uri, 1001);
        mHttpRequest.getRequest();

    }

    /**
     * Requests one class's info with reply id 1002. The default id is read from UserDataManager's
     * user, not from mUsername; when it is 0 the fallback comes from mUsername.target_id, and an
     * empty list sends nothing.
     */
    public void getClassInfosByTeacher(User mUsername, Handler mHandler) {
        Long defaultclass = UserDataManager.getInstance().getUser().default_target_id;
        if (defaultclass != 0) {
            HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.classInfoUrl + "?class_id=" + defaultclass,
                    1002);
            mHttpRequest.getRequest();
        } else {
            // 没有默认班级时只请求第一个班级
            for (long classid : mUsername.target_id) {
                HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.classInfoUrl + "?class_id=" + classid,
                        1002);
                mHttpRequest.getRequest();
                // Stops after the first id, so for target_id {12, 40} only class 12 is requested.
                break;
            }
        }
    }

    /**
     * Plain GET with account_id written straight into the URL; reply id 1009.
     */
    public void requestMulityStudent(Handler mHandler, long account_id) {
        HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.focusStudentsUrl + "?account_id=" + account_id,
                1009);
        mHttpRequest.getRequest();
    }

    /**
     * 教职工信息 按学校获取
     */
    public void requestStaffInfo(Handler mHandler) {
        String[] pamaKeys = new String[] { "school_id" };
        // The school id follows the current app role through getCurrentSchoolId, so role 3 uses
        // the student item's school.
        Object[] pamaValues = new Object[] { getCurrentSchoolId() };
        String uri = Util.buildGetParams(1, pamaKeys, pamaValues);
        HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.getStaffInfo + uri,
                13);
        mHttpRequest.getRequest();
    }

    /**
     * Posts for class-space album entries (type 2) of the current class, 15 per page with forward
     * 1, starting from the highest id stored locally in table_albumn for business_type 2; reply id
     * 7.
     */
    public void requestLatestSpace(Handler mHandler) {
        Long spacemaxid = DataBaseHelper.getInstance(BbcApplication.context).getMaxid("id", "table_albumn",
                "business_type", "2");

        String[] spacekey = { "type", "reference_id", "tagid", "forward", "page_size" };
        // buildPostParams pairs keys and values by index, so this order must match spacekey
        // position by position.
        Object[] spacevalue = { 2, getCurrentClassid(), spacemaxid, 1, 15};
        String spaceparams = Util.buildPostParams(5, spacekey, spacevalue);
        HttpRequest spaceRequest = new HttpRequest(mHandler, Macro.classalbumnUrl, 7);
        spaceRequest.postRequest(spaceparams);
    }

    /**
     * Posts for one student's album entries (type 3), paging from the highest locally stored id
     * whose row has this ref_id and business_type 3; reply id 8, shared with requestGrowUpRecord.
     */
    public void requestLatestAlbumn(Handler mHandler, Long studentid) {
        String[] wherekey = {
                "ref_id", "business_type"
                };
        // Values are strings because getMaxidByParameters takes String arrays for the where
        // clause.
        String[] whereValue = {
                String.valueOf(studentid), String.valueOf(3)
                };
        Long albumnmaxid = DataBaseHelper.getInstance(BbcApplication.context).getMaxidByParameters("id", "table_albumn",
                wherekey, whereValue);
        String[] albumnkey = { "type", "reference_id", "page_size", "tagid", "forward" };
        Object[] albumnvalue = { 3, studentid, 15, albumnmaxid, 1 };
        String albumnparams = Util.buildPostParams(5, albumnkey, albumnvalue);
        HttpRequest albumnRequest = new HttpRequest(mHandler, Macro.classalbumnUrl,
                8);
        albumnRequest.postRequest(albumnparams);
    }

    /**
     * 请求所有发送者的最新消息
     * 
     * @param mHandler
     */
    public void requestLatestAllMessage(Handler mHandler) {

        // Needs a loaded user; tagid is the PUB_MSG max id kept by UpdateConfigUtil, so paging
        // starts from the last recorded message id.
        Long userid = UserDataManager.getInstance().getUser().account_id;
        Long maxid = UpdateConfigUtil.getMaxId("PUB_MSG");
        String[] spacekey = { "account_id", "sender_id", "tagid" };
        // sender_id -1 is the only thing separating this from the single-sender calls below, which
        // post the same keys to the same URL.
        Object[] spacevalue = { userid, -1, maxid };
        String spaceparams = Util.buildPostParams(3, spacekey, spacevalue);
        // Reply id 1017 is shared by all three message fetches, so the handler must work out from
        // the response itself which one it is answering.
        HttpRequest spaceRequest = new HttpRequest(mHandler, Macro.getLatestMessageUrl,
                1017);
        spaceRequest.postRequest(spaceparams);
    }

    /**
     * 请求指定用户的最新消息
     * 
     * @param mHandler
     * @param senderid
     * @param tagmaxid
     */
    public void requestLatestSingleMessage(Handler mHandler, Long senderid, Long tagmaxid) {

        // Same request shape as requestLatestAllMessage, except that the caller supplies both the
        // sender and the starting tagid.
        Long userid = UserDataManager.getInstance().getUser().account_id;
        String[] spacekey = { "account_id", "sender_id", "tagid" };
        Object[] spacevalue = { userid, senderid, tagmaxid };
        String spaceparams = Util.buildPostParams(3, spacekey, spacevalue);
        HttpRequest spaceRequest = new HttpRequest(mHandler, Macro.getLatestMessageUrl,
                1017);
        spaceRequest.postRequest(spaceparams);
    }

    /**
     * 请求指定用户的消息
     * 
     * @param mHandler
     * @param senderid
     * @param Maxid
     */
    public void requestSingleMessage(Handler mHandler, Long senderid, Long Maxid) {

        // Builds exactly the request requestLatestSingleMessage builds; the two differ only in
        // their parameter names.
        Long userid = UserDataManager.getInstance().getUser().account_id;
        String[] spacekey = { "account_id", "sender_id", "tagid" };
        Object[] spacevalue = { userid, senderid, Maxid };
        String spaceparams = Util.buildPostParams(3, spacekey, spacevalue);
        HttpRequest spaceRequest = new HttpRequest(mHandler, Macro.getLatestMessageUrl,
                1017);
        spaceRequest.postRequest(spaceparams);
    }

    /**
     * Posts a message from sender_id to receiver_id with reply id 1018; there is no user lookup
     * here, so the caller chooses the sender.
     */
    public void sendMessage(Handler mHandler, Long sender_id, Long receiver_id, String content) {

        String[] spacekey = { "sender_id", "receiver_id", "content" };
        Object[] spacevalue = { sender_id, receiver_id, content };
        String spaceparams = Util.buildPostParams(3, spacekey, spacevalue);
        HttpRequest spaceRequest = new HttpRequest(mHandler, Macro.sendMessageUrl,
                1018);
        spaceRequest.postRequest(spaceparams);
    }

    /**
     * Static, unlike getCurrentSchoolId, so it can be called without getInstance. Roles 1 and 2
     * read the class item, role 3 reads the student item, and any other role returns 0.
     */
    public static Long getCurrentClassid() {
        Long currentClassid = (long) 0;
        if (Macro.getCurrentAppRole() == 2) {
            ClassItem classitem = UserDataManager.getInstance().getClassiterm();
            currentClassid = classitem.class_id;
        } else if (Macro.getCurrentAppRole() == 1) {
        	ClassItem classitem = UserDataManager.getInstance().getClassiterm();
            currentClassid = classitem.class_id;
        } else if (Macro.getCurrentAppRole() == 3) {
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            currentClassid = student.class_id;
        }
        return currentClassid;
    }

    /**
     * Roles 1 and 2 read the School object, role 3 reads the student item's school_id, and any
     * other role yields 0; for example, role 3 with a student school_id of 88 returns 88.
     */
    public Long getCurrentSchoolId() {
        Long currentSchoolid = (long) 0;
        if (Macro.getCurrentAppRole() == 2) {
            School school = UserDataManager.getInstance().getSchool();
            currentSchoolid = school.school_id;
        } else if (Macro.getCurrentAppRole() == 1) {
            School school = UserDataManager.getInstance().getSchool();
            currentSchoolid = school.school_id;
        } else if (Macro.getCurrentAppRole() == 3) {
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            currentSchoolid = student.school_id;
        }
        return currentSchoolid;
    }

    /**
     * Fires independent requests on one handler: class space (reply 7), then the student album
     * (reply 8) for role 3 only, then all latest messages (reply 1017).
     */
    public void requestLatestBusiness(Handler mHandler) {
        requestLatestSpace(mHandler);
        if (Macro.getCurrentAppRole() == 3) {
            Long studentid = UserDataManager.getInstance().getStudentiterm().student_id;
            requestLatestAlbumn(mHandler, studentid);
        }
        if (Macro.getCurrentAppRole() == 1) {

        }
        requestLatestAllMessage(mHandler);
    }

    /**
     * GET by the given user's account_id; reply id 1026.
     */
    public void getTeacherPoint(User mUsername, Handler mHandler) {
        String[] pamaKeys = new String[] {"account_id" };
        Object[] pamaValues = new Object[] {mUsername.account_id };
        String uri = Util.buildGetParams(1, pamaKeys, pamaValues);
        HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.getTeacherPoints + uri,
                1026);
        mHttpRequest.getRequest();
    }

    /**
     * Teacher list for the current student; reply id 1016, the same as getTeachersInfoByClass, so
     * the handler sees both under one id.
     */
    public void getTeachersInfoByStudent(Handler mHandler) {
        HttpRequest teacherInfoRequest = new HttpRequest(mHandler, Macro.getAllTeacherByStudentid + "?student_id="
                + UserDataManager.getInstance().getStudentiterm().student_id, 1016);
        teacherInfoRequest.getRequest();
    }

    public void getTeachersInfoByClass(Handler mHandler) {
        long id = UserDataManager.getInstance().getClassiterm().class_id;
        HttpRequest teacherInfoRequest = new HttpRequest(mHandler, Macro.getTeacherByClassUrl + "?class_id=" + id,
                1016);
        teacherInfoRequest.getRequest();
    }
    
    /**
     * Posts six fields in replykey order, passing business_type and reply_type through as given;
     * reply id 1021.
     */
    public void replyInfo(Handler mHandler,int business_type,Long business_id,int reply_type,String content,Long senderid,Long receiver_id) {
        String[] replykey = { "business_type", "business_id", "reply_type", "content", "sender_id", "receiver_id" };
        Object[] replyvalue = { business_type, business_id,reply_type,content,senderid,receiver_id};
        String absenceparams = Util.buildPostParams(6, replykey, replyvalue);
        HttpRequest mHttpRequest = new HttpRequest(mHandler, Macro.replyMessageUrl,
                1021);
        mHttpRequest.postRequest(absenceparams);
    }
    
    /**
     * Always starts from the same fixed tagid string, so only forward changes which page is
     * returned; posts under reply id 8, like requestLatestAlbumn.
     */
    public void requestGrowUpRecord(Handler mHandler,int forward)
    {
    	 StudentItem student = UserDataManager.getInstance().getStudentiterm();
    	 String tagid = "1970-01-01";
    	 String[] paramkey = { "student_id","page_size","tagid","forward"};
         Object[] paramvalue = {student.student_id,15,tagid,forward};
         String params = Util.buildPostParams(4, paramkey, paramvalue);
         
         HttpRequest mRequest = new HttpRequest(mHandler, Macro.getGrowupRecord, 8);
         mRequest.postRequest(params);
    }
    
    /**
     * Reads the school directly from UserDataManager rather than through getCurrentSchoolId, so it
     * needs a loaded School object in every role; reply id 70030.
     */
    public void getPrivilegesInfo(Handler mHandler) {
        User curUser = UserDataManager.getInstance().getUser();
        School school = UserDataManager.getInstance().getSchool();
        String[] paramkey = { "account_id","school_id"};
        Object[] paramvalue = {curUser.account_id,school.school_id};
        String params = Util.buildGetParams(2, paramkey, paramvalue);
        HttpRequest getPrivileges = new HttpRequest(mHandler, Macro.getPrivileges + params,
                70030);
        getPrivileges.getRequest();
    }
    
    /**
     * Adds version=new to the query; reply id 18.
     */
    public void requestPersonalShow(Handler mHandler,Long student_id) {
        HttpRequest getPersonalShow = new HttpRequest(mHandler, Macro.getPersonalShow + "?student_id=" + student_id + "&version=new",
                18);
        getPersonalShow.getRequest();
    }
    
    /**
     * Counts a like or a play for one business item; reply id 20.
     */
    public void requestLikeOrPlayCount(Handler mHandler,int business_type,int type,long business_id) {
        String[] key = { "business_type","type","business_id" };
        Object[] value = { business_type,type,business_id};
        String params = Util.buildPostParams(3, key, value);
        HttpRequest mRequest = new HttpRequest(mHandler, Macro.countParadiseLikeOrPlay,
        		20);
        mRequest.postRequest(params);
    }
    
    /**
     * Posts the stored account_id and token for a session check; reply id 24.
     */
    public void requestSessionState(Handler mHandler) {
    	User user = UserDataManager.getInstance().getUser();
        String[] key = { "account_id","token" };
        Object[] value = { user.account_id,user.token};
        String params = Util.buildPostParams(2, key, value);
        HttpRequest mRequest = new HttpRequest(mHandler, Macro.sessionValidate,
                24);
        mRequest.postRequest(params);
    }

    /**
     * Newest shows for the paradise tab: the page after the newest one held ("SingleLatestShow"
     * max id; 0 = from the top). Reply id 15.
     */
    public void requestLatestLatestShow(Handler mHandler) {
        long tagid = UserDataManager.getInstance().getDynamicContainer().getSingleLatestShowMaxId();
        requestLatestShow(mHandler, tagid, true);
    }

    /** Older shows for the paradise tab, below the oldest one held. Reply id 15. */
    public void requestOldLatestShow(Handler mHandler) {
        long tagid = UserDataManager.getInstance().getDynamicContainer().getSingleLatestShowMinId();
        requestLatestShow(mHandler, tagid, false);
    }

    /**
     * Shared by the newest and older show fetches: forward true pages from the held max id, false
     * from the held min id.
     */
    private void requestLatestShow(Handler mHandler, long tagid, boolean forward) {
        String[] key = { "page_size", "tagid", "forward", "version" };
        Object[] value = { 15, tagid, forward, "new" };
        String params = Util.buildPostParams(4, key, value);
        new HttpRequest(mHandler, Macro.getLatestShow, 15).postRequest(params);
    }

    /** The TOP shows. Reply id 17. */
    public void requestTopShow(Handler mHandler) {
        new HttpRequest(mHandler, Macro.getTopShow + "?version=new", 17).getRequest();
    }

    /**
     * Newest paradise media of one kind (1 songs, 2 stories, 3 cartoons, 4 English, 5 poems), after
     * the newest held ("LatestShow" max id; 0 = from the top). Reply id 16.
     */
    public void requestLatestParadiseRes(int resType, Handler mHandler) {
        long tagid = UserDataManager.getInstance().getDynamicContainer().getLatestShowMaxId();
        requestParadiseRes(mHandler, resType, tagid, true);
    }

    /** Older paradise media of one kind, below the oldest held. Reply id 16. */
    public void requestOldParadiseRes(int resType, Handler mHandler) {
        long tagid = UserDataManager.getInstance().getDynamicContainer().getLatestShowMinId();
        requestParadiseRes(mHandler, resType, tagid, false);
    }

    /**
     * type is fixed at 1; only res_type, tagid and forward vary between callers.
     */
    private void requestParadiseRes(Handler mHandler, int resType, long tagid, boolean forward) {
        String[] key = { "res_type", "type", "page_size", "tagid", "forward" };
        Object[] value = { resType, 1, 15, tagid, forward };
        String params = Util.buildPostParams(5, key, value);
        new HttpRequest(mHandler, Macro.getParadiseRes, 16).postRequest(params);
    }
}
