/*
 * Lets the user bind a card to the current student: it checks that a card number and card name
 * were entered, then posts them with the student's id through HttpRequest. The reply comes back on
 * the main thread through EventHandler, which passes it to parsePublishsonObject only when its tag
 * matches PUBLISH. On the success code, a CardItem built from the two fields is added to
 * UserDataManager's dynamic container, and the activity finishes with RESULT_OK. Codes -1 and 1
 * only show a toast and keep the screen open.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CardItem;
import com.norvonix.parent.model.StudentItem;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NewCardActivity extends BasicActivity{
	
	private ImageView mBtnBack;
	private Button submit;

	private EditText card_name,card_number;
	
	/**
	 * Given to HttpRequest as the request tag and compared with msg.arg1 in EventHandler, so only
	 * replies carrying this tag reach parsePublishsonObject.
	 */
	private int PUBLISH = 1;
	private EventHandler handler = null;
	
	/**
	 * Static nested class holding the activity through a WeakReference, so a message still queued
	 * does not keep a closed activity in memory; if the activity has already been collected, the
	 * message is dropped.
	 */
	private static class EventHandler extends Handler
    {
        private final WeakReference<NewCardActivity> mActivity;
        public EventHandler(NewCardActivity activity) 
        {
            mActivity = new WeakReference<NewCardActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            
            NewCardActivity activity= mActivity.get();
            if(activity != null)
            {
                switch(msg.what)
                {
                    // request answered
                    case 272:
                        // A null reply passes through here and is ignored by
                        // parsePublishsonObject.
                        JSONObject root_object = (JSONObject)msg.obj;
                        if(msg.arg1 == activity.PUBLISH)
                        	activity.parsePublishsonObject(root_object);
                        break;
                        
                    // network error
                    case 259:
                        Toast.makeText(activity,R.string.net_error,Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                 } 
             }
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_card);
		
		handler = new EventHandler(this);
		
		initView();
	}
	

	
	public void initView() {

		super.initLayout(true,"绑定考勤卡", true, false, "发布");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitAddCard();
			}
		});
	
		
		card_name = (EditText) findViewById(R.id.card_name);
		card_number = (EditText) findViewById(R.id.card_number);
		
			
	}

	/**
	 * The number is checked before the name, so when both are empty only the card number toast
	 * appears; any failed check returns before a request is built.
	 */
	private void submitAddCard() {
	
		if(card_number.getText().toString().equals("")||card_number.getText()==null){
			Toast.makeText(this, "请填写卡号",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(card_name.getText().toString().equals("")||card_name.getText()==null){
			Toast.makeText(this, "请填写卡名",Toast.LENGTH_SHORT).show();
			return;
		}
		
		StudentItem student = UserDataManager.getInstance().getStudentiterm();
		
		String[] key_array = {"student_id","card_number","card_name"};
		// Values are paired with key_array by index, so both arrays must keep the same order and
		// length; the fields go in as the EditText contents rather than as Strings.
		Object[] values_array = {student.student_id,card_number.getText(),card_name.getText()};
		String post_content = Util.buildPostParams(key_array.length, key_array, values_array);
		HttpRequest request = new HttpRequest(handler,Macro.bind_card, PUBLISH);
		request.postRequest(post_content);
	}
	public void parsePublishsonObject(JSONObject root_object) {
		if (root_object != null) {
			// A missing or non-integer code defaults to 1, the same as the already-bound case, so
			// a reply like {"msg":"x"} shows card_has_bind; codes other than success, -1 and 1
			// show nothing.
			int code = root_object.optInt("code", 1);		
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(this, R.string.card_bind_success, Toast.LENGTH_SHORT).show();
			
				CardItem item = new CardItem();
				// The fields are read again when the reply arrives, not when the request was sent.
				item.card_name=card_name.getText().toString();
				item.card_number=card_number.getText().toString();
				
				// The state is set locally to 1; nothing from the reply is copied into the item.
				item.card_state=1;
				
				UserDataManager.getInstance().getDynamicContainer().addCardItem(item);

					
				Intent mIntent = new Intent();
				// The result intent carries no extras and only tells a caller that started this
				// screen for a result that binding succeeded.
				setResult(RESULT_OK, mIntent);

				finish();
			}
			else if(code==-1)
				Toast.makeText(this, R.string.card_not_exist, Toast.LENGTH_SHORT).show();
			else if(code==1)
				Toast.makeText(this, R.string.card_has_bind, Toast.LENGTH_SHORT).show();
			
			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 	

	}
}
