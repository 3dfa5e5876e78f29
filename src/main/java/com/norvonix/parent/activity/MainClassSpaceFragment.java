/*
 * Runs the class-space tab: a grid of feature buttons that each open their own screen, a floating
 * button that opens a publish dialog, and a title bar for switching the current class.
 * onCreateView binds the views and registers with EventBus, then runs initView, initListview and
 * setListen in that order, because the later steps use the views and adapter that the earlier ones
 * set up. Red-dot state is fetched on resume or show through the shared redData and mResponse, and
 * written onto the entities in entitys. A SWITCH_CLASS event reloads that class's student list
 * and, on success, makes that class current.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.comment_student.NewPointActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.course.DetailCourseActivity;
import com.norvonix.parent.homework.ListHomeWorkActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.MainButtonEntity;
import com.norvonix.parent.redpoint.RedData;
import com.norvonix.parent.redpoint.RedName;
import com.norvonix.parent.student_list.StudentlistActivity;
import com.norvonix.parent.view.PublishDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 班级空间
 */
public class MainClassSpaceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.public_title_left)
    TextView publicTitleLeft;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_title_right)
    TextView publicTitleRight;

    @InjectView(R.id.class_gridview)
    GridView listview;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.record_choose_fab)
    ImageView recordChooseFab;

    @InjectView(R.id.main_iv_top)
    ImageView main_iv_top;

    private View view;
    /**
     * Holds the buttons actually shown in the grid; initListview builds it and hands it to the
     * adapter, and setRedPoint changes the dot flags on these same entity objects before asking
     * the adapter to redraw.
     */
    private ArrayList<MainButtonEntity> entitys;
    private PublishDialog pDialog;
    private StudentClassAdapter adapter;
    /**
     * Keeps the parsed dot state between the request in upDataRedDot and the read in setRedPoint;
     * one instance lives as long as the fragment, even when its view is recreated.
     */
    private RedData redData = new RedData();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_class_space, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        initView();
        initListview();
        setListen();
        return view;
    }

    /**
     * Called when the host shows or hides this fragment: the activity's own dot is refreshed
     * either way, but this tab's dots are fetched only when it becomes visible. The cast requires
     * the host to be a MainActivity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((MainActivity)getActivity()).updateRedDot();
        if (!hidden) {
            upDataRedDot();
        }
    }

    /**
     * Refreshes both the activity's dot and this tab's dots each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).updateRedDot();
        upDataRedDot();
    }

    /**
     * Asks for all four dot keys in one request; the reply goes to mResponse, which parses it into
     * redData and then redraws the grid.
     */
    private void upDataRedDot() {
        String[] strings = {
                RedName.CLASS_PLAN,RedName.CLASS_HOMEWORK,RedName.CLASS_SPACE,RedName.CLASS_ABSENCE,
        };
        redData.requestRedDot(strings, mResponse);
    }

    /**
     * A single handler object serves every dot request; only the success path does any work, and
     * the start, failure and end overrides just defer to the base class.
     */
    private MyJsonResponse mResponse = new MyJsonResponse() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onMySuccess(JSONObject response) {
            super.onMySuccess(response);
            redData.analysis(response);
            // a reply that comes after the tab has left its screen only keeps the dots
            if (isAdded()) {
                setRedPoint();
            }
        }

        @Override
        public void onMyFailure(JSONObject response) {
            super.onMyFailure(response);
        }

        @Override
        public void onEnd() {
            super.onEnd();
        }
    };

    /**
     * Matches grid entries by their display text against four string resources, so a changed
     * string changes which entry gets which dot. A dot shows only when the map holds Boolean.TRUE
     * for its key; a missing key or a null value clears it. For example, with only CLASS_PLAN
     * true, the teaching-plan entry shows a dot and the homework and space entries do not, while
     * entries that match none of the four keep their previous flag.
     */
    private void setRedPoint() {
        HashMap<String, Boolean> hashMap = redData.getRedpoint();
        for (MainButtonEntity entity : entitys) {
            if (entity.getName().equals(getResources().getString(R.string.student_class_teaching_plan))) {
                entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_PLAN)));
            } else if (entity.getName().equals(getResources().getString(R.string.student_class_child_task))) {
                entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_HOMEWORK)));
            } else if (entity.getName().equals(getResources().getString(R.string.student_class_space))) {
                entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_SPACE)));
            } else if (entity.getName().equals(getResources().getString(R.string.leave_management))) {
                entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_ABSENCE)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The right title button is always hidden; the left switch-class button is clickable only when
     * Macro.isMultiTargetID() is true or the app role is 1, and is hidden otherwise.
     */
    private void setListen() {
        publicTitleRight.setVisibility(View.GONE);
        if (Macro.isMultiTargetID() || Macro.getCurrentAppRole() == 1) {
            publicTitleLeft.setOnClickListener(this);
        } else {
            publicTitleLeft.setVisibility(View.GONE);
        }
        listview.setOnItemClickListener(this);
        recordChooseFab.setOnClickListener(this);
    }

    /**
     * Builds one entity per index from three parallel arrays, so the name, short-explanation and
     * icon arrays must keep the same length and order; the loop runs to strings.length, and a
     * shorter array would throw. The name is also stored as the tag that onItemClick matches on.
     */
    private void initListview() {
        entitys = new ArrayList<>();
        int[] strings = new int[]{
                R.string.student_class_space,
                R.string.student_class_live_telecast,
                R.string.student_class_child_task,
                R.string.student_class_teaching_plan,
                R.string.student_list,
                R.string.use_management,
        };
        int[] simpleExplains = new int[]{
                R.string.student_class_space_simple,
                R.string.student_class_live_telecast_simple,
                R.string.student_class_child_task_simple,
                R.string.student_class_teaching_plan_simple,
                R.string.student_list_simple,
                R.string.use_management_simple,
        };

        int[] drawablesSc = new int[]{
                R.drawable.student_class_space_sc_new,
                R.drawable.student_class_live_telecast_sc_new,
                R.drawable.student_class_parent_child_task_sc_new,
                R.drawable.student_class_teaching_plan_sc_new,
                R.drawable.student_list_sc_new,
                R.drawable.use_management_sc_new,
        };
        for (int i = 0; i < strings.length; i++) {
            MainButtonEntity entity = new MainButtonEntity();
            entity.setName(strings[i]);
            entity.setSimpleExplain(simpleExplains[i]);
            entity.setImageSc(drawablesSc[i]);
            entity.setTAG(entity.getName());
            // 学校未开通在线视频时不显示直播入口
            String onlineVideo = AppRightUtil.getSchoolRight().get("online_video");
            // && binds tighter than ||, so an entry is kept when it is not the live entry, or when
            // online_video parses to a non-zero integer. With online_video set to "0", null or
            // empty, the live entry is dropped and five entries remain; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            if (onlineVideo != null && !onlineVideo.isEmpty() && Integer.valueOf(onlineVideo) != 0
                    || !entity.getName().equals(getResources().getString(R.string.student_class_live_telecast))) {
                entitys.add(entity);
            }

        }
        // The adapter is created after the filtering, so grid positions follow entitys and not the
        // raw arrays.
        adapter = new StudentClassAdapter(getContext(), entitys);
        listview.setAdapter(adapter);
    }

    private void initView() {
        // Sets the header image height to 0.29 times the second value from Util.getScreenHW,
        // truncated by the int cast: 1920 gives 556.
        main_iv_top.getLayoutParams().height = (int) (Util.getScreenHW(getActivity())[1] * 0.29);
        publicTitleLeft.setText(R.string.switch_class);
        // When the current class has no name, the title keeps the text from the layout.
        if (UserDataManager.getInstance().getClassiterm().getClass_name() != null) {
            publicHeadTitle.setText(UserDataManager.getInstance().getClassiterm().getClass_name());
        }

        // The dialog is built once per view. Its click handler picks the screen by the id of the
        // clicked button, and every launch uses FLAG_ACTIVITY_SINGLE_TOP so that a screen already
        // at the top of the stack is reused rather than stacked again.
        pDialog = new PublishDialog(getActivity());
        pDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                switch (v.getId()) {
                    case R.id.view1:// 离园汇报

                        intent.setClass(getActivity(), OutRecordActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.view2:// 作业发布
                        intent.setClass(getActivity(), NewHomeWorkActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.view3:// 录音记录
                        intent.putExtra("type", 7);
                        intent.putExtra("role", 2);
                        // The class id is read at click time, so a recording opened after a class
                        // switch is tied to the new class.
                        intent.putExtra("businessid", UserDataManager.getInstance().getClassiterm().class_id);
                        intent.putExtra("businesstype", 7);
                        intent.setClass(getActivity(), RecordActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.view4:// 宝宝积分
                        intent.setClass(getActivity(), NewPointActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.view5:// 宝宝作品
                        intent.setClass(getActivity(), NewBabyWorksActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.view6:// 宝宝历程
                        intent.setClass(getActivity(), NewCourseActivity.class);
                        startActivity(intent);
                        break;

                }

            }
        });

    }

    /**
     * Undoes the EventBus registration and view binding from onCreateView, so each created view is
     * registered exactly once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.record_choose_fab:
                pDialog.show();
                break;
            // The switch screen's result is not read in onActivityResult; the class change is
            // handled by getSwitchClass when a SWITCH_CLASS event arrives.
            case R.id.public_title_left:// 切换班级
                Intent intent = new Intent(BbcApplication.context, ActivitySwitchClassActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives EventBus posts tagged SWITCH_CLASS. A null class is ignored; otherwise the progress
     * layout is shown before the request and hidden by either of its outcomes.
     */
    @Subscriber(tag = "SWITCH_CLASS")
    public void getSwitchClass(final ClassItem cls) {
        if (cls != null) {
            showLoad();
            changeClassSuccess(cls);
        }
    }

    /**
     * 按班级获取学生列表
     *
     * @param classItem
     */
    private void getStudentInfoByClass(final ClassItem classItem) {

        // Fetches the class's students with a GET that sends class_id as a query parameter. On
        // success the list is parsed first, then the class becomes current, the title changes and
        // the class id is saved as this account's default target. On failure only a toast is
        // shown, and the current class stays as it was.
        MyAsyncHttpClient.get(getActivity(), Macro.classStudentsUrl + "?class_id=" + classItem.class_id, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseStudentsJsonObject(response);
                UserDataManager.getInstance().setClassiterm(classItem);
                publicHeadTitle.setText(classItem.class_name);
                ShareUtil.getInstance().saveLong("default_target_id" + UserDataManager.getInstance().getUser().account_id, classItem.class_id);
                dissLoad();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(BbcApplication.context, R.string.net_error, Toast.LENGTH_SHORT).show();
                dissLoad();
            }
        });
    }

    /**
     * 解析学生列表并排序
     *
     * @param json
     */
    private void parseStudentsJsonObject(JSONObject json) {

        // Clears the shared list before parsing so it holds only the new class's students, then
        // sorts it by the natural ordering of its elements.
        UserDataManager.getInstance().getStudentListData().getDataList().clear();
        UserDataManager.getInstance().getStudentListData().parseStudentListData(json);
        Collections.sort(UserDataManager.getInstance().getStudentListData().getDataList());

    }

    /**
     * 切换班级成功
     *
     * @param classItem
     */
    private void changeClassSuccess(ClassItem classItem) {
        getStudentInfoByClass(classItem);
    }

    private void showLoad() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dissLoad() {
        layoutProgress.setVisibility(View.GONE);
    }

    /**
     * Picks the screen by comparing the clicked entity's tag, which initListview set to its
     * display name, against string resources; the space entry also passes type 7 and role 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainButtonEntity entity = adapter.getItem(position);
        String tag = entity.getTAG();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (getResources().getString(R.string.student_class_teaching_plan).equals(tag)) {//课程
            intent.setClass(BbcApplication.context, DetailCourseActivity.class);
        } else if (getResources().getString(R.string.student_class_child_task).equals(tag)) {//作业
            intent.setClass(BbcApplication.context, ListHomeWorkActivity.class);
        } else if (getResources().getString(R.string.student_class_live_telecast).equals(tag)) {//直播
            intent.setClass(BbcApplication.context, ListOnlineVideoActivity.class);
        } else if (getResources().getString(R.string.student_class_space).equals(tag)) {//班级空间
            intent.putExtra("type", 7);
            intent.putExtra("role", 2);
            intent.setClass(BbcApplication.context, ClassSpaceActivity.class);
        } else if (getResources().getString(R.string.use_management).equals(tag)) {//使用管理
            intent.setClass(BbcApplication.context, ListClassUsageActivity.class);
        } else if (getResources().getString(R.string.student_list).equals(tag)) {//学生名单
            intent.setClass(BbcApplication.context, StudentlistActivity.class);
        } else if (getResources().getString(R.string.student_sign).equals(tag)) {//签到
            intent.putExtra("title", getResources().getString(R.string.student_sign));
            intent.putExtra("showhistroy", true);
            intent.putExtra("isclass", true);
            intent.setClass(BbcApplication.context, AttendanceWebViewActivity.class);
        } else if (getResources().getString(R.string.manaandteacher_sign).equals(tag)) {
            intent.setClass(BbcApplication.context, SchoolAllStudentAttendance.class);
        }
        startActivity(intent);
    }
}
