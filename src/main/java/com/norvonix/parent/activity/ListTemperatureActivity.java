/*
 * Shows a student's temperature records as a paged list. onCreate reads studentid and requests the
 * first page with tagid 0 and forward 1. Pull-to-refresh clears the list and repeats that request.
 * Load-more passes the last record's temperatureid as tagid with forward 0. Every successful reply
 * appends to temperatureInfos, which the adapter also displays. The no-data panel depends only on
 * the temperaturenum intent extra, not on any reply.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.TemperatureInfoAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.model.TemperatureInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListTemperatureActivity extends BasicActivity {
    private TemperatureInfoAdapter mTemperatureInfoAdapter;
    private List<TemperatureInfo> temperatureInfos = new ArrayList<>();//体温信息
    /**
     * Static application context, used for the HTTP call and toasts so the callbacks do not need
     * this activity.
     */
    private static Context mApplication;
    /**
     * Defaults to 0 when the intent carries no studentid.
     */
    private long studentid;//孩子id
    private ListView mListView;
    LinearLayout noData;
    TextView noDataTxt;
    ImageView mTemBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        initView();
        studentid = getIntent().getLongExtra("studentid",0);
        requestTemperatureInfo(0,1);
        mTemperatureInfoAdapter = new TemperatureInfoAdapter(this,temperatureInfos);
        mListView.setAdapter(mTemperatureInfoAdapter);
        goback();
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the refresh header after 2000 ms, regardless of when the request actually
                // completes.
                refreshlayout.finishRefresh(2000);
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadmore(2000);

                loadMore();
            }
        });

    }


    private void goback()
    {
        mTemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView() {
        mApplication = BbcApplication.context;
        mListView = (ListView) findViewById(R.id.temp_list);
        noData = (LinearLayout)findViewById(R.id.layout_info_error);
        noDataTxt = (TextView)findViewById(R.id.text_msg_error);
        mTemBack = (ImageView)findViewById(R.id.temp_back);
        int temperaturenum = getIntent().getIntExtra("temperaturenum",0);
        // A missing extra also reads as 0 and shows the panel, even if the later request returns
        // records.
        if(temperaturenum==0)
        {
            noData.setVisibility(View.VISIBLE);
            noDataTxt.setText("暂时没有体温数据");
        }
    }

    private void refresh(){
        // Clearing first makes a refresh replace the list instead of appending a duplicate first
        // page.
        temperatureInfos.clear();
        requestTemperatureInfo(0,1);
    }


    private void loadMore() {

        // Needs more than one record. With exactly one record loaded, load-more sends no request.
        if(temperatureInfos.size()>1)
        {
            // Pages onward from the last loaded record. For example, if the last item has
            // temperatureid 42, the request sends tagid 42 with forward 0.
            requestTemperatureInfo(temperatureInfos.get(temperatureInfos.size() - 1).temperatureid, 0);
        }

    }

    /**
     * 请求体温信息
     */
    public void requestTemperatureInfo( long tagid,int forward) {

        // Keys and values are paired by position. The page size is fixed at 5.
        String key[] = {"student_id", "page_size", "forward", "tagid"};
        Object value[] = {studentid, "5", forward, tagid};
        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(mApplication, Macro.getStudentTemperature, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                List<TemperatureInfo> list = TemperatureInfo.parseTemperature(response);
                // A null or empty page leaves the list unchanged, but the adapter is still
                // refreshed.
                if (list != null && list.size()>0) {
                    temperatureInfos.addAll(list);

                }
                mTemperatureInfoAdapter.refresh(temperatureInfos);

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // A failure only shows a toast. Records already loaded stay in the list.
                Toast.makeText(mApplication, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });

    }
}
