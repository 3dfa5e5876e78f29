/*
 * Shows a list of teaching plans passed in through the launching Intent and lets the user delete
 * them with a long press. A tap opens DetailCourseActivity for that item. A long press stores the
 * item in deleteItem and, if the user may delete it, shows a confirm dialog. The dialog's callback
 * posts the delete request and removes the item from the shared list when it succeeds. isDelete
 * records that at least one delete worked, and both back paths turn that into RESULT_OK for the
 * caller.
 */
package com.norvonix.parent.course;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.AlertDialogHelp;

import org.json.JSONObject;

public class ListCourseActivity extends BasicAppCompatActivity {

    /**
     * Built in initView from courseListData, so it must not be used before onCreate has run
     * initData and initView in that order.
     */
    private CourseAdapter adapter = null;
    private ListView listView = null;
    private RelativeLayout layoutProgress = null;
    private ProgressDialog progressDialog;
    /**
     * Set only after a delete succeeds and never cleared, so one success is enough for this screen
     * to finish with RESULT_OK.
     */
    private boolean isDelete = false;
    private AlertDialog dialog;
    /**
     * Holds the long-pressed item from onItemLongClick until doNext sends it and onEnd clears it.
     */
    private CourseDetailItem deleteItem;
    private TextView headIn;
    private ImageView mBtnBack;
    private TextView historyTitle;
    private CourseListData courseListData;
    /**
     * Run by the confirm dialog built in initView; it does nothing unless a long press has stored
     * deleteItem.
     */
    private AlertDialogHelp.DialogCallBack callback = new AlertDialogHelp.DialogCallBack() {

        @Override
        public void doNext() {
            if (deleteItem != null) {
                // onEnd may clear deleteItem before the parsed answer reaches onMySuccess
                final CourseDetailItem item = deleteItem;
                String[] keys = new String[]{"course_id"};
                Object[] objects = new Object[]{deleteItem.getMessage_id()};
                // Keys and values are paired by index, so course_id is sent with the message id of
                // the chosen item.
                RequestParams params =  Util.buildPostParams(keys, objects);
                MyAsyncHttpClient.post(ListCourseActivity.this, Macro.deletecourse, params, new MyJsonResponse(){

                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        isDelete = true;
                        // Removes the item from the list object that was handed to the adapter in
                        // initView, then asks the adapter to redraw.
                        courseListData.list.remove(item);
                        adapter.notifyDataSetChanged();
                        T.showShort(ListCourseActivity.this,"删除成功");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialog.show();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        T.showShort(ListCourseActivity.this,"删除失败，请检查网络");
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        deleteItem = null;
                        // Dismissed in onEnd, so the blocking dialog from onStart closes on both
                        // success and failure.
                        progressDialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_cook);
        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData();
        initView();

    }

    public void initData() {
        // 接受传递数据
        Intent intent = getIntent();
        if (intent != null) {
            // Null when there is no Intent or no "data" extra; the value is passed as-is to the
            // adapter.
            this.courseListData = (CourseListData) intent.getSerializableExtra("data");
        }
    }

    /**
     * 显示等待框
     *
     */
    private void showObtaining() {
        this.layoutProgress.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏等待框
     *
     */
    private void dismissObtaining() {
        this.layoutProgress.setVisibility(View.GONE);
    }

    public void initDynamicData() {

    }


    public void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("删除中");
        // Not cancelable, so the user cannot back out while a delete request is running.
        progressDialog.setCancelable(false);
        dialog = AlertDialogHelp.createDialog(this,"提示","是否删除该教学计划",callback);
        headIn = (TextView) findViewById(R.id.public_head_in);
        headIn.setVisibility(View.GONE);
        mBtnBack = (ImageView) this.findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same exit rule as onBackPressed, so the result does not depend on how the screen
                // is left.
                if (isDelete){
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        historyTitle = (TextView) findViewById(R.id.public_head_title);
        historyTitle.setText("历史计划");
        adapter = new CourseAdapter(this, this.courseListData);

        listView = (ListView) findViewById(R.id.cook_dynamic_list);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseDetailItem item = (CourseDetailItem) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("item", item);
                intent.setClass(ListCourseActivity.this, DetailCourseActivity.class);
                ListCourseActivity.this.startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                deleteItem = (CourseDetailItem) adapter.getItem(position);
                // The dialog only opens when the app type is 1 or the publisher id equals the
                // signed-in account id. In every other case the press is still consumed and
                // nothing is shown.
                if (UserDataManager.getInstance().getAppType() == 1 || deleteItem.getPublisher_id()  == UserDataManager.getInstance().getUser().account_id) {
                    dialog.show();
                }
                // Returning true consumes the long press, so the item click does not also fire and
                // open the detail screen.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isDelete){
            setResult(RESULT_OK);
        }
        finish();
    }
}
