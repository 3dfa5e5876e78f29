/*
 * Shows a paged list of parent-child task posts for one class, fetched 15 at a time into a
 * HomeWorkListData that the HomeWorkAdapter displays. onCreate builds the views, shows a progress
 * overlay and requests the first page. Pull-to-refresh sends the largest loaded id with forward 1,
 * and load-more sends the smallest with forward 0. Every response is parsed into the same mData
 * before the adapter is notified. Tapping a row opens its detail screen, a long press lets the
 * account that published it delete it after confirmation, and returning OK from the publish screen
 * triggers another refresh.
 */
package com.norvonix.parent.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.NewHomeWorkActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.commutils.SpUtils;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class ListHomeWorkActivity extends BasicAppCompatActivity implements XListView.IXListViewListener {

    private HomeWorkAdapter adapter = null;
    private XListView listView = null;
    private RelativeLayout layoutProgress = null;
    private ImageView mBtnBack;
    private TextView mBtnPublish;

    /**
     * Shared by the adapter and every request callback; parsing and deleting both change it and
     * then notify the adapter.
     */
    private HomeWorkListData mData;

    private long studentId;
    /**
     * Zero when the intent carries no classId; requestHomeWork then falls back to the class held
     * by UserDataManager.
     */
    private long classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_homework);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        studentId = getIntent().getLongExtra("studentId", 0);
        classId = getIntent().getLongExtra("classId", 0);
        mData = new HomeWorkListData();
        // The adapter must exist before initDynamicData, which attaches it to the list.
        adapter = new HomeWorkAdapter(this, mData);
        //判断app的类型
        int role = UserDataManager.getInstance().getAppType();
        initView(role);
        initDynamicData();

        // Looked up before showObtaining and before any request callback can call
        // dismissObtaining, since both use it.
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        showObtaining();

        // The first load sends tagid 0 with LOAD_MORE, the same direction onRefresh uses.
        requestHomeWork(0, LOAD_MORE);
    }

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }

    public void initDynamicData() {
        listView = (XListView) findViewById(R.id.homework_dynamic_list);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // 不抢焦点
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the list's positions run one ahead of the adapter's
                // indices; the same shifted index is passed as "index" to DetailHomeWorkActivity.
                HomeWorkItem item = (HomeWorkItem) adapter.getItem(position - 1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                bundle.putSerializable("index", position-1);
                intent.putExtras(bundle);
                intent.setClass(ListHomeWorkActivity.this, DetailHomeWorkActivity.class);
                // SINGLE_TOP reuses the detail activity if it is already on top instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                HomeWorkItem item = (HomeWorkItem) adapter.getItem(position - 1);
                User user = UserDataManager.getInstance().getUser();
                // Deletion is offered only when the item's publisher_id equals the signed-in
                // user's account_id; otherwise the long press does nothing visible.
                if(item.publisher_id == user.account_id){
                    deleteItem(item);
                }
                // Returning true consumes the long press, so the click listener does not also open
                // the detail screen.
                return true;
            }
        });
    }

    public void deleteItem(final HomeWorkItem item){
        new AlertDialog.Builder(this)
                .setMessage("删除该条记录?")
                .setTitle("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The item leaves mData only after the server confirms, in
                        // deleteHomeWork's success callback.
                        deleteHomeWork(item.message_id);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    public void initView(int role) {
        // Role 2, and otherwise a current app role of 1, pass true as the fourth initLayout
        // argument; every other case passes false.
        if(role == 2){
            super.initLayout(false, "亲子任务", true, true, "");
        }else{
            //根据配置确定是老师是否能发送任务
            if(Macro.getCurrentAppRole() == 1){
                super.initLayout(false, "亲子任务", true, true, "");
            }else{
                super.initLayout(false, "亲子任务", true, false, "");
            }
        }
        mBtnBack = (ImageView)findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns RESULT_OK with an empty intent whenever the back button is used.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        mBtnPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ListHomeWorkActivity.this, NewHomeWorkActivity.class);
                // Request code 10009 must match the check in onActivityResult, or no refresh
                // follows publishing.
                startActivityForResult(intent, 10009);
            }
        });
    }

    /**
     * Values sent as the forward parameter: 1 with the largest loaded id, 0 with the smallest.
     */
    private final int LOAD_MORE = 1;
    private final int LOAD_LESS = 0;

    @Override
    public void onRefresh() {
        // A pull-down refresh asks from the largest id currently held, with direction 1.
        requestHomeWork(mData.getMaxId(), LOAD_MORE);
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Loading further entries asks from the smallest id held, with direction 0.
        requestHomeWork(mData.getMinId(), LOAD_LESS);
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK && requestCode == 10009){
            // A new post was published, so fetch from the largest id, as a manual refresh does.
            requestHomeWork(mData.getMaxId(), LOAD_MORE);
        }
    }

    public void requestHomeWork(final long tagid, final int forward) {
        // Keys and values are paired by index, so their order must stay aligned.
        String[] homekey= {"class_id", "tagid", "forward", "page_size"};
        long class_id;
        // Prefers the class id from the intent; 0 means none was given.
        if(0 != classId){
            class_id = classId;
        }else{
            class_id = UserDataManager.getInstance().getClassiterm().class_id;
        }

        // page_size is fixed at 15 items per request.
        Object[] homevalue= {class_id, tagid, forward, 15};
        RequestParams homeparams = Util.buildPostParams(homekey, homevalue);
        MyAsyncHttpClient.post(getApplicationContext(), Macro.classalhomeworkUrl, homeparams,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        // Initial, refresh and load-more results all go through the same parse
                        // call; how they merge is up to HomeWorkListData.
                        mData.parseHomeWorkJsonObject(response);
                        adapter.notifyDataSetChanged();
                        // Both stop calls run no matter which gesture started the request, so one
                        // handler serves the initial load, refresh and load-more.
                        stopRefresh();
                        stopLoadMore();
                        dismissObtaining();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        // On failure mData is left unchanged; only the loading indicators are
                        // cleared.
                        Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                        stopRefresh();
                        stopLoadMore();
                        dismissObtaining();
                    }
                });
    }

    public void deleteHomeWork(final long message_id){
        String[] key= {"business_id","business_type"};
        // Keys and values line up by index; business_type is a fixed code sent with every delete
        // from this screen.
        Object[] value= {message_id, 10004};
        String params = Util.buildGetParams(2, key, value);
        MyAsyncHttpClient.get(getApplicationContext(), Macro.deleteBusiness + params,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                        // Removes the row locally instead of reloading the page.
                        mData.delHomeWorkItem(message_id);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 统计应用调用的时长和页面，必须调用此方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("亲子任务");
        MobclickAgent.onResume(this);
    }

    /**
     * 统计应用调用的时长和页面，必须调用此方法
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("亲子任务");
        MobclickAgent.onPause(this);
    }

    /**
     * 根据学生id得到班级id
     * @param studentId 学生id
     * @return classId 班级id
     */
    public long getClassidByStudentId(long studentId){
        // Returns 0 when the saved student list is missing or empty, or when no entry has this
        // student id; the first match wins.
        long classId = 0;
        List<StudentItem> items = SpUtils.getList(BbcApplication.context,"studentList");
        if(items ==null || items.isEmpty()){
            return classId;
        }

        for(int i=0;i<items.size();i++){
            if(items.get(i).student_id == studentId){
                classId = items.get(i).class_id;
                break;
            }
        }

        return classId;
    }
}
