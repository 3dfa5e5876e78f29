/*
 * Lets a parent write a comment about one of the child's teachers and post it to the server.
 * initView wires two inputs: a radio group whose checked label goes into announcetype, and a
 * spinner over teacherlist whose chosen teacher_id goes into selectdTeacherid. When the cached
 * teacher list is empty, initView also asks the server for it. publish checks those fields and the
 * typed content, then posts them. EventHandler sends each reply either to the publish parser or to
 * the teacher-list parser, which fills the list behind the spinner.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.TeacherItem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class NewTeacherPoint extends BasicAppCompatActivity {
    //定义控件
    private Spinner mySpinner;
    private ArrayAdapter<TeacherItem> adapter;
    private ImageView mBtnBack;
    private Button mBtnPublish;
    private TextView contentview;
    RadioButton radioButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_teacher_point);
        // The handler must exist before initView runs, because initView may pass it to the
        // teacher-list request and publish later gives it to HttpRequest.
        handler = new EventHandler(this);
        initView();
    }
    String announcetype;
    /**
     *初始化列表控件
     */
    public void initView(){

        super.initLayout(false,"老师点评",true,false,"确认");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mBtnPublish = (Button)findViewById(R.id.submit);
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });


        RadioGroup group = (RadioGroup) this.findViewById(R.id.radioTeacherPointGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                //获取变更后的选中项的ID
                int radioButtonId = arg0.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) NewTeacherPoint.this.findViewById(radioButtonId);
                // The button's visible label, not its id, becomes announcetype and is later sent
                // as "type", so renaming a label in the layout changes what the server receives.
                announcetype = rb.getText().toString();
            }
        });



        // The spinner's adapter is built on this same list object, so a later reply only shows up
        // if it is parsed into the list the adapter holds.
        teacherlist = UserDataManager.getInstance().getTeacherListData();

        // Only an empty cache triggers a fetch; a non-empty cached list is shown as is, with no
        // refresh.
        if(teacherlist.isEmpty()){
            BusinessRequest.getInstance().getTeachersInfoByStudent(handler);
        }

        //下拉列表
        mySpinner = (Spinner) findViewById(R.id.Spinner_teacher);
        //将可选内容与ArrayAdapter连接起来
        adapter = new ArrayAdapter<TeacherItem>(this, android.R.layout.simple_spinner_item,
                teacherlist);
        //设置下拉框的风格，这里使用框架提供的一个样式。
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        mySpinner.setAdapter(adapter);
         //设置下拉框的选择事件
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
                TeacherItem item = adapter.getItem(position);
                // Selection is the only place selectdTeacherid is set; onNothingSelected leaves
                // any earlier value in place.
                selectdTeacherid = item.teacher_id;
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
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // drop-down as usual.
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
    private Long selectdTeacherid;
    private int PUBLISH = 1;
    private List<TeacherItem> teacherlist;
    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty content,
     * then no category, then no teacher. Only when all pass is the comment posted, tagged with
     * PUBLISH for EventHandler to match.
     */
    private void publish(){
        RadioGroup radioGroup =(RadioGroup) findViewById(R.id.radioTeacherPointGroup);
        radioButton = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());
        Long userid = UserDataManager.getInstance().getUser().account_id;
        contentview = (TextView) findViewById(R.id.pointteacher_content_value);
        String content = contentview.getText().toString();
        if(content.equals("")){
            Toast.makeText(this, "请填写点评内容", Toast.LENGTH_SHORT).show();
        }else if(announcetype==null||announcetype.equals("")){
            Toast.makeText(this, "请选择点评类别", Toast.LENGTH_SHORT).show();
        }else if(selectdTeacherid==null||selectdTeacherid==0){
            Toast.makeText(this, "请选择点评的老师", Toast.LENGTH_SHORT).show();
        }
        else {
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            // Keys and values pair up by index, and key.length is passed as the count, so both
            // arrays must change together; teacher_id takes selectdTeacherid and student_id the
            // current student's id.
            String[] key = {"teacher_id","type", "content",  "parent_id", "student_id"};
            Object[] value = { selectdTeacherid, announcetype, content, userid, student.student_id };
            String params = Util.buildPostParams(key.length, key, value);
            new HttpRequest(handler, Macro.commentTeacher, PUBLISH).postRequest(params);
        }

    }

    /**
     * A null root does nothing. A missing code falls back to 1 and is compared like any other.
     * Failure shows a network error and keeps the screen open. Success keeps it open until the
     * points callback runs.
     */
    public void parsePublishsonObject(JSONObject root){
        if(root != null){
            int code = root.optInt("code",1);
            if(code == Constants.JSON_CODE_SUCCESS){
                IntegralAddHttp.getIntegralScore(this, "pTeacherComment", new IntegralAddHttp.CallBack() {
                    @Override
                    public void doNext(int resultCode, Double cardPoint) {//doNext需要接收的参数
                        // A resultCode of 0 shows the points toast with cardPoint, and any other
                        // value shows the submit_to_manager text; both paths then close the
                        // screen.
                        if(resultCode == 0){
                            IntegralAddHttp.getToast(NewTeacherPoint.this,"pTeacherComment",cardPoint);
                        }else{
                            Toast.makeText(NewTeacherPoint.this,R.string.submit_to_manager, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });

            } else {
                Toast.makeText(NewTeacherPoint.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    public final int TEACHER_TEACHERS = 4;
    private static class EventHandler extends Handler{

        /**
         * Held weakly so a pending reply does not keep a closed activity alive; once it is
         * collected, the message is dropped.
         */
        private final WeakReference<NewTeacherPoint> mActivity;

        public EventHandler(NewTeacherPoint activity){
            mActivity = new WeakReference<NewTeacherPoint>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewTeacherPoint activity = mActivity.get();
            if(activity !=null) {
                switch (msg.what) {
                    case 259:
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 272:
                        JSONObject root = (JSONObject) msg.obj;
                        // arg1 carries the request tag, splitting the same message type between
                        // the publish reply and the 1016 teacher-list branch.
                        if (msg.arg1 == activity.PUBLISH) {
                            activity.parsePublishsonObject(root);
                        } else if(msg.arg1 == 1016) {
                            // 老师列表数据
                            activity.parseTeachersConnectTeacherJsonObject(root);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The adapter still holds the list it was built with, so the parsed teachers appear only if
     * the manager returns that same object here.
     */
    private void parseTeachersConnectTeacherJsonObject(JSONObject root) {
        teacherlist = UserDataManager.getInstance().getTeacherListData();
        BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(root, teacherlist);
        adapter.notifyDataSetChanged();
    }

    private EventHandler handler = null;


    @Override
    public void onResume() {
        super.onResume();
        // Start here and end in onPause use the same page name, so the analytics can pair them.
        MobclickAgent.onPageStart("点评老师"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("点评老师");
        MobclickAgent.onPause(this);
    }
}
