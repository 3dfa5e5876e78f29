package com.norvonix.parent.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BaseItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.notice.NoticeImageAdapter;
import com.norvonix.parent.student_attendance.ImageItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情显示页面
 */
public class DetailHomeWorkActivity extends BasicAppCompatActivity{

    /**
     *返回按钮
     */
    private ImageView mBtnBack;

    private Long announceId;

    /**
     *通知发布者
     */
    private TextView announce_detail_publish;

    /**
     * 通知时间
     */
    private TextView announce_detail_time;

    /**
     * 通知标题
     */
    private TextView announce_title;

    /**
     * 通知内容
     */
    private TextView announce_detail_content;

    private TextView noticeConfirm;

    private GridView unreadGrid;

    private  GridView minGridView;

    private NoticeImageAdapter minAdapter;

    private ArrayList<ImageItem> minImages;

    private static BaseItem bindItem = null;
    /**
     * 视频播放
     */
    private JCVideoPlayerStandard video_player;
    private int CONFIRM = 1;
    private int FETCHUNCONFIRM = 2;
    @Override
    public void onBackPressed() {
        //返回
        if (JCVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayerStandard.releaseAllVideos();//释放所有视频
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindItem = (BaseItem) getIntent().getSerializableExtra("item");
        boolean isNeedParentConfirm = false;
        if (UserDataManager.getInstance().getAppType() == 3) {
            setContentView(R.layout.detail_announce_parent);
            isNeedParentConfirm = true;
        } else {
            setContentView(R.layout.detail_announce_teacher);
        }

        initView();

        if (isNeedParentConfirm) {
            parentsConfirmRequest();
        }
        fetchUnconfirmNames();
        initData();
    }

    private void fetchUnconfirmNames() {
        if(bindItem.business_type == 2||bindItem.type == 9 ){
            String params = null;
            if(bindItem.type == 9){
                params = Util.buildPostParams(2,new String[]{"business_id", "type"}, new Object[]{announceId, 10004});

            }else{
                params = Util.buildPostParams(2, new String[]{"business_id", "type"}, new Object[]{announceId,10001});

            }
            new HttpRequest(mHandler, Macro.fetchUnconfirmNames, FETCHUNCONFIRM).postRequest(params);
        }
    }

    public void initView (){
        //加载此界面通用头布局
        if(Macro.getCurrentAppRole()==2){
            super.initLayout( false, "详情", true, false, "发布通知");
        }else {
            super.initLayout( false, "详情", true, false, "发布通知");
        }
        announceId = bindItem.message_id;
        //初始化控件
        mBtnBack = (ImageView)findViewById(R.id.public_head_back);
        announce_detail_publish = (TextView)findViewById(R.id.detail_announce_publish);
        announce_detail_time = (TextView)findViewById(R.id.detail_announce_time);
        announce_title = (TextView)findViewById(R.id.detail_announce_title);
        announce_detail_content = (TextView)findViewById(R.id.detail_announce_content);
        noticeConfirm = (TextView) findViewById(R.id.noticeConfirm);
        unreadGrid = (GridView) findViewById(R.id.unreadlist);
        video_player = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        if (noticeConfirm != null) {
            noticeConfirm.setText("未读");
        }

        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击返回，关闭Activity
                DetailHomeWorkActivity.this.finish();
            }
        });
    }

    public void initData(){
        announce_detail_publish.setText(bindItem.publisher_name);
        announce_detail_time.setText(bindItem.publish_time);
        announce_detail_content.setText(bindItem.content);
        announce_title.setText(bindItem.title);
        if (TextUtils.isEmpty(bindItem.videoUrls)) {//该条记录无视频
            video_player.setVisibility(View.GONE);

        minImages = new ArrayList<>();
        if(bindItem.picurls != null && !bindItem.picurls.equals("")){
            String[] picArray = bindItem.picurls.split(",");
            for(int i=0;i<picArray.length;i++){
                ImageItem image = new ImageItem(Integer.valueOf(String.valueOf(bindItem.message_id)), picArray[i], "", 400, 0);
                image.setObject(bindItem);
                minImages.add(image);
            }
        }
        minAdapter = new NoticeImageAdapter(this,minImages);
        minGridView = (GridView)findViewById(R.id.grid_view_announce);
        minGridView.setAdapter(minAdapter);

        minGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //点击事件
                if (position < minAdapter.getCount()) {
                    Intent intent = new Intent(DetailHomeWorkActivity.this, ImagePagerActivity.class);
                    ArrayList<String> mPaths = new ArrayList<String>();
                    for (ImageItem item : minImages) {
                        if (item.getPath()!= null) {
                            mPaths.add(item.getPath());
                        }
                    }
                    intent.putExtra("images", mPaths);
                    intent.putExtra("index", position);
                    intent.putExtra("need_download",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
        minAdapter.notifyDataSetChanged();
        } else {//有视频的帖子
            minGridView = (GridView)findViewById(R.id.grid_view_announce);
            minGridView.setVisibility(View.GONE);
            // the player shares the notice detail's layout, where it stays hidden
            video_player.setVisibility(View.VISIBLE);
            //设置视频地址
            video_player.setUp(bindItem.videoUrls.split(",")[0], 1, "");
            //设置视频预览图
            video_player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(!TextUtils.isEmpty(bindItem.picurls)){
              GlideUtil.showAngleImage(DetailHomeWorkActivity.this, bindItem.picurls.split(",")[0].replaceAll("/s/","/b/"), R.drawable.no_pic_whter, video_player.thumbImageView);
            }
        }

    }
    /**
     * 家长进来，通知要被确认
     */
    private void parentsConfirmRequest(){
        StudentItem student = UserDataManager.getInstance().getStudentiterm();
        User curUser = UserDataManager.getInstance().getUser();
      String params = null;
        if(bindItem.type == 9){
            params = Util.buildPostParams(4, new String[]{"business_id", "student_id", "confirm_id","type"},
                    new Object[]{announceId, student.student_id, curUser.account_id,10004});

        }else{
            params = Util.buildPostParams(4, new String[]{"business_id", "student_id", "confirm_id","type"},
                    new Object[]{announceId, student.student_id, curUser.account_id,10001});

        }
        new HttpRequest(mHandler, Macro.parentConfirmNotice,CONFIRM).postRequest(params);
    }

    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 259:
                    Toast.makeText(DetailHomeWorkActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
                case 272:
                    JSONObject root = (JSONObject) msg.obj;
                    if (root != null) {
                        int errorCode = root.optInt("code", 1);
                        if (errorCode == Constants.JSON_CODE_SUCCESS) {
                            if (msg.arg1 == CONFIRM) {
                                refreshConfirmStatus();
                            } else if (msg.arg1 == FETCHUNCONFIRM) {
                                refreshUnconfirmView(root);
                            }

                        } else {
                            Toast.makeText(DetailHomeWorkActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
            }
        };

        private void refreshConfirmStatus() {
            noticeConfirm.setText("已读");
        }

        private void refreshUnconfirmView(JSONObject root) {
            try {
                JSONArray namesJson = root.getJSONArray("target");
                List<Long> stuIds = new ArrayList<Long>();
                if(namesJson!=null){
                    String[] names = new String[namesJson.length()];
                    for(int i=0;i<namesJson.length();i++){
                        JSONObject unconfirmObj = namesJson.getJSONObject(i);
                        if(unconfirmObj!=null){
                            names[i] = unconfirmObj.optString("name");
                            stuIds.add(unconfirmObj.optLong("value"));
                        }
                    }
                    if(Macro.getCurrentAppRole() == 3){
                        StudentItem student = UserDataManager.getInstance().getStudentiterm();
                        Long stuId = student.student_id;
                        String txt = "已读";
                        // 不在未读名单中即为已读
                        if (!stuIds.contains(stuId)) {
                            noticeConfirm.setText(txt);
                        }
                    }else {
                        unreadGrid.setAdapter(new CustomArrAdapter(DetailHomeWorkActivity.this,android.R.layout.simple_list_item_1,names));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(DetailHomeWorkActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    };


    private class CustomArrAdapter<T> extends ArrayAdapter<T> {

        private Context context;
        private T[] data;

        public CustomArrAdapter(Context context, int resource, T[] objects) {
            super(context, resource, objects);

            this.context = context;
            data = objects;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textview = (TextView) convertView;
            if (textview == null) {
                textview = new TextView(context);
            }

            textview.setText(data[position] + "");
            textview.setTextSize(14);
            textview.setClickable(false);
            textview.getPaint().setLinearText(true);

            return textview;
        }
    }
}
