/*
 * Shows a two-button confirmation for deleting one posted item, which is identified by the
 * business_id and business_type extras. Confirming sends a GET request built from those two values
 * and removes the item from the cached home share list straight away, without waiting for the
 * reply. It then closes the screen, and the receiver reports the server outcome in a short toast.
 * Cancel, or a touch that no button takes, closes the screen without deleting anything.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除图文并茂
 * 
 * */
public class ActivityDeleteConfirmActivity extends Activity {
	private Button btn_apply;
	private Button btn_cancle;
	private int business_type;
	/**
	 * Read from the launching intent in onCreate. If the extra is absent it is 0, and that 0 is
	 * still sent to the server and passed to the cache removal.
	 */
	private Long business_id;
	
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_apply:	//确定删除
				deleteBusiness();
				finish();
				break;
			case R.id.btn_cancle:	//取消删除
				finish();
				break;
			}
		}
	};
	
	/**
	 * 删除一个动态消息并发送服务器请求
	 * 
	 */
	private void deleteBusiness(){
		// The key and value arrays are paired by index, so business_id goes with the first key.
		// The count 2 passed to buildGetParams matches their length, so adding a parameter means
		// changing all three.
		String[] key = {
				"business_id",
				"business_type"
		};
		Object[] value = {
				business_id,
				business_type
		};
		String params = Util.buildGetParams(2, key, value);
		// 10014 is the id this request is issued under, and mReceiver handles the reply.
		ConnectionHelper.obtainInstance().httpGet(
				Macro.deleteBusiness + params,
				10014, mReceiver);
		
		// The cached item is removed as soon as the request is issued, before any reply. The local
		// list no longer shows it whatever the server answers.
		UserDataManager.getInstance().getDynamicContainer().delHomeShareItem(business_id);
	}

	ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int resultCode, int reqId, Object tag, String resp) {
			if (resultCode == RESULT_OK) {
				T.showShort(ActivityDeleteConfirmActivity.this, R.string.net_error);
			} else if (resultCode == 500) {
				T.showShort(ActivityDeleteConfirmActivity.this, resp);
			} else if (resultCode == 408) {
				T.showShort(ActivityDeleteConfirmActivity.this, R.string.time_out);
			} else {
				// Any resultCode not handled above is parsed as a JSON body with an integer code.
				// When the code is not success, the message field is shown instead.
				try {
					JSONObject jsonObj = new JSONObject(resp);
					int code = jsonObj.getInt("code");
					if (code == Constants.JSON_CODE_SUCCESS) {
						Toast.makeText(ActivityDeleteConfirmActivity.this,R.string.delete_success, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						T.showShort(ActivityDeleteConfirmActivity.this, jsonObj.getString("message"));
					}
				} catch (JSONException e) {
					
				}
			}

		}

		@Override
		public void onRequestCanceled(int reqId, Object tag) {
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_confirm);	
		
		business_id = getIntent().getLongExtra("business_id", 0L);
		business_type = getIntent().getIntExtra("business_type", 0);
		
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(mOnCLickListener);
		
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(mOnCLickListener);
	}
	
	/**
	 * A touch that no child view consumes closes the dialog, just like cancel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
