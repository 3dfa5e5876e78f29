/*
 * Lets the signed-in account write a titled comment about one student of the current class and
 * publish it. initView fills a spinner from the cached student list and records the chosen
 * student_id in selectdStudentid. publishNotice validates the title, the content and that choice,
 * then posts them with the account id sent as teacher_id. EventHandler passes the tagged reply to
 * parsePublishsonObject. On success that method raises the student's comment count and time in the
 * cache, returns RESULT_OK and closes the screen.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OutNewPointActivity extends BasicAppCompatActivity {

    //定义控件
    private Spinner mySpinner;
    private ArrayAdapter<StudentItem> adapter;
    private ImageView mBtnBack;
    private TextView pubinfo_title_value;
    private TextView pubinfo_content_value;
    private TextView mBtnPublish;
    private Long selectdStudentid;

    StudentItem student;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newout_point);
        // Created before initView so that publishNotice always has a handler to give to
        // HttpRequest.
        handler = new EventHandler(this);
        student = (StudentItem) getIntent().getSerializableExtra("item");
        initView();
    }

    /**
     *初始化列表控件
     */
    public void initView(){

        super.initLayout(false,"新建点评",true,true,"发布");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        pubinfo_title_value = (TextView) findViewById(R.id.point_title_value);
        pubinfo_content_value = (TextView)findViewById(R.id.point_content_value);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishNotice();
            }
        });

        //下拉列表
        mySpinner = (Spinner) findViewById(R.id.Spinner_teacher);
        //将可选内容与ArrayAdapter连接起来
        adapter = new ArrayAdapter<StudentItem>(this, android.R.layout.simple_spinner_item,
                UserDataManager.getInstance().getStudentListData().getDataList());
        //设置下拉框的风格，这里使用框架提供的一个样式。
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        mySpinner.setAdapter(adapter);
        //设置下拉框的选择事件
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
                StudentItem item = adapter.getItem(position);
                // Selection is the only place selectdStudentid is set; onNothingSelected keeps any
                // earlier value.
                selectdStudentid = item.student_id;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });
        //添加事件Spinner事件监听
        mySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the spinner still opens
                // normally.
                return false;
            }
        });
        //添加事件Spinner事件监听
        mySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

    }
    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty title, then
     * empty content, then no student. Only a passing form is posted, tagged with PUBLISH.
     */
    public void publishNotice() {
        Long accountid = UserDataManager.getInstance().getUser().account_id;
        // Both ids are read before validation, so the user and class items must be non-null even
        // when the input is then rejected.
        Long classid = UserDataManager.getInstance().getClassiterm().class_id;
        String title = pubinfo_title_value.getText().toString();
        String content = pubinfo_content_value.getText().toString();
        if (title.equals("")) {
            Toast.makeText(this, R.string.title_null, Toast.LENGTH_SHORT).show();
        } else if (content.equals("")) {
            Toast.makeText(this, R.string.content_null, Toast.LENGTH_SHORT).show();
        }
        else if(selectdStudentid == null||selectdStudentid == 0){
            Toast.makeText(this, R.string.toast_select_student, Toast.LENGTH_SHORT).show();
        }
        else {

            // Values line up with keys by index: title, then classid as class_id, the chosen
            // student, accountid as teacher_id, and content. key.length is passed as the count, so
            // both arrays must change together.
            String[] key = {"title", "class_id", "student_id", "teacher_id", "content"};
            Object[] value = {title, classid, selectdStudentid, accountid, content};
            String params = Util.buildPostParams(key.length, key, value);
            new HttpRequest(handler, Macro.commentStudentUrl, PUBLISH).postRequest(params);
        }
    }

    /**
     * A null root does nothing, and a non-success code shows a network error and leaves the form
     * open for another try. On success the cache is updated before finish, so the caller already
     * sees the new count when RESULT_OK arrives.
     */
    public void parsePublishsonObject(JSONObject root){
        if(root != null){
            int code = root.optInt("code",1);
            if(code == Constants.JSON_CODE_SUCCESS){
                updateStudentNumber();
                Toast.makeText(this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The intent carries no extras; only the result code tells the caller a comment
                // was published.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else {
                Toast.makeText(this,R.string.net_error,Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Reached only after a validated publish, so selectdStudentid is non-null here. Each item
     * whose id compares equal is updated, duplicates included; for example point_number 2 becomes
     * 3 and point_time becomes Util.getTime().
     */
    public void updateStudentNumber(){
        StudentListData studentlist = UserDataManager.getInstance().getStudentListData();
        for(StudentItem toitem: studentlist.getDataList()){
            if(0 == selectdStudentid.compareTo(toitem.student_id)) {
                toitem.point_number += 1;
                toitem.point_time =Util.getTime();
            }

        }
    }

    private EventHandler handler = null;
    private int PUBLISH = 1;

    private static class EventHandler extends Handler {

        /**
         * Held weakly so a late reply does not keep a closed activity alive; once it is collected,
         * the message is dropped.
         */
        private final WeakReference<OutNewPointActivity> mActivity;

        public EventHandler(OutNewPointActivity activity) {
            mActivity = new WeakReference<OutNewPointActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OutNewPointActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 259:
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 272:
                        JSONObject root = (JSONObject) msg.obj;
                        // Only the PUBLISH tag is handled; any other reply of this message type is
                        // ignored.
                        if (msg.arg1 == activity.PUBLISH) {
                            activity.parsePublishsonObject(root);
                        }
                        break;
                }
            }
        }
    }
}
