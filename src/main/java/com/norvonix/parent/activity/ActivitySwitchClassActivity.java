/*
 * Lets the user pick one of their classes and posts the choice on the EventBus under the tag
 * "SWITCH_CLASS" before closing. onCreate requests the account's class list. On success the
 * response is stored in UserDataManager, parsed into the static classes list and shown through
 * SwitchClassAdapter. A handler message also checks for a "classId" intent extra, and a non-zero
 * value posts the matching class without a tap. A tap on a row posts that row's item instead, and
 * a touch outside the list closes the screen.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.SwitchClassAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ActivitySwitchClassActivity extends BasicActivity {

    /**
     * The static fields here are shared by every instance and hold whatever the latest
     * onCreate or response set.
     */
    private ListView listView = null;
    private static Context mApplication;
    static List<ClassItem> classes = new ArrayList<>();
	private SwitchClassAdapter adapter;
	/**
	 * What code sent once the class list has been parsed into classes.
	 */
	private static final int GETCLASSINFO_SUCCESS = 0;
	private Handler mHandler = new Handler(){
    	@Override
            public void handleMessage(Message msg) {   
    		super.handleMessage(msg);
    		switch(msg.what)
    		{
    		case GETCLASSINFO_SUCCESS:
    		    // classes is already replaced before this message is sent, so the lookup sees the
    		    // fresh list; a missing extra reads as 0L and triggers no switch.
    		    long classId = getIntent().getLongExtra("classId",0L);
    		    if (0L != classId) {
                    getSwitchClass(classId);
                }
    		    break;
    		}
    	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_switch_submenu);
		mApplication = BbcApplication.context;

        listView = (ListView) findViewById(R.id.switch_listview);
        requestMultiyClassRoom();
    }

    /**
     * 初始化Adapter，并显示班级列表
     */
	private void notifyClass() {
		// A new adapter is built around the current classes list each time a response arrives,
		// replacing any earlier one.
		adapter = new SwitchClassAdapter(mApplication, classes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built on classes, so position maps to the ClassItem shown in that
				// row.
				ClassItem item = (ClassItem) adapter.getItem(position);
				returnAndFinish(item);
			}
		});

		adapter.notifyDataSetChanged();
	}
	
	private void returnAndFinish(ClassItem item)
	{
		// Subscribers for the "SWITCH_CLASS" tag receive item, which is null when getSwitchClass
		// found no matching id.
		EventBus.getDefault().post(item,"SWITCH_CLASS");
    	finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

    public void requestMultiyClassRoom() {
        User user = UserDataManager.getInstance().getUser();
        // The current user's account id is the only query parameter.
        String url = Macro.multyClassInfoUrl + "?account_id=" + user.getAccount_id();
        MyAsyncHttpClient.get(this, url, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The same response is parsed twice: once into UserDataManager's own store and
                // once into this screen's classes list.
                UserDataManager.getInstance().parseMulityClassInfosJsonObject(response);
                classes = parseMulityClassInfosJsonObject(response);
                // Sent before notifyClass, so both the auto-switch check and the list display
                // follow one successful response.
                mHandler.sendEmptyMessage(GETCLASSINFO_SUCCESS);
                notifyClass();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(ActivitySwitchClassActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public List<ClassItem> parseMulityClassInfosJsonObject(JSONObject json)
    {
        // Returns an empty list, never null, when json is null, code is not
        // Constants.JSON_CODE_SUCCESS or "target" is absent. Entries that are not objects are
        // skipped and missing fields get the optX defaults. For example, a target of
        // [{"class_id":5}, 7] yields one ClassItem with class_id 5 and the second entry is
        // dropped.
        List<ClassItem> classes =  new ArrayList<>();
        if (json != null) {
            int code = json.optInt("code");
            if (code == Constants.JSON_CODE_SUCCESS) {
                JSONArray array = json.optJSONArray("target");
                if (array != null) {
                    int len = array.length();
                    for (int i = 0;i < len; i++) {
                        JSONObject temp = array.optJSONObject(i);
                        if (temp != null) {
                            ClassItem singleclass = new ClassItem();
                            singleclass.class_id = temp.optLong("class_id");
                            singleclass.class_name = temp.optString("class_name");
                            singleclass.class_type = temp.optInt("class_type");
                            singleclass.class_state = temp.optInt("class_state");
                            singleclass.school_id = temp.optString("school_id");
                            singleclass.student_number = temp.optInt("student_number");
                            singleclass.teacher_number = temp.optInt("teacher_number");
                            singleclass.absence_count = temp.optInt("absence_count");
                            singleclass.attend_school = temp.optInt("attend_school");
                            classes.add(singleclass);
                        }
                    }
                }
            }
        }
        return classes;
    }

    /**
     * 根据classId切换到对应的班级，classId为0时不执行切换操作
     */
    public void getSwitchClass(long classId) {
        // Linear search with the first match winning; with no match switchItem stays null and is
        // still passed on before finishing.
        if (0L != classId) {
            ClassItem switchItem = null;
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).class_id == classId) {
                    switchItem = classes.get(i);
                    break;
                }
            }
            returnAndFinish(switchItem);
        }
    }
}
