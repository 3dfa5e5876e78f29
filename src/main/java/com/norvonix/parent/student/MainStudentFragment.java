package com.norvonix.parent.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.ActivityWebLeave;
import com.norvonix.parent.activity.AttendanceWebViewActivity;
import com.norvonix.parent.activity.DetailSettingAccountinfoActivity;
import com.norvonix.parent.activity.ListConnetctTeacherActivity;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.ModifyStudentInfoActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.TemperatureWebViewActivity;
import com.norvonix.parent.activity.imactivity.ImConversationActivity;
import com.norvonix.parent.albumn.ListClassspaceOrStudentShowActivity;
import com.norvonix.parent.comment_student.ListSingleStudentCommentsActivity;
import com.norvonix.parent.comment_student.NewPointActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.grow_student.ListGrowthActivity;
import com.norvonix.parent.grow_student.NewHealthActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.MainButtonEntity;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.notice.ListAnnounceActivity;
import com.norvonix.parent.payTuition.PayTuitionActivity;
import com.norvonix.parent.redpoint.RedData;
import com.norvonix.parent.redpoint.RedName;
import com.norvonix.parent.student.model.StudentCenterItem;
import com.norvonix.parent.student.model.StudentCentersData;
import com.norvonix.parent.student.view.PullBaseView;
import com.norvonix.parent.student.view.PullRecyclerView;
import com.norvonix.parent.view.PublicDialogForStudent;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainStudentFragment extends Fragment implements PullBaseView.OnRefreshListener, View.OnClickListener {
    PullRecyclerView studentRecyclerView;
    ImageView recordChooseFab;
    private StudentCentersData mData;
    ArrayList<MainButtonEntity> mButtonList;
    private MainButtonEntity messageButton = null;
    private boolean hasNewSystemAnnounce = false;
    private boolean stopRefresh = false;
    private boolean stopOnResume = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x110:
                    update();
                    break;
                default:
                    break;
            }
        }
    };

    StudentRecyclerAdapter recyclerAdapter;
    private RedData redData;
    private PublicDialogForStudent pDialog;


    private void initView(View view) {
        studentRecyclerView = (PullRecyclerView) view.findViewById(R.id.student_recyclerView);
        recordChooseFab = (ImageView) view.findViewById(R.id.record_choose_fab);

    }

    private View.OnClickListener mHeadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.main_head_image:
                    StudentItem student = UserDataManager.getInstance().getStudentiterm();
                    intent.putExtra("item", student);
                    intent.setClass(getContext(), ModifyStudentInfoActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    private AdapterView.OnItemClickListener mHeadItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainButtonEntity entity = mButtonList.get(position);
            Intent intent = new Intent();
            switch (entity.getTAG()) {
                case "ImConversationActivity":
                    intent.setClass(BbcApplication.context, ImConversationActivity.class);
                    intent.putExtra("hasNewSystemAnnounce", hasNewSystemAnnounce);
                    startActivity(intent);
                    break;
                case "ListConnetctTeacherActivity":
                    intent.setClass(BbcApplication.context, ListConnetctTeacherActivity.class);
                    intent.putExtra("role", 1016);
                    intent.putExtra("page", "student");
                    startActivity(intent);
                    break;
                case "AttendanceWebViewActivity":
                    UpdateConfigUtil.updateMaxId(RedName.MY_STUDENT_ABSENCE, redData.getUSER_ABSENCE());
                    intent.putExtra("showhistroy", true);
                    intent.putExtra("title", getResources().getString(R.string.attendance));
                    intent.setClass(getActivity(), AttendanceWebViewActivity.class);
                    startActivity(intent);
                    break;
                case "LeaveActivity":
                    intent.setClass(BbcApplication.context, ActivityWebLeave.class);
                    startActivity(intent);
                    break;
                case "ListAnnounceActivity":
                    intent.setClass(BbcApplication.context, ListAnnounceActivity.class);
                    startActivity(intent);
                    break;
                case "DetailSettingAccountinfoActivity":
                    intent.setClass(getContext(), DetailSettingAccountinfoActivity.class);
                    startActivity(intent);
                    break;
                case "PayTuitionActivity":
                    if (AppRightUtil.getStudentRight().is_online_pay) {
                        intent.setClass(getContext(), PayTuitionActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "学校未开通在线缴费业务", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private StudentRecyclerAdapter.OnItemClickListener mItemClickListener = new StudentRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            StudentCenterItem item = mData.getItem(position);
            if (item.getCreatorId() != UserDataManager.getInstance().getUser().account_id) {
                stopRefresh = true;
            }
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            switch (item.getBusinessType()) {
                case 10003:
                    intent.setClass(getContext(), ListSingleStudentCommentsActivity.class);
                    intent.putExtra("item", UserDataManager.getInstance().getStudentiterm());
                    intent.putExtra("itemposition", item.getBusinessId());
                    startActivityForResult(intent, 10003);
                    break;
                case 10006:
                    intent.setClass(getContext(), ListClassspaceOrStudentShowActivity.class);
                    intent.putExtra("name", UserDataManager.getInstance().getStudentiterm().student_name);
                    intent.putExtra("itemposition", item.getBusinessId());
                    intent.putExtra("business_id", UserDataManager.getInstance().getStudentiterm().student_id);
                    startActivityForResult(intent, 10006);
                    break;
                case 10020:
                    intent.setClass(getContext(), ListGrowthActivity.class);
                    startActivityForResult(intent, 10020);
                    break;
                case 10050:
                    intent.setClass(getContext(), TemperatureWebViewActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.temperature));
                    startActivity(intent);
                    break;
            }
        }
    };

    private void changeStudentSuccess(final StudentItem defaultStudent) {
        String[] key = {"student_id", "account_id"};
        Object[] val = {defaultStudent.student_id, UserDataManager.getInstance().getUser().getAccount_id()};
        String s = Util.buildGetParams(2, key, val);
        MyAsyncHttpClient.get(getContext(), Macro.getStudentPrivileges + s, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                AppRightUtil.saveStudentRight(response);
                UserDataManager.getInstance().setStudentiterm(defaultStudent);
                School school = UserDataManager.getInstance().getSchool();
                school.school_name = defaultStudent.school_name;
                school.school_id = defaultStudent.school_id;
                UserDataManager.getInstance().setSchool(school);
                ClassItem classItem = UserDataManager.getInstance().getClassiterm();
                classItem.class_name = defaultStudent.class_name;
                classItem.class_id = defaultStudent.class_id;
                if (defaultStudent.first_account_no.equals(UserDataManager.getInstance().getUser().account_no)) {
                    UserDataManager.getInstance().getUser().isfirst = true;
                } else {
                    UserDataManager.getInstance().getUser().isfirst = false;
                }
                UserDataManager.getInstance().setClassiterm(classItem);
                mHandler.sendEmptyMessage(0x110);
                ShareUtil.getInstance().saveLong("default_target_id" + UserDataManager.getInstance().getUser().account_id, defaultStudent.student_id);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getContext(), "家长权限获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MyJsonResponse mResponse = new MyJsonResponse() {

        @Override
        public void onMySuccess(JSONObject response) {
            super.onMySuccess(response);
            redData.analysis(response);
            setRedDot();
        }

        @Override
        public void onMyFailure(JSONObject response) {
            super.onMyFailure(response);
            hasNewSystemAnnounce = false;
            for (MainButtonEntity entity : mButtonList) {
                entity.setShowDot(false);
            }
        }

        @Override
        public void onEnd() {
            super.onEnd();
            setMessageRefreshDot();
        }
    };

    private void setMessageRefreshDot() {
        if (hasNewSystemAnnounce) {
            messageButton.setShowDot(true);
        } else {

            messageButton.setShowDot(false);
            long cnt = TIMManager.getInstance().getConversationCount();
            for (long i = 0; i < cnt; i++) {
                TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
                //获取指定下标的session
                if (Util.isSysImaccounts(conversation.getPeer())) {
                    conversation.setReadMessage();
                } else {
                    if (conversation.getUnreadMessageNum() != 0 && conversation.getType() == TIMConversationType.C2C) {
                        messageButton.setShowDot(true);
                        break;
                    }
                }
            }
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    private void setImMessageListner() {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                if (!list.isEmpty()) {
                    for (TIMMessage tiMessage : list) {
                        if (tiMessage.getConversation().getType() == TIMConversationType.C2C) {
                            if (tiMessage.getElement(0).getType() == TIMElemType.Custom) {
                                tiMessage.getConversation().setReadMessage();
                            } else {
                                messageButton.setShowDot(true);
                                recyclerAdapter.notifyDataSetChanged();
                                break;
                            }

                        }
                    }

                }
                return false;
            }
        });
    }

    @Subscriber(tag = "SWITCH_BABY")
    public void getSwitchBaby(StudentItem item) {
        stopOnResume = true;
        if (item != null) {
            changeStudentSuccess(item);
            UserDataManager.getInstance().clearTeacherList();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.hideKeyboard(getActivity());
        addButtons();
    }

    public void addButtons() {
        mButtonList = new ArrayList<>();
        messageButton = new MainButtonEntity();
        messageButton.setTAG("ImConversationActivity");
        messageButton.setTextColor(R.color.textcolor_default);
        messageButton.setImage(R.drawable.dianping);
        messageButton.setName(R.string.conversation);
        mButtonList.add(messageButton);
        MainButtonEntity entity = new MainButtonEntity();
        entity.setTAG("ListConnetctTeacherActivity");
        entity.setTextColor(R.color.textcolor_default);
        entity.setImage(R.drawable.tongxunl);
        entity.setName(R.string.address_list);
        mButtonList.add(entity);
        MainButtonEntity entity1 = new MainButtonEntity();
        entity1.setTAG("ListAnnounceActivity");
        entity1.setTextColor(R.color.textcolor_default);
        entity1.setImage(R.drawable.mana_notive);
        entity1.setName(R.string.mana_notice);
        mButtonList.add(entity1);
        MainButtonEntity entity2 = new MainButtonEntity();
        entity2.setTAG("AttendanceWebViewActivity");
        entity2.setImage(R.drawable.icon_attendance);
        entity2.setTextColor(R.color.textcolor_default);
        entity2.setName(R.string.attendance);
        mButtonList.add(entity2);
        MainButtonEntity entity3 = new MainButtonEntity();
        entity3.setTAG("LeaveActivity");
        entity3.setTextColor(R.color.textcolor_default);
        entity3.setImage(R.drawable.baby_leave);
        entity3.setName(R.string.leave_management);
        mButtonList.add(entity3);

        if (UserDataManager.getInstance().getUser() != null && UserDataManager.getInstance().getUser().isfirst) {
            MainButtonEntity entity4 = new MainButtonEntity();
            entity4.setTAG("DetailSettingAccountinfoActivity");
            entity4.setTextColor(R.color.textcolor_default);
            entity4.setImage(R.drawable.parent_maneng);
            entity4.setName(R.string.invite_friends);
            mButtonList.add(entity4);
        }

        int size = mButtonList.size();
        int i = size % 4 == 0 ? 0 : 4 - size % 4;
        for (int j = 0; j < i; j++) {
            MainButtonEntity entity5 = new MainButtonEntity();
            entity5.setTAG("");
            mButtonList.add(entity5);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student, null);
        initView(view);
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        recordChooseFab.setOnClickListener(this);
        pDialog = new PublicDialogForStudent(getActivity());
        pDialog.setOnClickListener(this);

        recyclerAdapter = new StudentRecyclerAdapter(mData, getContext(), mButtonList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        studentRecyclerView.setLayoutManager(layoutManager);
        studentRecyclerView.setOnRefreshListener(this);
        recyclerAdapter.setOnHeadClickListener(mHeadClickListener);
        recyclerAdapter.setOnHeadItemClickListener(mHeadItemClickListener);
        recyclerAdapter.setOnItemClickListener(mItemClickListener);
        studentRecyclerView.setAdapter(recyclerAdapter);
        setImMessageListner();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateRedDot();
        if (stopOnResume) {
            stopOnResume = false;
        } else {
            update();
        }
    }

    private void update() {
        requestRedDot();
        if (stopRefresh) {
            stopRefresh = false;
        } else {
            requestStudentShowItems(0, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((MainActivity) getActivity()).updateRedDot();
        if (!hidden) {
            update();
        }
    }

    private void initData() {
        mData = new StudentCentersData();
        redData = new RedData();

    }

    private void requestRedDot() {
        String[] strings = new String[4];
        strings[0] = RedName.SYSTEM_ANNOUNCE;
        strings[1] = RedName.NOTICE;
        strings[2] = RedName.USER_ABSENCE;
        strings[3] = RedName.ABSENCE_MANAGEMENT;
        redData.requestRedDot(strings, mResponse);
    }

    private void setRedDot() {
        HashMap<String, Boolean> redpoints = redData.getRedpoint();
        hasNewSystemAnnounce = Boolean.TRUE.equals(redpoints.get(RedName.SYSTEM_ANNOUNCE));
        for (MainButtonEntity entity : mButtonList) {
            if (!StringUtils.isEmpty(entity.getName()) && entity.getName().equals("宝宝考勤")) {
                entity.setShowDot(Boolean.TRUE.equals(redpoints.get(RedName.USER_ABSENCE)));
            } else if (entity.getName() != null && entity.getName().equals("通知")) {
                entity.setShowDot(Boolean.TRUE.equals(redpoints.get(RedName.NOTICE)));
            } else if (entity.getName() != null && entity.getName().equals("学生请假")) {
                entity.setShowDot(Boolean.TRUE.equals(redpoints.get(RedName.ABSENCE_MANAGEMENT)));
            }
        }
    }


    private void requestStudentShowItems(long sinceId, long maxId) {
        long studentId = UserDataManager.getInstance().getStudentiterm().student_id;
        int count = 30;
        String[] key = {"studentId", "count", "sinceId", "maxId"};
        Object[] value = {studentId, count, sinceId, maxId};
        String params = Util.buildGetParams(4, key, value);

        MyAsyncHttpClient.get(getContext(), Macro.getBabyCenters + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                if (sinceId == 0 && maxId == 0) {
                    mData.clear();
                }
                mData.parseStudentCentersData(response);
                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (studentRecyclerView != null) {
                    studentRecyclerView.onFooterRefreshComplete();
                    studentRecyclerView.onHeaderRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onHeaderRefresh(PullBaseView view) {
        requestStudentShowItems(mData.getMaxId(), 0);
    }

    @Override
    public void onFooterRefresh(PullBaseView view) {
        requestStudentShowItems(0, mData.getMinId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_choose_fab:
                pDialog.show();
                break;
            case R.id.view4:
                pDialog.outputDialog();
                if (isVipNotice()) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 8);
                    intent.putExtra("role", 3);
                    intent.putExtra("businessid", UserDataManager.getInstance().getStudentiterm().student_id);
                    intent.putExtra("businesstype", 8);
                    intent.setClass(getActivity(), RecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.view5:
                pDialog.outputDialog();

                if (isVipNotice()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewPointActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.view6:
                pDialog.outputDialog();
                if (isVipNotice()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewHealthActivity.class);
                    StudentItem student = UserDataManager.getInstance().getStudentiterm();
                    intent.putExtra("item", student);
                    startActivity(intent);
                }
                break;
        }
    }

    private boolean isVipNotice() {
        if (!AppRightUtil.isVip()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityPubConfirmActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }


}
