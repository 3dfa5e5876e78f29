/*
 * Shows the notification push switches: one master toggle, plus a list of per-type switches whose
 * keys depend on the user's role. onCreate first builds the role's items, all off, and the
 * adapter. It then starts an asynchronous GET whose response sets the master toggle and the item
 * states. Any user toggle is applied locally first and then posted with the same key and value. If
 * the post fails, only that key's local state is flipped back. The master toggle's checked state
 * also shows or hides the whole list.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PushSettingAdapter;
import com.norvonix.parent.adapter.PushSwitchData;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingActivity extends BasicAppCompatActivity {

    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;

    @InjectView(R.id.switch_notice_listview)
    ListView mListview;

    private PushSettingAdapter mAdapter;

    /**
     * Item order here is the order the adapter displays, so adapter positions index straight into
     * this data.
     */
    private PushSwitchData mData;

    /**
     * The master toggle and its label sit outside the list and are looked up in initView, not
     * injected.
     */
    TextView mFirst_tv;
    ToggleButton mFirst_btn;

    TextView publicHeadTitle;
    TextView publicHeadIn;
    View layoutProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        ButterKnife.inject(this);
        // Injection must precede setView, which uses mListview. initData must precede setView
        // because it creates the adapter.
        initView();
        initData();
        setView();
    }

    private void setView() {
        mListview.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new PushSwitchData();

        // 3: parent, 2: teacher, 1: school master
        int role = UserDataManager.getInstance().getAppType();
        // Any role value other than 3, 2 or 1 adds no items, so the list shows nothing.
        if (role == 3) {
            mData.addItem(new PushSwitchData.PushSwitchItem("parent_student_homework", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("parent_student_attendance", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("parent_absence_confirm", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("self_announce", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("parent_student_temperature", false));
        } else if (role == 2) {
            mData.addItem(new PushSwitchData.PushSwitchItem("self_announce", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("teacher_student_absence", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("self_attendance", false));
        } else if (role == 1) {
            mData.addItem(new PushSwitchData.PushSwitchItem("self_announce", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("master_mailbox", false));
            mData.addItem(new PushSwitchData.PushSwitchItem("self_attendance", false));
        }

        mAdapter = new PushSettingAdapter(this, mData, mOnCheckChangeListener);

        // The request is asynchronous, so every switch shows off until the response arrives.
        getPushConfig();
    }

    PushSettingAdapter.OnCheckChangeListener mOnCheckChangeListener = new PushSettingAdapter.OnCheckChangeListener() {
        @Override
        public void oncheckedChange(int position) {
            PushSwitchData.PushSwitchItem item = mData.getNoticeSwitchItem(position);
            boolean isPush = item.isOpen();
            // The flipped value is what gets posted; the failure callback in postPushConfig flips
            // it back by key.
            item.setOpen(!isPush);
            postPushConfig(item.getType(), item.isOpen());
        }
    };

    private void initView() {
        publicHeadTitle = (TextView) findViewById(R.id.public_head_title);
        publicHeadTitle.setText("推送管理");
        publicHeadIn = (TextView) findViewById(R.id.public_head_in);
        publicHeadIn.setText("");
        layoutProgress = findViewById(R.id.layout_progress);

        mFirst_tv = (TextView) findViewById(R.id.text_notice_type);
        mFirst_tv.setText("是否推送消息");

        mFirst_btn = (ToggleButton) findViewById(R.id.btn_notice_switch);
        // setChecked also fires this listener when the state changes, so the server response
        // toggles list visibility too.
        mFirst_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mListview.setVisibility(View.VISIBLE);
                } else {
                    mListview.setVisibility(View.GONE);
                }
            }
        });

        // onClick runs only for user taps, after the toggle has already flipped, so isChecked is
        // the new state. Setting the state in code never re-posts.
        mFirst_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postPushConfig("push_msg", mFirst_btn.isChecked());
            }
        });
    }

    /**
     * With no or an empty "target" array the master switch is turned on. Otherwise the first entry
     * keyed "push_msg" sets it, and if none matches the switch is left as it was.
     */
    private void parseFisrstButton(JSONObject json) {
        JSONArray target = json.optJSONArray("target");
        if (target == null || target.length() == 0) {
            mFirst_btn.setChecked(true);
            return;
        }

        for (int i = 0; i < target.length(); i++) {
            try {
                JSONObject temp = target.getJSONObject(i);
                if (temp.optString("push_key").equals("push_msg")) {
                    boolean isPush = temp.optBoolean("push");
                    mFirst_btn.setChecked(isPush);
                    return;
                }
            } catch (JSONException e) {
                // A malformed entry is logged and skipped; the loop goes on to the next one.
                e.printStackTrace();
            }
        }
    }

    private void getPushConfig() {
        String[] key = {"accountType", "accountId"};
        Object[] value = {UserDataManager.getInstance().getAppType(),
                UserDataManager.getInstance().getUser().account_id};

        String param = Util.buildGetParams(2, key, value);
        MyAsyncHttpClient.get(this, Macro.getPushConfig + param, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The master toggle is parsed before the items, and the adapter is then told to
                // redraw with the updated items.
                parseFisrstButton(response);
                mData.parseNoticeData(response);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                super.onStart();
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // onEnd hides the progress layer that onStart showed, on success and failure
                // alike.
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    private void postPushConfig(final String type, final boolean isPush) {
        String[] key = {"pushKey", "isPush", "accountType", "accountId"};
        // isPush is sent as the text "true" or "false". The post goes to the same address the GET
        // reads from.
        Object[] value = {type, String.valueOf(isPush),
                UserDataManager.getInstance().getAppType(),
                UserDataManager.getInstance().getUser().account_id};

        RequestParams requestParams = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(this, Macro.getPushConfig, requestParams, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // The server did not take the change, so put the local state back.
                if ("push_msg".equals(type)) {
                    mFirst_btn.setChecked(!isPush);
                    return;
                }
                // Only the first item with a matching key is reverted. For example, a failed post
                // of "self_announce" as true sets that item back to off.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    PushSwitchData.PushSwitchItem item = mData.getNoticeSwitchItem(i);
                    if (type.equals(item.getType())) {
                        item.setOpen(!isPush);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });
    }


    @OnClick(R.id.public_head_back)
    public void onViewClicked() {
        finish();
    }
}
