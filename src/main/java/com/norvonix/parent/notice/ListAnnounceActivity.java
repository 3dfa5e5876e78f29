/*
 * Shows the school's notices in a pull-to-refresh list. It pages through them from the server,
 * opens a detail screen on tap, lets the publisher delete a notice with a long press, and offers a
 * publish button. onCreate sets up the header in initView and the list in initDynamic, then loads
 * the first page. Refresh, load-more and the return from the publish screen all go through
 * requestNotice, which fills the noticeListData that the adapter reads from. A tagid of 0 means a
 * full reload: it shows the progress overlay and clears the old items before the reply is parsed.
 */
package com.norvonix.parent.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.DetailAnnounceActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.NoScrollPullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.json.JSONObject;

public class ListAnnounceActivity extends BasicAppCompatActivity implements Serializable {
    /**
     * Shared by reference with the adapter, so every change to it must be followed by
     * adapter.notifyDataSetChanged() before the list shows it.
     */
    private NoticeListData noticeListData = new NoticeListData();
    private NoticeAdapter adapter = null;
    private NoScrollPullRefreshListView listView = null;
    private RelativeLayout layoutProgress = null;
    private ImageView mBtnBack;
    private TextView mBtnPublish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_notice);
        ButterKnife.inject(this);
        initView();
        initDynamic();
        // Initial full reload: tagid 0 clears any items and shows the overlay, and forward is 1.
        requestNotice(0, 1);
    }

    private void showObtaining(){
        layoutProgress.setVisibility(View.VISIBLE);
    }
    private void dismissObtaining(){
        layoutProgress.setVisibility(View.GONE);
    }
    private void initDynamic(){

        listView = (NoScrollPullRefreshListView)findViewById(R.id.notice_dynamic_list);
        adapter = new NoticeAdapter(this, noticeListData);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new NoScrollPullRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh sends the largest loaded id with forward 1, while load-more
                // below sends the smallest with forward 0, so the two requests page outward from
                // opposite ends of the loaded range.
                requestNotice(noticeListData.getMaxId(), 1);
            }
        });
        listView.setOnLoadMoreListener(new NoScrollPullRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                requestNotice(noticeListData.getMinId(), 0);
            }
        });
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the list has a header row, so adapter positions are shifted by one
                NoticeItem item = (NoticeItem)adapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("item", item);
                intent.setClass(  ListAnnounceActivity.this, DetailAnnounceActivity.class);
                // With SINGLE_TOP, a detail activity already at the top of the task is reused
                // instead of being stacked again.
                intent.setFlags  (Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity( intent );
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same header offset as the tap handler: list position 1 maps to adapter item 0.
                NoticeItem item = (NoticeItem)adapter.getItem(i - 1);
                User user = UserDataManager.getInstance().getUser();
                // Only the publisher gets the delete dialog. The handler returns true in every
                // case, which consumes the long press so the tap handler does not also open the
                // detail screen.
                if(item.publisher_id == user.account_id){
                    deleteItem(item);
                }
                return true;
            }
        });
    }

    public void deleteItem(final NoticeItem item)
    {
        new AlertDialog.Builder(this)
                .setMessage("删除该条记录?")
                .setTitle("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        String[] key = {"business_id", "business_type"};
                        // The item's message_id is sent as business_id, together with the fixed
                        // business_type used for notices here.
                        Object[] value = {item.message_id, 10001};
                        String params = Util.buildGetParams(2, key, value);
                        // The handler overrides nothing, so the server's reply does not touch the
                        // list. The item is removed locally straight away on the next lines,
                        // without waiting for that reply.
                        MyAsyncHttpClient.get(ListAnnounceActivity.this, Macro.deleteBusiness + params, new MyJsonResponse() {
                        });
                        noticeListData.delNoticeItem(item.message_id);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }

    public void initView() {
        super.initLayout(false, "通知", true, true ,"");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        // app type 3 cannot publish notices
        if(UserDataManager.getInstance().getAppType() == 3) {
            mBtnPublish.setVisibility(View.GONE);
        }
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent  ();
                intent.setClass  (ListAnnounceActivity.this, NewAnnounceActivity.class);
                // Request code 10008 is the one onActivityResult checks to know the publish screen
                // has closed.
                startActivityForResult( intent, 10008);
            }
        });
        layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A new notice was published, so the list is reloaded from scratch instead of merged from
        // the current maximum id.
        if(resultCode == RESULT_OK && requestCode == 10008){
            requestNotice(0, 1);
        }
    }

    public void requestNotice(long tagid, int forward){
        String[] key = {"school_id", "account_id", "page_size", "tagid","forward", "app_type"};
        // Each request asks for at most 15 items, scoped to the current school, the current
        // account and the app type.
        Object[] value = {UserDataManager.getInstance().getCurrentSchoolId(), UserDataManager.getInstance().getUser().account_id, 15, tagid, forward, UserDataManager.getInstance().getAppType()};

        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(this, Macro.announceURL, params, new MyJsonResponse(){

            @Override
            public void onStart(){
                super.onStart();
                // The full-screen overlay appears only for a full reload, so paging requests rely
                // on the list's own refresh and load-more indicators.
                if(tagid == 0)
                    showObtaining();
            }

            @Override
            public void onMySuccess(JSONObject response){
                super.onMySuccess(response);
                // Only a full reload drops the old items. Paging replies are parsed into the
                // existing data, so earlier pages stay visible.
                if (tagid == 0) {
                    noticeListData.clearData();
                }
                noticeListData.parseNoticeJsonObject(response);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onMyFailure(JSONObject response){
                super.onMyFailure(response);
                // On failure the items already shown are kept and only a toast is shown.
                Toast.makeText(ListAnnounceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Runs after success or failure and resets all three indicators whichever action
                // started the request. Hiding the overlay is harmless when it was never shown.
                dismissObtaining();
                listView.onRefreshComplete();
                listView.onLoadMoreComplete(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd and onPause below, so each visible period of this
        // screen is counted once.
        MobclickAgent.onPageStart("通知");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通知");
        MobclickAgent.onPause(this);
    }
}
