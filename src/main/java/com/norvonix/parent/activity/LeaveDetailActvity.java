/*
 * Shows one leave request handed in through the launching intent and lets the user confirm or
 * revoke it. setContentView in onCreate triggers onContentChanged, which first reads the user's
 * app type and the intent extras to set the clickable gate, then binds views and listeners, then
 * creates the message handler. A confirm on a student item goes through HttpRequest and comes back
 * as a message to EventHandler, while any other item uses MyAsyncHttpClient directly; both paths
 * end in parseConfirm. The clickable flag is shared by the confirm listener, both revoke
 * callbacks, parseConfirm and the handler, and decides whether a tap on the confirm button sends
 * anything.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.model.AbsenceItem;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 请假详情页面
 */
public class LeaveDetailActvity extends BasicAppCompatActivity {

    private ImageView mTitle_back;
    private TextView mTitle_tv;
    private TextView mTitle_btn;

    private ImageView mImage;
    private Button mButton;
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mBeginTv;

    private TextView mEndTv;
    private TextView mMsgTv;
    /**
     * The leave entry being shown: either the object stored under the "item" extra, or a blank
     * AbsenceItem when the position extra is -1.
     */
    private AbsenceItem mItem;
    /**
     * Position in the caller's list, -1 when the extra is absent; here it only chooses between the
     * extra item and a blank one.
     */
    private int mPosition;
    /**
     * Tag read from the itemType extra and compared with itemIsTeacher and itemIsStudent to pick
     * endpoints; -1 when the extra is absent.
     */
    private int mItenType;
    /**
     * Public tag values that callers put under the itemType key; the teacher leave list passes
     * itemIsTeacher.
     */
    public static int itemIsTeacher = 0x37;
    public static int itemIsStudent = 0x42;
    public static String itemType = "itemType";
    /**
     * Receives replies to the student confirm request. It is assigned after initview has installed
     * the listeners, which works because the confirm listener reads this field only when tapped.
     */
    private EventHandler handler = null;
    /**
     * Gate for the confirm button: initData may clear it, a successful confirm or revoke clears
     * it, and a failed confirm reply or a network-error message sets it again.
     */
    private boolean clickable = true;

    private Button bt_leave_cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
    }

    /**
     * Runs once setContentView has installed the layout, so the views initview looks up already
     * exist; initData must come first because initview reads mItem and the gate it sets.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initData();
        initview();
        handler = new EventHandler(this);
    }

    /**
     * App type from UserDataManager; the code treats 1, 2 and 3 as separate roles, and type 3 is
     * never allowed to confirm.
     */
    private int mType;
    private void initData(){
        //判断用户类型
        mType = UserDataManager.getInstance().getAppType();
        //获取跳转的intent
        Intent intent = getIntent();
        //判断是否为空
        if(intent != null){
            //如果不为空
            mPosition = intent.getIntExtra("position",-1);
            //获取传入的item类型
            mItenType = intent.getIntExtra(itemType,-1);
        }

        // A position of -1 means no item is read from the extras, and the blank item lets the
        // later field reads in initview proceed.
        if(mPosition == -1){
            mItem = new AbsenceItem();
        }else {
            mItem = (AbsenceItem) getIntent().getExtras().get("item");
        }

        //根据用户类型和请假状态决定是否可以确定
        if(mType == 0x3){

            clickable = false;
        }else if(mType == 0x2){
            if(mItem.state != 0){

                clickable = false;

            }

            if(itemIsTeacher == mItenType){
                clickable = false;
            }
        }else if (mType == 0x1) {
            if(mItem.state != 0){
                clickable = false;
            }
        }
    }

    /**
     * Binds the header and detail views, installs the confirm and revoke listeners, then styles
     * the confirm button by state and fills in name, photo and leave type.
     */
    private void initview(){
        //头部-----

        mTitle_back = (ImageView) findViewById(R.id.public_head_back);
        mTitle_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle_tv = (TextView) findViewById(R.id.public_head_title);
        mTitle_btn = (TextView) findViewById(R.id.public_head_in);
        mTitle_btn.setVisibility(View.GONE);
        mTitle_tv.setText("请假详情");
        bt_leave_cancel = (Button) findViewById(R.id.leave_cancel);
        mImage = (ImageView) findViewById(R.id.leave_detail_image);
        mNameTv = (TextView) findViewById(R.id.leave_detail_tv_name);
        mBeginTv = (TextView) findViewById(R.id.leave_detail_tv_begin);
        if (!TextUtils.isEmpty(mItem.begin_time)){
            // Removes the literal "00:00:00" from the text, so a value ending in it keeps only
            // what comes before, trailing space included; an empty or null value leaves the view
            // unchanged.
            mBeginTv.setText(mItem.begin_time.replace("00:00:00",""));
        }
        mTypeTv = (TextView) findViewById(R.id.leave_detail_tv_type);
        mEndTv = (TextView) findViewById(R.id.leave_detail_tv_end);
        if (!TextUtils.isEmpty(mItem.end_time)){
            mEndTv.setText(mItem.end_time.replace("00:00:00",""));
        }
        mMsgTv = (TextView) findViewById(R.id.leave_detail_tv_msg);
        mMsgTv.setText("请假原因:"+mItem.reason);
        mButton = (Button) findViewById(R.id.leave_detail_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the gate closed a tap does nothing, so after a successful confirm or revoke
                // further taps send no request.
                if(clickable){
                    if(mItenType == itemIsStudent){ //如果是学生请假进行学生确定的请求
                        // Student entries go to the confirm endpoint through HttpRequest tagged
                        // 0x403; the reply comes back to EventHandler, which routes that tag to
                        // parseConfirm.
                        String [] key = new String[]{"business_id","teacher_id"};
                        Long accountid = UserDataManager.getInstance().getUser().account_id;
                        Object [] value = new Object[]{
                                mItem.message_id,
                                accountid
                        };
                        // The paired key and value arrays become a query suffix appended to the
                        // URL; the current account id is sent under teacher_id.
                        String params = Util.buildGetParams(2,key,value);
                        HttpRequest httpRequest = new HttpRequest(handler,Macro.confirmAbsenceUrl + params,0x403);
                        httpRequest.getRequest();

                    }else {//老师正常确定

                        // Any item not tagged as student, including an untagged one, takes this
                        // path and sends the current account id under confirm_id.
                        String [] key = new String[]{"business_id","confirm_id"};
                        Object [] value = new Object[]{
                                mItem.message_id,
                                UserDataManager.getInstance().getUser().account_id
                        };
                        String params = Util.buildGetParams(2,key,value);

                        // Both callbacks hand the body to parseConfirm, which decides success from
                        // its code field, so a failure body still gets the failure toast and
                        // reopens the gate.
                        MyAsyncHttpClient.get(LeaveDetailActvity.this,Macro.manager_confirm_teacherAbsence + params, new MyJsonResponse(){
                            @Override
                            public void onMySuccess(JSONObject response) {
                                super.onMySuccess(response);
                                parseConfirm(response);
                            }

                            @Override
                            public void onMyFailure(JSONObject response) {
                                super.onMyFailure(response);
                                parseConfirm(response);
                            }
                        });
                    }
                }
            }
        });
        // Revokes the entry; student and teacher items use different endpoints with differently
        // named keys, and an item with neither tag sends nothing.
        bt_leave_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是学生请假
                if (mItenType == itemIsStudent){
                    String [] key = new String[]{"accountId","absenceId"};
                    Object [] value = new Object[]{UserDataManager.getInstance().getUser().getAccount_id(),mItem.message_id};
                    RequestParams p = Util.buildPostParams(key,value);
                    MyAsyncHttpClient.post(LeaveDetailActvity.this, Macro.revokeconfirm, p,new MyJsonResponse() {
                        @Override
                        public void onMyFailure(JSONObject response) {
                            super.onMyFailure(response);
                            Toast.makeText(LeaveDetailActvity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onMySuccess(JSONObject response) {
                            super.onMySuccess(response);
                            // On success this revoke button hides itself and the confirm button
                            // shows the entry as cancelled by the current user, with the gate
                            // closed; the user's name is also written into mItem.teachername.
                            v.setVisibility(View.GONE);
                            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.leave_item_btn_yellow));
                            mItem.teachername = UserDataManager.getInstance().getUser().getName();
                            mButton.setText(UserDataManager.getInstance().getUser().getName()+"已经取消");
                            clickable = false;
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onEnd() {
                            super.onEnd();
                        }
                    });
                }else if(mItenType == itemIsTeacher){//老师请假
                    String [] key = new String[]{"account_id","absence_id"};
                    Object [] value = new Object[]{UserDataManager.getInstance().getUser().getAccount_id(),mItem.message_id};
                    RequestParams p = Util.buildPostParams(key, value);
                    MyAsyncHttpClient.post(LeaveDetailActvity.this, Macro.revokeLeaveOfTeacjer, p,new MyJsonResponse() {
                        @Override
                        public void onMyFailure(JSONObject response) {
                            super.onMyFailure(response);
                            // A failure shows the same generic toast as the student path and
                            // leaves the buttons and the gate untouched.
                            Toast.makeText(LeaveDetailActvity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onMySuccess(JSONObject response) {
                            super.onMySuccess(response);
                            // Same success handling as the student revoke: hide this button, mark
                            // the entry cancelled by the current user and close the gate.
                            v.setVisibility(View.GONE);
                            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.leave_item_btn_yellow));
                            mItem.teachername = UserDataManager.getInstance().getUser().getName();
                            mButton.setText(UserDataManager.getInstance().getUser().getName()+"已经取消");
                            clickable = false;
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onEnd() {
                            super.onEnd();
                        }
                    });
                }
            }
        });
        String name = mItem.studentName == null ? "" : mItem.studentName;
        mNameTv.setText(name);
        // State 1 shows a green confirmed label with the confirming teacher's name, empty when
        // null; the revoke button stays visible except for type 3 users and for type 2 users
        // viewing a teacher item.
        if(mItem.state == 1){

            //如果是家长进行查看
            if (UserDataManager.getInstance().getAppType() == 3){
                bt_leave_cancel.setVisibility(View.GONE);
            }
            if (UserDataManager.getInstance().getAppType() == 2 && mItenType == itemIsTeacher){
                bt_leave_cancel.setVisibility(View.GONE);
            }
            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.leave_item_btn_green));
            String s = mItem.teachername == null ? "":mItem.teachername;
            mButton.setText(s+"已确认");
        }else if(mItem.state ==2){//已取消

            // State 2 always hides the revoke button and labels the confirm button with the
            // cancelling user's name.
            bt_leave_cancel.setVisibility(View.GONE);
            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.leave_item_btn_yellow));
            mButton.setText(mItem.getCancelUserName()+ "已取消");
        }else {//其他

            // Any other state is treated as pending: type 3 users see a waiting label and every
            // other type an agree label, both on the yellow background.
            if(UserDataManager.getInstance().getAppType() == 0x3){
                mButton.setText("待审核");
            }else {
                mButton.setText("同意");
            }
            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.leave_item_btn_yellow));
        }
        // A null head URL is passed to ImageLoader as an empty string.
        String url = mItem.headUrl == null ? "" : mItem.headUrl;
        ImageLoader.getInstance().displayImage(url, mImage, ImageUtils.circleImageOption);
        String absenceType = "";
        // Types 0, 1 and 2 each get their own label and text colour; any other value leaves the
        // label empty and the colour unchanged.
        switch (mItem.type) {
            case 0:
                absenceType = "病假";
                mTypeTv.setTextColor(getResources().getColor(R.color.leave_item_text_color3));
                break;
            case 1:
                absenceType = "事假";
                mTypeTv.setTextColor(getResources().getColor(R.color.leave_item_text_color1));
                break;
            case 2:
                absenceType = "其他";
                mTypeTv.setTextColor(getResources().getColor(R.color.leave_item_text_color2));
                break;
        }
        mTypeTv.setText(absenceType);
    }

    /**
     * Handles a confirm reply from either path; a null reply changes nothing, so the gate keeps
     * its current value.
     */
    private void parseConfirm(JSONObject json){

        if(json != null){

            // On the success code the item held in the intent extras is marked state 1 with the
            // current user as teacher, and the button turns green and is locked; any other code
            // shows a failure toast and reopens the gate for a retry.
            if(json.optInt("code") == Constants.JSON_CODE_SUCCESS){
                AbsenceItem item = (AbsenceItem) getIntent().getExtras().get("item");
                item.state = 1;
                item.teachername = UserDataManager.getInstance().getUser().getName();
                mButton.setText(UserDataManager.getInstance().getUser().getName()+"同意");
                mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.leave_item_btn_green));
                clickable = false;
            }else{
                T.showShort(this,"确定失败");
                clickable = true;
            }
        }
    }

    /**
     * Reads the activity through a weak reference and drops the message once that reference has
     * been cleared.
     */
    private class EventHandler extends Handler{


        private final WeakReference<LeaveDetailActvity> mActivity;
        public EventHandler(LeaveDetailActvity activity){
            mActivity = new WeakReference<LeaveDetailActvity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LeaveDetailActvity activity = mActivity.get();
            if(activity != null){
                switch (msg.what){
                    // Code 259 reopens the gate and shows the network error toast, so the user can
                    // tap confirm again.
                    case 259:
                        clickable = true;
                        Toast.makeText(activity,R.string.net_error,Toast.LENGTH_SHORT).show();
                        break;

                    // Code 272 carries the JSON reply in obj and the request tag in arg1; only tag
                    // 0x403, the student confirm, is handled, and other tags are ignored.
                    case 272:
                        JSONObject root = (JSONObject) msg.obj;
                        switch (msg.arg1){
                            case 0x403:
                                parseConfirm(root);
                            break;
                        }
                        break;
                }
            }
        }
    }
}
