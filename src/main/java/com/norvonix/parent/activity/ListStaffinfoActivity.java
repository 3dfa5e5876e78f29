/*
 * Shows the school's staff as a grid of portraits. onCreate shows a progress overlay and sends a
 * staff request whose reply comes back to the static EventHandler. The handler holds the activity
 * only weakly, so a reply that arrives after the activity is collected does nothing. Each reply
 * hides the overlay, may replace staffInfoLst, and then calls initData to rebuild the grid.
 * Tapping a cell opens that staff member's link in ActivityViewWebActivity with sharing extras.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.StaffinfoAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.model.StaffInfoItem;
import com.norvonix.parent.student_attendance.ImageItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListStaffinfoActivity extends BasicAppCompatActivity {
    /**
     * Replaced by a new instance every time initData runs, which happens after each handler
     * message.
     */
    private StaffinfoAdapter adapter = null;
    /**
     * Null until a tagged response is parsed. The click listener indexes it by grid position, so
     * it must stay in the same order as minImages.
     */
    private List<StaffInfoItem> staffInfoLst;
    private GridView gridView = null;

    /**
     * Static and reassigned on every onCreate. Only its weak reference keeps the activity from
     * being retained through it.
     */
    private static EventHandler handler = null;
    private ArrayList<ImageItem> minImages;
    private ImageView mBtnBack;
    private RelativeLayout layoutProgress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_staffinfo);
        // The handler has to exist before the request below is made, because the request is given
        // this handler to deliver its reply.
        handler = new EventHandler(this);
        initView();
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        showObtaining();
        // Must come after initView, because it registers the click listener on the gridView that
        // initView looks up.
        initDynamic();
        BusinessRequest.getInstance().requestStaffInfo(handler);
    }
    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }
    /**
     * 老师动态
     */
    private void initDynamic() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // Works because initData builds one ImageItem per staffInfoLst entry in
                        // the same order, so grid position N is list entry N.
                        StaffInfoItem item = staffInfoLst.get(position);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", item.name);
                        bundle.putSerializable("url", item.getLinkUrl());
                        bundle.putBoolean("isShare", true);
                        bundle.putString("shareThumb", item.getPortraitUrl());
                        bundle.putInt("shareType", 13);// 老师风采 13
                        intent.putExtras(bundle);
                        intent.setClass(ListStaffinfoActivity.this, ActivityViewWebActivity.class);
                        // SINGLE_TOP reuses an existing ActivityViewWebActivity only when it is
                        // already at the top of the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
        );
    }
    public void initView() {
        super.initLayout(false, "教师风采", true, false, "");
        gridView = (GridView) this.findViewById(R.id.staffinfo_grid);
        mBtnBack         = (ImageView)    findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListStaffinfoActivity.this.finish();
            }
        });
    }

    /**
     * Runs after every handler message, including errors. When staffInfoLst is still null it
     * installs an adapter over an empty list, so the grid shows nothing.
     */
    public void initData() {
        minImages = new ArrayList<ImageItem>();
        if (staffInfoLst != null){
            for(StaffInfoItem si : staffInfoLst) {
                ImageItem image = new ImageItem(0,si.portraitUrl,  si.name,50,0);
                // Attaches the source StaffInfoItem to the image so the adapter can reach the full
                // record.
                image.setObject(si);
                minImages.add(image);
            }
        }

        adapter = new StaffinfoAdapter(ListStaffinfoActivity.this, minImages);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private static class EventHandler extends Handler {
        private final WeakReference<ListStaffinfoActivity> mActivity;

        public EventHandler(ListStaffinfoActivity activity) {
            mActivity = new WeakReference<ListStaffinfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns null once the activity has been garbage collected, and the whole message is
            // then ignored.
            ListStaffinfoActivity   activity = mActivity.get();
            if (activity != null) {

                int type = msg.what;
                // The overlay is hidden for every message type, not only for success.
                activity.dismissObtaining();
                switch (type) {
                    case 259:
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 272:
                        JSONObject responseObj = (JSONObject) msg.obj;
                        // Only a 272 reply whose arg1 is 13 replaces the list. Any other 272 reply
                        // leaves the previous list in place.
                        if (msg.arg1 == 13) {
                            activity.staffInfoLst = BusinessParseResponseData.getInstance().parseStaffInfoJsonObject(responseObj);
                        }
                        break;
                }
                // Runs for every message, so a network error still rebuilds the grid from whatever
                // list is already held.
                activity.initData();
            }
        }
    }

}
