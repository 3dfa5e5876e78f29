/*
 * Shows one absence request. onCreate reads an InoutItem from the intent extra "item", and
 * initView sets up the header and requests the absence by its message_id. The reply arrives
 * through EventHandler: a message 272 whose arg1 equals the request id 1001 is parsed into an
 * AbsenceItem, which initData writes into the views, and message 259 shows a network error toast.
 * The handler must exist before initView, because the request is built with it.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.Constants;
import com.norvonix.parent.InOutByParent.InoutItem;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.model.AbsenceItem;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 请假通知详情页面
 *
 */
public class DetailAbsenceActivity extends BasicAppCompatActivity {
	// 运行时参数
    private ImageView mBtnBack;
	// 消息类变量
	private EventHandler handler = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_absence);
		// 处理消息变量初始化
		handler = new EventHandler(this);
        // 获取启动参数
        Intent startingIntent = getIntent();
        // The caller must put a Serializable InoutItem under "item"; its message_id becomes the
        // request's business_id.
        InoutItem iteminout = (InoutItem) startingIntent.getSerializableExtra("item");
        initView(iteminout);
    }
	
	public void initView(InoutItem item)
	{
        // The header shows the title with a back button and no right-hand text; rightName has no
        // effect because rightshow is false.
        super.initLayout(false, "请假详情", true, false, "发布通知");
        //设置返回键在头标题栏的位置
	// 补足过程变量初始化
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		// 设置点击事件
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	//向服务器发送请求数据
        String []key = {"business_id"};
        Object []value = {item.message_id};
        String params = Util.buildGetParams(1, key, value);
        // The id 1001 tags this request so that handleMessage can route the reply to
        // pareseSingleAbsence.
        new HttpRequest(handler, Macro.getSingleAbsence + params, 1001).getRequest();
	}
	private void pareseSingleAbsence(JSONObject json){
        if (json != null){
            // A missing code defaults to 1, and only the success code proceeds; any other code
            // leaves the views unfilled.
            int code = json.optInt("code", 1);
            if (code ==Constants.JSON_CODE_SUCCESS){// 请求返回正确
                JSONObject temp = json.optJSONObject("target");
                AbsenceItem absenceitem = new AbsenceItem();
                // Copies the "target" object field by field; through the opt getters, absent keys
                // become 0 for numbers and empty strings for text.
                absenceitem.message_id = temp.optLong("business_id");
                absenceitem.teacherid =temp.optLong("teacherid");
                absenceitem.teachername = temp.optString("teacher_name");
                absenceitem.classid = temp.optLong("class_id");
                absenceitem.studentid = temp.optLong("student_id");
                absenceitem.studentName = temp.optString("student_name");
                absenceitem.headUrl =temp.optString("student_url");
                absenceitem.parentid =temp.optString("parentid");
                absenceitem.publish_time = temp.optString("publish_time");
                absenceitem.begin_time = temp.optString("begin_date");
                absenceitem.end_time = temp.optString("end_date");
                absenceitem.reason = temp.optString("reason");
                absenceitem.type = temp.optInt("type");
                absenceitem.state =temp.optInt("state");
                absenceitem.guardianname =temp.optString("guardianname");
                initData(absenceitem);
            }
        }
    }


	public void initData(AbsenceItem absenceitem)
    {
        ImageView leftPic = (ImageView)findViewById(R.id.absence_head);
        TextView name = (TextView)findViewById(R.id.absence_name);
        TextView begintime = (TextView)findViewById(R.id.begin_time_content);
        TextView endtime = (TextView)findViewById(R.id.endt_time_content);
        TextView reason =(TextView)findViewById(R.id.reason_content);
        TextView itemButton = (TextView)findViewById(R.id.absence_item_button);
        TextView   view = (TextView)findViewById(R.id.absence_confirm);
        TextView   type = (TextView)findViewById(R.id.absence_type_content);
        TextView   publish_time = (TextView)findViewById(R.id.absence_publish_timecontent);
        // Tagging the view with the URL and checking the tag lets the image load go ahead only
        // when headUrl is non-null.
        leftPic.setTag(absenceitem.headUrl);
        if(leftPic.getTag()!=null&& leftPic.getTag().equals(absenceitem.headUrl)) {
            ImageLoader.getInstance().displayImage(absenceitem.headUrl, leftPic, ImageUtils.optionHead);
        }
        String absenceType= "";
        // Maps the type code to a label: 0 sick leave, 1 personal leave, 2 other; any other value
        // shows an empty label.
        switch (absenceitem.type){
            case 0 :
                absenceType ="病假";
                break;
            case 1:
                absenceType ="事假";
                break;
            case 2:
                absenceType ="其他";
                break;
            default:
                break;
        }   type.setText(absenceType);
        name.setText(absenceitem.studentName);
        begintime.setText(Util.formatBirthday(absenceitem.begin_time));
        endtime.setText(Util.formatBirthday(absenceitem.end_time));
        publish_time.setText(absenceitem.publish_time);
        reason.setText(absenceitem.reason);

        // State 1 means confirmed: the button shows the teacher name plus a confirmed label on
        // green and is not clickable. Any other state shows unconfirmed on a light blue background
        // and stays clickable.
        if(absenceitem.state ==1) {
            itemButton.setText(absenceitem.teachername + "已确认");
            itemButton.setBackgroundColor(Color.rgb(23, 183, 87));
            itemButton.setClickable(false);
        }
        else {
                itemButton.setText("未确认");
                itemButton.setBackgroundResource(R.color.main_red);
                itemButton.setBackgroundColor(Color.rgb(123, 205, 219));
                itemButton.setClickable(true);
        }

    }
	
	// 消息处理类，需要关注弱引用问题，否则，容易出现内存泄露。
	private static class EventHandler extends Handler {
		/**
		 * Holds the activity weakly so a pending message does not keep a finished activity in
		 * memory; once the activity is collected, messages are dropped.
		 */
		private final WeakReference<DetailAbsenceActivity> mActivity;

		public EventHandler(DetailAbsenceActivity activity) {
			mActivity = new WeakReference<DetailAbsenceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailAbsenceActivity activity = mActivity.get();
			if (null == activity) {
				return;
			}
			// A 272 message with any other arg1 is ignored, and unknown message codes fall through
			// to default and do nothing.
			switch (msg.what) {
				case 272: {
					JSONObject root = (JSONObject) msg.obj;
					if (msg.arg1 == 1001) {
						activity.pareseSingleAbsence(root);

					}

				}
				break;
				case 259: {
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
				break;
				default:
					break;
			}
		}
	}
}
