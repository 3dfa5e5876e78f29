/*
 * Lets a parent rate and comment on each of the student's teachers in a list, then saves one
 * comment per teacher. The teacher list comes from the UserDataManager cache or, when that is
 * empty, from a GET by student id. Each row writes its satisfaction label into map1 and its
 * comment into map2, both keyed by list position. submit requires both maps to cover the same
 * positions, then POSTs every position not yet in posted. Successes are counted in n, and once n
 * reaches map1's size the points request runs and the screen closes.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.TeacherItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import org.json.JSONObject;

public class NewTeacherEvaluate extends AppCompatActivity {

    private LayoutInflater inflater;
    private MyAdapter adapter;
    private List<TeacherItem> teacherlist;
    /**
     * List position to satisfaction label ("很满意", "满意" or "待改进"), written by the radio button
     * clicks in getView.
     */
    private HashMap<Integer,String> map1 = new HashMap<>();
    /**
     * List position to comment text, kept up to date by MyTextWatcher; the entry is removed when
     * the text is cleared.
     */
    private HashMap<Integer,String> map2 = new HashMap<>();

    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_teacher_evaluate);
        ButterKnife.inject(this);
        publicHeadIn.setText("提交");
        publicHeadTitle.setText("点评老师");
        // Set before initDate because the cached-list path builds the adapter, and with it the
        // rows, straight away.
        inflater=LayoutInflater.from(this);
        initDate();
        setlinten();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void setlinten(){
        //返回键监听
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hintKeyboard(NewTeacherEvaluate.this);
                NewTeacherEvaluate.this.finish();
            }
        });
        //提交按钮监听
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Counts successful comment POSTs on this screen; it is compared with map1.size() to detect
     * the last one.
     */
    int n = 0;
    /**
     * Positions already saved, so a second submit resends only the teachers whose POST failed.
     */
    private Set<Integer> posted = new HashSet<>();
    private void submit(){
        if(map1.size()==0&&map2.size()==0){
            showToast("请选择一个老师点评吧");
            return;
        }
        if(map1.size()==0){
            showToast("还有老师没有选择满意度喔");
            return;
        }
        if(map2.size()==0){
            showToast("还有老师没有写评价喔");
            return;
        }
        // Equal key sets need equal sizes first, e.g. map1 {0,1} and map2 {0} fail here with the
        // missing-comment message.
        if(!(map1.size()==map2.size())){
            if(map1.size()>map2.size()){
                showToast("还有老师没有写评价喔");
            }else{
                showToast("还有老师没有选择满意度喔");
            }
            return;
        }
        // Same size but different keys, e.g. map1 {0,1} and map2 {0,2}, are caught by these two
        // scans.
        for(Map.Entry<Integer,String> m: map1.entrySet()){
            if(!map2.containsKey(m.getKey())){
                showToast("还有老师没有评价喔");
                return;
            }
        }
        for(Map.Entry<Integer,String> m:map2.entrySet()){
            if(!map1.containsKey(m.getKey())){
                showToast("还有老师没有评价喔");
                return;
            }
        }

        StudentItem mItem = UserDataManager.getInstance().getStudentiterm();
        Long user_id = UserDataManager.getInstance().getUser().account_id;

        // One POST per rated teacher not yet saved. The requests run independently, so their
        // responses can arrive in any order.
        for(Map.Entry<Integer,String> m: map1.entrySet()){
            if(posted.contains(m.getKey())){
                continue;
            }
            // Copied into a final local so the callback records the position this request was sent
            // for.
            final Integer postedKey = m.getKey();
            String[] key = new String[]{"teacher_id","type","content","parent_id","student_id"};
            // The position indexes teacherlist, and the values line up with the key names: label
            // as "type", comment as "content".
            Object[] value = new Object[]{teacherlist.get(m.getKey()).teacher_id,m.getValue(),map2.get(m.getKey()),user_id,mItem.student_id};
            RequestParams params = Util.buildPostParams(key,value);
            MyAsyncHttpClient.post(this, Macro.commentTeacher, params, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    n++;
                    posted.add(postedKey);
                    // E.g. three rated teachers with one failed POST leave n at 2 and the screen
                    // open. A second submit posts only the third, n reaches 3 and the points call
                    // runs.
                    if(n==map1.size()){
                        IntegralAddHttp.getIntegralScore(NewTeacherEvaluate.this, "pTeacherComment", new IntegralAddHttp.CallBack() {
                            @Override
                            public void doNext(int status, Double score) {
                                // Status 0 shows the points toast and any other status shows
                                // submit_to_manager; either way the keyboard is hidden and the
                                // screen closes.
                                if (status == 0) {
                                    IntegralAddHttp.getToast(NewTeacherEvaluate.this, "pTeacherComment", score);
                                } else {
                                    Toast.makeText(NewTeacherEvaluate.this, R.string.submit_to_manager, Toast.LENGTH_SHORT).show();
                                }
                                Util.hintKeyboard(NewTeacherEvaluate.this);
                                NewTeacherEvaluate.this.finish();
                            }
                        });
                    }
                }
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    // The position is left out of posted, so the next submit retries it.
                    showToast("网络错误");
                }
                @Override
                public void onEnd() {
                    super.onEnd();
                }
            });

        }
    }

    private void showToast(String s){
        T.show(this,s, Toast.LENGTH_SHORT);
    }


    /**
     * Position of the row whose comment box last received a finger lift, or -1 before any touch;
     * getView uses it to give focus back after rows are rebound.
     */
    private int index = -1;
    private void initView() {
        // The first call creates and attaches the adapter; later calls only refresh the rows.
        if(adapter==null){
            adapter = new MyAdapter();
            listview.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }
    //从本地或者网络获取数据
    private void initDate() {
        teacherlist=UserDataManager.getInstance().getTeacherListData();
        // Fetches from the server only when the cache has no teachers. On success it parses into
        // teacherlist and then builds the list; on failure only a toast is shown and no adapter is
        // created.
        if(teacherlist==null||teacherlist.size()==0){
            MyAsyncHttpClient.get(this, Macro.getAllTeacherByStudentid + "?student_id="
                    + UserDataManager.getInstance().getStudentiterm().student_id, new MyJsonResponse(){
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    setDate(response);
                    initView();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    T.show(NewTeacherEvaluate.this, "获取老师列表错误，请稍后重试", Toast.LENGTH_SHORT);
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                }
            });
        }else {
            initView();
        }
    }
    private void setDate(JSONObject json) {
        // Creates the list when the cache returned null, so the parser is handed a list to fill.
        if(teacherlist==null){
            teacherlist = new ArrayList<>();
        }
        BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(json, teacherlist);
    }
    //定义textWatcher 对EditText输入实时监听
    class MyTextWatcher implements TextWatcher{
        /**
         * List position of the row this watcher currently serves, retargeted each time getView
         * rebinds a recycled row.
         */
        int x;
        public void updatePosition(int position){
            x = position;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box removes the entry so submit treats that teacher as uncommented; any
            // non-empty text overwrites it.
            if(TextUtils.isEmpty(s)&&map2.containsKey(x)){
                map2.remove(x);
            }else if(!TextUtils.isEmpty(s)){
                map2.put(x,s.toString());
            }
        }
    }

    /*
    * 这个单元拥有的组件 全部都封装在这里
    * */
    static class  ViewHoder{
        ImageView imageView;
        TextView tvName;
        TextView tvZhiwei;
        RadioGroup rg;
        RadioButton rbVaryGood;
        RadioButton rbGood;
        RadioButton rbImproved;
        EditText tvPoint;
        MyTextWatcher watcher;
        public void setPosint(int i) { watcher.updatePosition(i);
        }
        public ViewHoder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageview);
            tvName=(TextView) view.findViewById(R.id.name);
            tvZhiwei=(TextView) view.findViewById(R.id.tv_zhiwei);
            rg=(RadioGroup) view.findViewById(R.id.rg_xuanzhe);
            rbVaryGood=(RadioButton) view.findViewById(R.id.rb_very_good);
            rbGood=(RadioButton) view.findViewById(R.id.rb_good);
            rbImproved=(RadioButton) view.findViewById(R.id.rb_improved);
            tvPoint=(EditText) view.findViewById(R.id.tv_point);
        }
    }
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return teacherlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed by position only, so item and id lookups return fixed
            // placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private String emptyIfNull(String s) {
            return s == null ? "" : s;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TeacherItem item=teacherlist.get(position);
            final ViewHoder viewHoder;
             final ViewHoder finalH;
            // A new row gets exactly one watcher for its lifetime; a recycled row keeps its
            // watcher, which is pointed at the new position. That has to happen before the setText
            // below, or the old row's text would be stored under the new position.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.newteacher_adapter_item, parent, false);
                viewHoder = new ViewHoder(convertView);
                viewHoder.watcher=new MyTextWatcher();
                viewHoder.tvPoint.addTextChangedListener(viewHoder.watcher);
                viewHoder.setPosint(position);
                finalH=viewHoder;
                convertView.setTag(viewHoder);
            }else {
                viewHoder= (ViewHoder) convertView.getTag();
                viewHoder.setPosint(position);
                finalH=viewHoder;
            }
            if(item!=null){
                GlideUtil.showImage(NewTeacherEvaluate.this, item.picture_url, viewHoder.imageView);
                viewHoder.tvName.setText(emptyIfNull(item.teacher_name));
                viewHoder.tvZhiwei.setText(emptyIfNull(item.position));
                //取消默认选择
                viewHoder.rg.clearCheck();
                if(map1.containsKey(position)){
                    if("很满意".equals(map1.get(position))){
                        viewHoder.rbVaryGood.setChecked(true);
                    }else if("满意".equals(map1.get(position))){
                        viewHoder.rbGood.setChecked(true);
                    }else if("待改进".equals(map1.get(position))){
                        viewHoder.rbImproved.setChecked(true);
                    }
                }
                // Click listeners are used, so the clearCheck and setChecked calls above do not
                // write into map1; only a real tap records the label.
                viewHoder.rbVaryGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(finalH.rbVaryGood.isChecked()) {map1.put(position,"很满意");}
                    }
                });
                viewHoder.rbGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(finalH.rbGood.isChecked()) {map1.put(position,"满意");}
                    }
                });
                viewHoder.rbImproved.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(finalH.rbImproved.isChecked()) {map1.put(position,"待改进");}
                    }
                });
            }
            // Returning false leaves the touch to the EditText so it still takes focus and places
            // the cursor.
            viewHoder.tvPoint.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });

            //先清除焦点
            viewHoder.tvPoint.clearFocus();
            //如果是最后触摸的一项 就请求焦点
            if (index != -1 && index == position) {
                viewHoder.tvPoint.requestFocus();
                //显示光标
                viewHoder.tvPoint.setSelection(viewHoder.tvPoint.getText().length());
            }
            // setText fires the watcher with the position already updated, so the restored text is
            // written back to the same key; an empty row's "" removes nothing that exists.
            if(map2.containsKey(position)){
                viewHoder.tvPoint.setText(map2.get(position));
            }else {
                viewHoder.tvPoint.setText("");
            }
            return convertView;
        }
    }

}
