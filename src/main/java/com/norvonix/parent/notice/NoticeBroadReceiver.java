/*
 * Opens the app at the page a notice broadcast points to. onReceive reads a SimpleNoticeInfo and
 * an integer type from the intent extras and passes them to turnPage. If the app is not running,
 * turnPage only starts Login with both values. Otherwise it builds a list of intents and starts
 * them together with startActivities: MainActivity at the bottom, then an optional student or
 * class switch and a page chosen by the notice's identify string (type 1), or the conversation
 * page (type 2). The switch decisions read the shared UserDataManager singleton and the student
 * list cached through SpUtils.
 */
package com.norvonix.parent.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivitySwitchClassActivity;
import com.norvonix.parent.activity.ActivitySwitchStudentActivity;
import com.norvonix.parent.activity.ActivityWebLeave;
import com.norvonix.parent.activity.AttendanceWebViewActivity;
import com.norvonix.parent.activity.LeaveOfTeacherActivity;
import com.norvonix.parent.activity.Login;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.TemperatureWebViewActivity;
import com.norvonix.parent.activity.imactivity.ImConversationActivity;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.albumn.ListClassspaceOrStudentShowActivity;
import com.norvonix.parent.comment_student.ListSingleStudentCommentsActivity;
import com.norvonix.parent.commutils.SpUtils;
import com.norvonix.parent.commutils.SystemUtils;
import com.norvonix.parent.homework.ListHomeWorkActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.report.commentsreport.ListTeacherCommentsReportActivity;
import com.norvonix.parent.report.managermailreport.ListManagerMailActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeBroadReceiver extends BroadcastReceiver {
    /**
     * Each broadcast overwrites these fields; turnPage gets the values as arguments and does not
     * read the fields.
     */
    private SimpleNoticeInfo info;
    private int type;

    @Override
    public void onReceive(Context context, Intent intent) {
        info= intent.getParcelableExtra(
                "noticeInfo");
        // A missing "type" extra gives 0. That matches neither 1 nor 2, so a running app gets only
        // MainActivity.
        type=intent.getIntExtra("type",0);
        turnPage(context,info,type);
    }

    /**
     * When the app is not running, only Login starts, carrying the notice and its type; once
     * signed in, Login hands them back here. Otherwise intents are collected in launch order:
     * MainActivity, then an optional student or class switch, then the target page.
     */
    private void turnPage(Context context,SimpleNoticeInfo info,int type) {
        // The check is by package name, so a cold start skips the intent stack built below.
        if(!SystemUtils.isAppRunning(context, "com.norvonix.parent")){
            // A cold start begins at Login with the notice attached.
            Intent loginItent = new Intent(context, Login.class);
            loginItent.putExtra("notice", info);
            loginItent.putExtra("type", type);
            // The start comes from the application context rather than an Activity, which is why
            // FLAG_ACTIVITY_NEW_TASK is set.
            loginItent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BbcApplication.context.startActivity(loginItent);
            return;
        }
        ArrayList<Intent> intents = new ArrayList<>();
        Intent mainIntent = new Intent(BbcApplication.context, MainActivity.class);
        // MainActivity is the first intent, so it forms the bottom of the stack. Back from the
        // target page returns to it, and it carries NEW_TASK because the whole array is started
        // from the application context.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(mainIntent);

        // A type 1 broadcast with a null notice adds nothing here and ends with MainActivity
        // alone.
        if(info != null && 1 == type) {

            // isCurrentBaby is false only for app type 3 when the notice names a student other
            // than the current one, so other app types never add a student switch here.
            if (0 != info.getStudentId() && !isCurrentBaby(info.getStudentId())) {

                Intent switchbaby_intent = new Intent();
                switchbaby_intent.setClass(BbcApplication.context,ActivitySwitchStudentActivity.class);
                if (0 != info.getStudentId()) {
                    switchbaby_intent.putExtra("studentId", info.getStudentId());
                    // The notice's student id is written into the shared current student item
                    // while the stack is built, before the switch activity runs. A later
                    // isCurrentBaby call with this id therefore returns true.
                    UserDataManager.getInstance().getStudentiterm().student_id=info.getStudentId();
                    intents.add(switchbaby_intent);

                }

            }

            // For app types other than 3, a class switch is added. For type 3, the class is mapped
            // to a cached student and a student switch with both ids is added. Example: class 12
            // with cached students {class 7, student 40} and {class 12, student 55} gives
            // studentId 55 and classId 12. If no cached student matches, getStudentIdByClassId
            // returns 0 and nothing is added.
            if (0 != info.getClassId() && !isCurrentClass(info.getClassId())) {
                if(UserDataManager.getInstance().getAppType() != 3) {
                    Intent switchclass_intent = new Intent();
                    switchclass_intent.setClass(BbcApplication.context,ActivitySwitchClassActivity.class);
                    switchclass_intent.putExtra("classId", info.getClassId());
                    intents.add(switchclass_intent);
                }else {
                    Intent switchbaby_intent = new Intent();
                    switchbaby_intent.setClass(BbcApplication.context, ActivitySwitchStudentActivity.class);
                    long studentId=getStudentIdByClassId(info.getClassId());
                    if (0 != studentId) {
                        switchbaby_intent.putExtra("studentId",studentId);
                        switchbaby_intent.putExtra("classId", info.getClassId());
                        intents.add(switchbaby_intent);

                    }
                }
            }

            // An identify value that matches no case adds no page, so the stack ends at
            // MainActivity or at the switch.
            Intent pageIntent = new Intent();
            switch (info.getIdentify()) {
                case "comment_teacher":
                    pageIntent.setClass(BbcApplication.context, ListTeacherCommentsReportActivity.class);
                    intents.add(pageIntent);

                    break;
                // All three teacher-absence identifies open the same page with no extras.
                case "teacher_absence":
                    pageIntent.setClass(BbcApplication.context, LeaveOfTeacherActivity.class);
                    intents.add(pageIntent);
                    break;
                case "cancel_teacher_absence":
                    pageIntent.setClass(BbcApplication.context, LeaveOfTeacherActivity.class);
                    intents.add(pageIntent);
                    break;
                case "confirm_teacher_absence":
                    pageIntent.setClass(BbcApplication.context, LeaveOfTeacherActivity.class);
                    intents.add(pageIntent);
                    break;

                // The three absence identifies all open ActivityWebLeave with no extras.
                case "absence":
                    pageIntent.setClass(BbcApplication.context, ActivityWebLeave.class);
                    intents.add(pageIntent);
                    break;
                case "cancel_absence":

                    pageIntent.setClass(BbcApplication.context, ActivityWebLeave.class);
                    intents.add(pageIntent);
                    break;

                case "confirm_absence":
                    pageIntent.setClass(BbcApplication.context, ActivityWebLeave.class);
                    intents.add(pageIntent);
                    break;
                case "announce":
                    pageIntent.setClass(BbcApplication.context, ListAnnounceActivity.class);
                    intents.add(pageIntent);
                    break;
                case "homework":
                    pageIntent.putExtra("studentId", info.getStudentId());
                    pageIntent.putExtra("classId", info.getClassId());
                    pageIntent.setClass(BbcApplication.context, ListHomeWorkActivity.class);
                    intents.add(pageIntent);
                    break;
                case "temperature":
                    pageIntent.setClass(BbcApplication.context, TemperatureWebViewActivity.class);
                    intents.add(pageIntent);
                    break;
                case "attendance":
                    // The title, history flag and student id are set only for a non-zero student
                    // id. Otherwise the page opens with no extras.
                    if (0 != info.getStudentId()) {
                        pageIntent.putExtra("title", BbcApplication.context.getResources().getString(R.string.student_sign));
                        pageIntent.putExtra("showhistroy", true);
                        pageIntent.putExtra("studentId", info.getStudentId());
                    }
                    pageIntent.setClass(BbcApplication.context, AttendanceWebViewActivity.class);
                    intents.add(pageIntent);
                    break;
                case "reply_class_albumn":
                    // The album page gets a fixed type of 7, the current app type as role, and the
                    // notice's class id.
                    pageIntent.putExtra("type", 7);
                    pageIntent.putExtra("role", UserDataManager.getInstance().getAppType());
                    pageIntent.putExtra("classId", info.getClassId());
                    pageIntent.setClass(BbcApplication.context, ClassSpaceActivity.class);
                    intents.add(pageIntent);
                    break;
                case "reply_school_albumn":
                    // No page is added here. The tab index goes on the first intent,
                    // MainActivity.
                    intents.get(0).putExtra("selTabIndex", 0);
                    break;
                case "reply_student_albumn":
                    // The student album takes the student name and passes the student id under
                    // "business_id".
                    pageIntent.putExtra("name", info.getStudentName());
                    pageIntent.putExtra("business_id", info.getStudentId());
                    pageIntent.setClass(BbcApplication.context, ListClassspaceOrStudentShowActivity.class);
                    intents.add(pageIntent);
                    break;
                case "reply_student_comment":
                    pageIntent.putExtra("studentId", info.getStudentId());
                    pageIntent.putExtra("classId", info.getClassId());
                    pageIntent.setClass(BbcApplication.context, ListSingleStudentCommentsActivity.class);
                    intents.add(pageIntent);
                    break;
                // "message" falls through, so both identifies open the mail list.
                case "message":
                case "reply_msg":
                    pageIntent.setClass(BbcApplication.context, ListManagerMailActivity.class);
                    intents.add(pageIntent);
                    break;
                case "talk":
                    pageIntent.setClass(BbcApplication.context, ImConversationActivity.class);
                    intents.add(pageIntent);
                    break;

            }

        }
        // This check does not depend on info, so a null notice still works here. It adds only the
        // conversation page above MainActivity.
        if(type == 2)
        {
            Intent imIntent = new Intent();
            imIntent.setClass(BbcApplication.context,ImConversationActivity.class);
            intents.add(imIntent);
        }


        // The last intent is shown. The ones before it form the back stack in list order.
        BbcApplication.context.startActivities(intents.toArray(new Intent[intents.size()]));

    }

    /**
     * 判断跳转班级是否是当前以选班
     * @param classId
     * @return
     */
    private boolean isCurrentClass(long classId) {
        UserDataManager.getInstance().getAppType();
        // A class id of 0 counts as current, so notices without a class never add a class switch.
        return (0 == classId || UserDataManager.getInstance().getCurrentClassid() == classId);
    }

    /**
     * Only app type 3 compares student ids. For every other type any id counts as current, and 0
     * always does.
     */
    private boolean isCurrentBaby(long studentId) {
        int currType=UserDataManager.getInstance().getAppType();
        return (0 == studentId || currType != 3
                || UserDataManager.getInstance().getStudentiterm().student_id == studentId);
    }

    /**
     * 根据班级Id获取学生Id
     * @param classId
     * @return 学生Id
     */
    public long getStudentIdByClassId(long classId){
        // Returns the student of the first cached entry whose class_id matches. It returns 0 when
        // the cached list is missing or empty or no entry matches, and the caller treats 0 as no
        // student.
        List<StudentItem> studentItems = SpUtils.getList(BbcApplication.context, "studentList");
        long studentId = 0l;
        if (null == studentItems || studentItems.isEmpty()){
            return studentId;
        }
        for(int j=0;j<studentItems.size();j++){
            if (studentItems.get(j).class_id == classId){
                studentId = studentItems.get(j).student_id;
                break;
            }
        }
        return studentId;
    }
}
