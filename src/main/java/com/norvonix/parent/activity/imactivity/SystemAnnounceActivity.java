/*
 * Lists the system announcements handed over by the conversation screen and opens each one in a
 * web view. The data arrives serialized under the "data" extra, and an empty instance is used when
 * it is missing. Setup runs in onContentChanged, which the framework calls once setContentView
 * installs the layout. There, initData builds the adapter before initView finds the list and
 * attaches it.
 */
package com.norvonix.parent.activity.imactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.WebViewActivity;

public class SystemAnnounceActivity extends BasicAppCompatActivity {

    /**
     * Never null after initData, so the adapter and the click handler use it directly.
     */
    private SystemAnnounceData mData;

    private SystemAnnounceAdapter mAdapter;

    private ListView mListView;

    private ImageView mTitle_back;
    private TextView mTitle_text;
    private TextView mTitle_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_announce);
    }

    @Override
    public void onContentChanged (){
        super.onContentChanged();

        // Must run before initView, which attaches the adapter created here.
        this.initData();
        this.initView();
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                mData = (SystemAnnounceData) bundle.getSerializable("data");
            }
        }

        if (null == mData) {
            mData = new SystemAnnounceData();
        }

        mAdapter = new SystemAnnounceAdapter(this, mData);
    }

    private void initView() {
        this.initTitle();

        mListView = (ListView) findViewById(R.id.systemMessage_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Passes the tapped item's content URL and picture URL to WebViewActivity, with
                // sharing enabled and a fixed title.
                SystemAnnounceItem item = mData.getItem(position);
                intent.putExtra("title", "系统通知");
                intent.putExtra("url", item.getContent_url());
                intent.putExtra("isShare", true);
                intent.putExtra("shareThumb", item.getPic_Url());
                intent.setClass(getBaseContext(), WebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initTitle() {
        mTitle_back = (ImageView) findViewById(R.id.public_head_back);
        mTitle_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle_text = (TextView) findViewById(R.id.public_head_title);
        mTitle_text.setText("系统通知");

        mTitle_btn = (TextView) findViewById(R.id.public_head_in);
        // This screen has no right-hand header action.
        mTitle_btn.setVisibility(View.GONE);
    }



}
