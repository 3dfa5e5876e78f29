/*
 * Lists teacher satisfaction reports for the user's school in one ReportCommentData instance that
 * the list adapter also reads. onCreate sets up the list and sends an initial request, and a month
 * picked in SelectCalendar sends another through onActivityResult. Both callers clear the shared
 * data before requesting, and a sequence counter lets only the newest response fill the list and
 * hide the progress overlay. Tapping a row opens DetailTeacherCommentActivity with that entry and
 * the current month.
 */
package com.norvonix.parent.report.commentsreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.SelectCalendar;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.report.commentdetailreport.DetailTeacherCommentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 列表老师点评报告
 */
public class ListTeacherCommentsReportActivity extends BasicAppCompatActivity {
    /**
     * Shared with the adapter by reference, so parsing a response into it and then calling
     * notifyDataSetChanged is all the list needs to refresh.
     */
    private ReportCommentData reportCommentData = new ReportCommentData();
    private TeacherCommentReportAdapter adapter = null;
    private ListView listView;
    private ImageView mBtnBack;
    private TextView mBtnPublish;
    private RelativeLayout layoutProgress = null;
    private String month; // 记录要显示的月份
    /**
     * Raised once per request; a callback whose captured number no longer matches it belongs to an
     * older request and is dropped.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_teachercomment_report);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        adapter = new TeacherCommentReportAdapter(this, reportCommentData);

        initView();
        listView = (ListView) findViewById(R.id.teacher_xlist);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //点击条目，跳转到详情
                ReportComments item = (ReportComments) adapter.getItem(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // ReportComments implements Serializable, which is what lets the row object travel
                // in the bundle under the key "item".
                bundle.putSerializable("item", item);
                intent.putExtras(bundle);
                intent.putExtra("month",month);
                intent.setClass(ListTeacherCommentsReportActivity.this, DetailTeacherCommentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        this.layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
        showObtaining();

        //请求当月点评报告
        reportCommentData.clearComments();
        // The list is emptied before each request because parsing appends to the existing entries
        // rather than replacing them.
        month = "";
        getCommentsReport(month);
    }

    private void showObtaining() {
        this.layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        this.layoutProgress.setVisibility(View.GONE);
    }

    public void initView() {
        super.initLayout(false, "本月老师点评", true, true, "历史点评");

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnPublish = (TextView) findViewById(R.id.public_head_in);

        // The right-hand header button opens the month picker, whose reply comes back through
        // onActivityResult with request code 0.
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ListTeacherCommentsReportActivity.this, SelectCalendar.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so backing out of the picker leaves the current list and
        // title as they were.
        if (resultCode == RESULT_OK) {
            //选择月份返回后，先清理列表
            showObtaining();
            reportCommentData.clearComments();

            // The picker returns the chosen month under the extra "key"; the same string is used
            // both for the request and for the header title.
            String selectMonth = data.getStringExtra("key");
            getCommentsReport(selectMonth);

            TextView head_title = (TextView) findViewById(R.id.public_head_title);
            head_title.setText(selectMonth + "月老师点评");

            month = selectMonth;
        }
    }

    /**
     * 获取老师点评报告
     */
    public void getCommentsReport(String month) {
        Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();
        String[] replykey = {"school_id", "month"};
        Object[] replyvalue = {schoolid, month};
        String absenceparams = Util.buildGetParams(2, replykey, replyvalue);
        // Captured by the callback: if the initial request is seq 1 and a month pick then sends
        // seq 2, a late reply to seq 1 sees requestSeq 2 and returns without touching the list.
        final int seq = ++requestSeq;

        MyAsyncHttpClient.get(this, Macro.getCommentsReport + absenceparams, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                if (seq != requestSeq) {
                    return;
                }
                // Parsing adds rows to the shared data, the adapter then redraws from it, and only
                // after that is the overlay hidden.
                reportCommentData.pareseGetCommentsReport(response);
                adapter.notifyDataSetChanged();
                dismissObtaining();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                if (seq != requestSeq) {
                    return;
                }
                Toast.makeText(ListTeacherCommentsReportActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                dismissObtaining();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session timing for analytics start here and end in onPause, so the two methods
        // must stay paired.
        MobclickAgent.onPageStart("老师点评"); //统计页面

        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("老师点评");   // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
