/*
 * Sends a note to the school head mailbox built from free text and one of three radio-selected
 * categories. On a valid submit, publish posts the parent, school and student ids from
 * UserDataManager through HttpRequest, and EventHandler passes the reply back to
 * parsePublishsonObject. A success then asks IntegralAddHttp for points under "pUseMasterNote"
 * before toasting and closing. A progress dialog stays up from the post until one of these
 * outcomes dismisses it.
 */
package com.norvonix.parent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;

import java.lang.ref.WeakReference;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 给园长的信
 */
public class NewManagerFeed extends BasicAppCompatActivity {
    private ImageView mBtnBack;
    private RadioGroup mCheck_type;
    private ProgressDialog progressDialog;
    /**
     * Note category, set to 1, 2 or 3 by the checked radio id. It stays 0 until the user picks
     * one, and publish refuses 0.
     */
    private int type;
    /**
     * Request tag passed to HttpRequest and compared with msg.arg1 to route the reply.
     */
    private int PUBLISH = 1;
    private Button mBtnPublish;
    public final int TEACHER_TEACHERS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_manager_feed);
        // The handler is created before initClick wires publish, which hands it to HttpRequest.
        handler = new EventHandler(this);
        // The result is set before anything happens, so the caller sees RESULT_OK however this
        // screen closes.
        setResult(RESULT_OK);
        initView();
        initClick();
    }

    public void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中。。。");
        progressDialog.setCanceledOnTouchOutside(false);
        super.initLayout(false, "园长信箱", true, false, "确认");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mCheck_type = (RadioGroup) findViewById(R.id.mCheck_type);
        mBtnPublish = (Button) findViewById(R.id.submit);

    }

    private void initClick() {
        mCheck_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                if (id == R.id.mCheck_praise) {
                    type = 1;
                } else if (id == R.id.mCheck_advice) {
                    type = 2;
                } else if (id == R.id.mCheck_complaint) {
                    type = 3;
                }
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Util.isFastDoubleClick filters rapid repeat taps so one click does not post
                // twice.
                if (!Util.isFastDoubleClick()) {
                    publish();
                }
            }
        });
    }

    private void publish() {
        TextView leave_message_value = (TextView) findViewById(R.id.leave_message_value);
        String content = leave_message_value.getText().toString();
        // The content is not trimmed, so text made only of spaces passes this check.
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写留言内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == 0) {
            Toast.makeText(this, "请选择留言类型", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        User user = UserDataManager.getInstance().getUser();
        School school = UserDataManager.getInstance().getSchool();
        StudentItem student = UserDataManager.getInstance().getStudentiterm();
        String[] stringArray = new String[]{"parent_id", "school_id", "student_id", "content", "type"};
        Object[] objectArray = new Object[]{user.account_id, school.school_id, student.student_id, content, type};
        // The count 5 matches both arrays.
        String params = Util.buildPostParams(5, stringArray, objectArray);
        new HttpRequest(handler, Macro.feedLeaveMessage, PUBLISH).postRequest(params);
    }

    /**
     * Handles the publish reply. On success the progress dialog stays up until the points callback
     * runs, and finish happens whatever the points result.
     */
    public void parsePublishsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A reply without "code" reads as 1.
            int code = jsonObject.optInt("code", 1);
            if (code == Constants.JSON_CODE_SUCCESS) {
                /**
                 * 家长给园长信箱:pUseMasterNote
                 */
                IntegralAddHttp.getIntegralScore(this, "pUseMasterNote", new IntegralAddHttp.CallBack() {
                    @Override
                    public void doNext(int code, Double addPoint) {
                        progressDialog.dismiss();
                        if (code == Constants.JSON_CODE_SUCCESS) {
                            // When points were granted, IntegralAddHttp shows its own toast.
                            // Otherwise the plain submit_to_manager confirmation is shown.
                            IntegralAddHttp.getToast(NewManagerFeed.this, "pUseMasterNote", addPoint);
                        } else {
                            Toast.makeText(NewManagerFeed.this, R.string.submit_to_manager, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            } else {
                // A non-success code closes the dialog and shows the network error, but leaves the
                // screen open for another try.
                progressDialog.dismiss();
                Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This initializer runs at construction, before onCreate replaces the value.
     */
    private EventHandler handler = null;

    /**
     * Static, with a WeakReference to the activity, so queued messages for a collected activity
     * are skipped by the null check.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<NewManagerFeed> mActivity;

        public EventHandler(NewManagerFeed activity) {
            this.mActivity = new WeakReference<NewManagerFeed>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewManagerFeed activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 259 is a request failure: the dialog closes and the network error is
                    // shown.
                    case 259:
                        activity.progressDialog.dismiss();
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 272:
                        JSONObject tempObj = (JSONObject) msg.obj;
                        if (msg.arg1 == activity.PUBLISH)
                            activity.parsePublishsonObject(tempObj);
                        break;

                    // Any other message only closes the progress dialog.
                    default:
                        activity.progressDialog.dismiss();
                        break;
                }
            }
        }
    }
}
