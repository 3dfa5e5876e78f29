/*
 * Screen that shows usage figures for the current class, with a per-student list and an invite
 * action. onCreate binds the views, requests usage data for the class id held in UserDataManager,
 * and sets up the header. On success the response is parsed into classUsageData, the summary
 * labels are filled, and a new StudentUsageAdapter is attached. The adapter reports invite taps
 * through inviteListener. That listener sends a request for the tapped student and, on success,
 * marks that student's row and refreshes the list.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.listener.StudentUsageListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.register.ClassUsageData;
import com.norvonix.parent.register.StudentUsageAdapter;
import com.norvonix.parent.register.StudentUsageBean;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ListClassUsageActivity extends BasicAppCompatActivity implements View.OnClickListener{

    @InjectView(R.id.used_pct)
    TextView used_pct;
    @InjectView(R.id.used_number)
    TextView used_number;
    @InjectView(R.id.nonused_number)
    TextView nonused_number;
    @InjectView(R.id.listview_tc_fragment)
    ListView listview;
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.basic_info)
    LinearLayout basicInfo;

    /**
     * Created once and filled by parseUsageList. The adapter and inviteListener both read its
     * student list by position.
     */
    private ClassUsageData classUsageData = new ClassUsageData();
    private StudentUsageAdapter usageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_usage);
        ButterKnife.inject(this);
        requestClassUsage();
        setListen();
    }

    private void setListen() {
        // The shared header is reused here: the title is set, the right-hand text is hidden, and
        // the back arrow is routed to onClick.
        publicHeadTitle.setText("使用管理");
        publicHeadIn.setVisibility(View.GONE);
        publicHeadBack.setOnClickListener(this);
    }

    /**
     * Must run after parseUsageList, because it only shows the values that call stored.
     */
    private void updateClassUsageTitle() {

        /*
        * 以下是添加数据和更新布局
        * */
        used_pct.setText("使用率:" + classUsageData.getUsed_pct());
        used_number.setText("已使用:" + String.valueOf(classUsageData.getUsed_number()));
        nonused_number.setText("未使用：" + String.valueOf(classUsageData.getNon_used_number()));
    }



    private void requestClassUsage() {
        String param = "?class_id=" + UserDataManager.getInstance().getCurrentClassid();
        MyAsyncHttpClient.get(getBaseContext(),
                Macro.get_class_usage + param, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                classUsageData.parseUsageList(response);
                updateClassUsageTitle();
                // A new adapter is built for each successful response. Invite taps can only come
                // from this adapter, so usageAdapter is already set when the invite callback uses
                // it.
                usageAdapter = new StudentUsageAdapter(classUsageData,inviteListener,getBaseContext());
                listview.setAdapter(usageAdapter);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(getBaseContext(),"请求失败");
            }
        });
    }

    private StudentUsageListener inviteListener = new StudentUsageListener() {
        @Override
        public void onInviteClik(int pos,View view) {
            // pos indexes the same student list that the adapter shows. item is final so that the
            // response callback can update it.
            final StudentUsageBean item = classUsageData.getStudentUsage().get(pos);
            String param = "?student_id=" + item.getStudentid();
            MyAsyncHttpClient.get(getBaseContext(),
                    Macro.invit_parent + param, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    // The state is written into the bean itself, and notifyDataSetChanged makes
                    // the list rebind its rows.
                    item.setState(1);
                    usageAdapter.notifyDataSetChanged();
                    Toast.makeText(getBaseContext(),"已向家长发短信邀请",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    Toast.makeText(getBaseContext(),"邀请失败了",Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any click that reaches here
        // closes the screen.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired across onResume and onPause, under the same page
        // name, for Umeng analytics.
        MobclickAgent.onPageStart("使用管理"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("使用管理");
        MobclickAgent.onPause(this);
    }
}
