/*
 * Collects a leave request (reason text, a leave type from a wheel popup, and begin and end dates
 * each with a half-day flag from a shared date popup), shows the resulting duration and submits
 * it. Which date field the date popup fills depends on mState, which the begin and end row clicks
 * set just before showing it. Submit validates the fields in a fixed order and then posts either
 * through HttpRequest, whose reply comes back through EventHandle, or through MyAsyncHttpClient
 * callbacks. Both paths end in parseLeaveResult, and the submit button stays disabled while a
 * request is in flight.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PopupLeaveTypeAdapter;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.DensityUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.DatePopup;
import com.wx.wheelview.widget.WheelView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewLeaveActivity extends BasicAppCompatActivity implements View.OnClickListener {
    private TextView lave_time_long;
    private ImageView mTitle_back;
    private TextView mTitle_text;
    private TextView mTitle_submit;
    private EditText mEdit;
    private RelativeLayout mBeginLayout, mEndLayout, mTypeLayout;
    private TextView mTypeTv, mBeginTv, mEndTv;
    /**
     * App type read from UserDataManager. The value 3 selects the student and parent request
     * fields and is the only case that loads mId.
     */
    private int mType;
    /**
     * Student id sent as "student_id". It is set only when mType is 3 and stays 0 otherwise.
     */
    private long mId;
    private String mReason;
    /**
     * Begin and end date strings exactly as DatePopup returns them. They stay null until picked,
     * and submit rejects a null or empty value.
     */
    private String mBegin;
    private String mEnd;
    /**
     * Index of the picked leave type, sent as "type". It stays -1 until a type wheel selection is
     * confirmed, and submit refuses -1.
     */
    private int mLeaveType = -1;
    /**
     * Wheel rows in this order, so row 0 sends type 0 and row 1 sends type 1.
     */
    private String[] mLeaveTypeArray = new String[]{"病假", "事假"};
    DatePopup datePopup = null;
    TypePopup typePopup = null;
    private EventHandle mHandler = null;
    /**
     * Tells the shared DatePopup callback which field to fill. It holds STATE_BEGIN or STATE_END
     * according to the last row clicked.
     */
    private static int mState;
    private static final int STATE_BEGIN = 1;
    private static final int STATE_END = 2;
    /**
     * Half-day flags from DatePopup, sent as start_condition and end_condition. A flag of 1 is
     * labelled 上午 and any other value 下午. The duration and submit checks treat a smaller value as
     * the earlier half of the day.
     */
    private int startCondition;
    private int endCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_leave);
    }

    /**
     * setContentView triggers this callback, so initData and initView run inside onCreate once the
     * layout exists.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initData();
        initView();
    }

    /**
     * Builds both popups before initView assigns the views. This works because the popup callbacks
     * only touch mBeginTv, mEndTv and mTypeTv after a user click.
     */
    private void initData() {
        mType = UserDataManager.getInstance().getAppType();
        mHandler = new EventHandle(this);
        // Both popups are 200dp tall, converted to pixels for this screen, and span the full
        // width.
        int mHeight = DensityUtil.dip2px(this, 200);
        datePopup = new DatePopup(this, new DatePopup.CallBack() {
            @Override
            public void doNext(DatePopup pop, String date, int condition) {
                if (mState == STATE_BEGIN) {
                    mBegin = date;
                    mBeginTv.setText(date + " " + (condition == 1 ? "上午" : "下午"));
                    startCondition = condition;
                    if (!TextUtils.isEmpty(mEnd)) {
                        setTimeViewLong();
                    }
                } else if (mState == STATE_END) {
                    mEnd = date;
                    mEndTv.setText(date + " " + (condition == 1 ? "上午" : "下午"));
                    endCondition = condition;
                    if (!TextUtils.isEmpty(mBegin)) {
                        setTimeViewLong();
                    }
                }
                pop.dismiss();
            }
        });
        datePopup.setFocusable(true);
        typePopup = new TypePopup(this);
        typePopup.setFocusable(true);
        typePopup.setHeight(mHeight);
        typePopup.setWidth(LayoutParams.MATCH_PARENT);
        datePopup.setHeight(mHeight);
        datePopup.setWidth(LayoutParams.MATCH_PARENT);
        if (mType == 3) {
            mId = UserDataManager.getInstance().getStudentiterm().student_id;
        }
    }

    /**
     * Turns the day difference from Util.timeDifference plus the two half-day flags into the
     * duration label. A negative difference, or the same day with the start half after the end
     * half, shows the label with no number.
     */
    public void setTimeViewLong() {
        float timeDifference = Util.timeDifference(mBegin, mEnd);
        if (timeDifference < 0) {//结束时间小于开始时间
            lave_time_long.setText("请假时长：");
        } else if (timeDifference == 0 && startCondition > endCondition) {//同一天请假，结束时间小于开始时间
            lave_time_long.setText("请假时长：");
        } else if (timeDifference == 0 && startCondition < endCondition) {//同一天上午请假，结束是下午
            // Same day from the earlier to the later half counts a full day: 0 + 1 prints "1.0天".
            timeDifference += 1;
            lave_time_long.setText("请假时长：" + timeDifference + "天");
        } else if (timeDifference == 0 && startCondition == endCondition) {//同一天请假，开始与结束同为上午或同为下午
            // Same day within one half counts half a day: 0 + 0.5 prints "0.5天".
            timeDifference += 0.5f;
            lave_time_long.setText("请假时长：" + timeDifference + "天");
        } else if (timeDifference > 0 && startCondition < endCondition) {//不同一天请假，结束是下午
            // For example, a difference of 2 from the earlier to the later half gives 2 + 1 =
            // "3.0天", and the same half on both ends gives "2.5天".
            timeDifference += 1;
            lave_time_long.setText("请假时长：" + timeDifference + "天");
        } else if (timeDifference > 0 && startCondition == endCondition) {//不同一天请假，开始与结束同为上午或同为下午
            timeDifference += 0.5f;
            lave_time_long.setText("请假时长：" + timeDifference + "天");
        } else if (timeDifference > 0 && startCondition > endCondition) {//不同一天请假
            // Starting in the later half and ending in the earlier half adds nothing, so a
            // difference of 2 shows "2.0天".
            lave_time_long.setText("请假时长：" + timeDifference + "天");
        }
    }

    /**
     * Looks up views from the inflated layout and routes the back, submit and three row clicks to
     * onClick.
     */
    private void initView() {
        lave_time_long = (TextView) findViewById(R.id.lave_time_long);
        mTitle_back = (ImageView) findViewById(R.id.public_head_back);
        mTitle_back.setOnClickListener(this);
        mTitle_text = (TextView) findViewById(R.id.public_head_title);
        mTitle_text.setText("请假");
        mTitle_submit = (TextView) findViewById(R.id.public_head_in);
        mTitle_submit.setOnClickListener(this);
        mTitle_submit.setText("提交");

        mEdit = (EditText) findViewById(R.id.newleave_editText);

        mTypeLayout = (RelativeLayout) findViewById(R.id.newleave_rl_type);
        mTypeLayout.setOnClickListener(this);
        mTypeTv = (TextView) findViewById(R.id.newleave_tv_type);

        mBeginLayout = (RelativeLayout) findViewById(R.id.newleave_rl_begin);
        mBeginLayout.setOnClickListener(this);
        mBeginTv = (TextView) findViewById(R.id.newleave_tv_begin);

        mEndLayout = (RelativeLayout) findViewById(R.id.newleave_rl_end);
        mEndTv = (TextView) findViewById(R.id.newleave_tv_end);
        mEndLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.public_head_back) {
            finish();
        } else if (id == R.id.public_head_in) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Trimming means a reason made only of whitespace counts as empty and is refused.
            mReason = mEdit.getText().toString().trim();
            if (mReason == null || mReason.length() == 0) {
                Toast.makeText(this, "请输入请假事由!", Toast.LENGTH_SHORT).show();
            } else if (mLeaveType == -1) {
                Toast.makeText(this, "请选择请假类型!", Toast.LENGTH_SHORT).show();
            } else if (mBegin == null || mBegin.length() == 0) {
                Toast.makeText(this, "请选择开始时间!", Toast.LENGTH_SHORT).show();
            } else if (mEnd == null || mEnd.length() == 0) {
                Toast.makeText(this, "请选择结束时间!", Toast.LENGTH_SHORT).show();
            } else if (mBegin.compareTo(mEnd) > 0) {
                Toast.makeText(this, "结束日期小于起始日期", Toast.LENGTH_SHORT).show();
            } else if (mBegin.equals(mEnd) && startCondition > endCondition) {
                Toast.makeText(this, "结束日期小于起始日期", Toast.LENGTH_SHORT).show();
            } else {
                RequestNewLeave();
            }
        } else if (id == R.id.newleave_rl_type) {
            // 弹出一个选择的弹框
            typePopup.showAtLocation((View) findViewById(R.id.newleave_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Opening one popup closes the other, so only one sits at the bottom of
            // newleave_layout at a time.
            datePopup.dismiss();
        } else if (id == R.id.newleave_rl_begin) {
            // mState must be set before the popup shows, because the shared DatePopup callback
            // reads it to pick the field.
            mState = STATE_BEGIN;
            //弹出一个开始时间弹框
            datePopup.showAtLocation((View) findViewById(R.id.newleave_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            typePopup.dismiss();
        } else if (id == R.id.newleave_rl_end) {
            mState = STATE_END;
            //弹出一个结束时间的 弹框
            datePopup.showAtLocation((View) findViewById(R.id.newleave_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            typePopup.dismiss();
        }
    }

    /**
     * Sends the leave request on one of two paths chosen by mType. Each path carries the begin and
     * end dates, type, reason and both half-day flags.
     */
    private void RequestNewLeave() {
        // Disabled to block duplicate submits. It is enabled again by parseLeaveResult, by onEnd
        // on the client path, or by EventHandle on message 259.
        mTitle_submit.setEnabled(false);
        if (mType == 3) {//家长端请假
            String[] stringArray = new String[]{"student_id", "begin_date", "end_date", "type", "reason", "parent_name", "parent_id", "start_condition", "end_condition"};
            User user = UserDataManager.getInstance().getUser();
            Object[] objectArray = new Object[]{mId, mBegin, mEnd, mLeaveType, mReason, user.getName(), user.getAccount_id(), startCondition, endCondition};
            // The count 9 matches both arrays. The tag 1028 returns as msg.arg1, which EventHandle
            // uses to route the reply to parseLeaveResult.
            String params = Util.buildPostParams(9, stringArray, objectArray);
            new HttpRequest(mHandler, Macro.requestAbsence, 1028).postRequest(params);
        } else {//教师端请假
            String[] stringArray = new String[]{"teacher_id", "begin_date", "end_date", "type", "reason", "start_condition", "end_condition"};
            Object[] objectArray = new Object[]{UserDataManager.getInstance().getUser().account_id, mBegin, mEnd, mLeaveType, mReason, startCondition, endCondition};
            // This path builds RequestParams instead of a string, and the reply arrives through
            // MyJsonResponse callbacks rather than the Handler.
            RequestParams params = Util.buildPostParams(stringArray, objectArray);
            MyAsyncHttpClient.post(this, Macro.teacherAbsen, params, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    NewLeaveActivity.this.parseLeaveResult(response);
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    NewLeaveActivity.this.parseLeaveResult(response);
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    mTitle_submit.setEnabled(true);
                }
            });
        }
    }

    /**
     * 返回码：0 成功；2001 请假结束时间早于开始时间；2002 该时间段内已请过假
     *
     * @param json
     */
    private void parseLeaveResult(JSONObject json) {
        // The button is enabled first so the user can retry. A null json changes nothing else and
        // shows no toast.
        mTitle_submit.setEnabled(true);
        if (json != null) {
            // On success the caller receives RESULT_OK and this screen closes. Code 2001 and code
            // 2002 each get their own message.
            if (json.optInt("code") == Constants.JSON_CODE_SUCCESS) {
                Toast.makeText(NewLeaveActivity.this, "请假成功", Toast.LENGTH_SHORT).show();
                NewLeaveActivity.this.setResult(RESULT_OK);
                NewLeaveActivity.this.finish();
            } else if (json.optInt("code") == 2001) {
                Toast.makeText(NewLeaveActivity.this, "请求失败,请假结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
            } else if (json.optInt("code") == 2002) {
                Toast.makeText(NewLeaveActivity.this, "请求失败,该时段内已请过假", Toast.LENGTH_SHORT).show();
            } else {
                // Any other code, including a missing one, gets the generic network message.
                Toast.makeText(NewLeaveActivity.this, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请假类型弹出框
     */
    private class TypePopup extends PopupWindow {
        View mView;
        Context tContext;
        WheelView wheelView;
        Button confirm, cancel;
        /**
         * Last wheel position reported by the selection listener. It stays -1 until the wheel
         * reports one.
         */
        int pendingType = -1;

        public TypePopup(Context context) {
            super(context);
            tContext = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            mView = inflater.inflate(R.layout.leave_type_popup, null);
            setContentView(mView);
            // Returns true for every key, so keys never pass through while the popup has focus,
            // and back dismisses it.
            mView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                    return true;
                }
            });
            setFocusable(true);
            initView();
        }

        private void initView() {
            wheelView = (WheelView) mView.findViewById(R.id.pop_wheel_leaveType);
            ArrayList<String> types = new ArrayList<String>();
            for (String str : mLeaveTypeArray) {
                types.add(str);
            }
            wheelView.setWheelData(types);  // 数据集合
            wheelView.setWheelAdapter(new PopupLeaveTypeAdapter(tContext)); // 文本数据源
            wheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
            wheelView.setWheelSize(3); // 显示数量
            // The wheel opens on row 1.
            wheelView.setSelection(1); // wheel默认选项
            wheelView.setLoop(false);
            cancel = (Button) mView.findViewById(R.id.pop_btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TypePopup.this.dismiss();
                }
            });
            confirm = (Button) mView.findViewById(R.id.pop_btn_confirm);
            wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
                @Override
                public void onItemSelected(int position, String data) {
                    // The wheel position becomes the leave type once confirmed. Positions
                    // follow mLeaveTypeArray.
                    pendingType = position;
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel selection is committed here together with the label.
                    mLeaveType = pendingType;
                    // Commits pendingType as is. A value of -1 matches no case, so the label stays
                    // unchanged and submit still refuses the missing type.
                    switch (mLeaveType) {
                        case 0:
                            mTypeTv.setText("病假");
                            break;
                        case 1:
                            mTypeTv.setText("事假");
                            break;
                        case 2:
                            mTypeTv.setText("其他");
                            break;
                    }
                    TypePopup.this.dismiss();
                }
            });
        }
    }

    /**
     * Receives HttpRequest results on the main thread for the HttpRequest path, holding the
     * activity through a WeakReference.
     */
    private class EventHandle extends Handler {
        private final WeakReference<NewLeaveActivity> activity;

        public EventHandle(NewLeaveActivity activity) {
            this.activity = new WeakReference<NewLeaveActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewLeaveActivity mActivity = activity.get();
            switch (msg.what) {
                // Message 259 enables the submit button again and shows the network error string.
                case 259:
                    mTitle_submit.setEnabled(true);
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
                // Message 272 carries the reply JSON in msg.obj, and msg.arg1 names the request,
                // where 1028 is the leave request.
                case 272:
                    JSONObject tempObj = (JSONObject) msg.obj;
                    switch (msg.arg1) {
                        case 1028:
                            parseLeaveResult(tempObj);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
