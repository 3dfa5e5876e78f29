/*
 * Confirms deleting the item named by the business_id and business_type Intent extras. Apply sends
 * a GET to the delete endpoint. On success it returns RESULT_OK with business_id, so the caller
 * knows which item went. Failure, cancel or a touch outside the buttons finish without setting a
 * result, which the caller receives as RESULT_CANCELED.
 */
package com.norvonix.parent.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;

import org.json.JSONObject;

public class ActivityDeleteConfirmActivity extends BasicActivity {

	private long business_id;
	private int business_type;
	private Button btn_cancle, btn_apply;
	
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.btn_cancle:
				finish();
				break;
			case R.id.btn_apply:
				deleteBusiness();
				break;
			}
			
		}

	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_confirm);
		ButterKnife.inject(this);
		
		// Missing extras default to 0, and the request is still sent with those values.
		business_id = getIntent().getLongExtra("business_id", 0L);
		business_type = getIntent().getIntExtra("business_type", 0);
		
		btn_apply = (Button)findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(mOnCLickListener);
		
		btn_cancle = (Button)findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(mOnCLickListener);

	}
	
	/**
	 * Touches not consumed by a child view close the screen without deleting.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	private void deleteBusiness()
	{
		String[] key = {"business_id", "business_type"};
		Object[] value = {business_id, business_type};
		
		String params = Util.buildGetParams(2, key, value);
		
		MyAsyncHttpClient.get(getApplicationContext(), Macro.deleteBusiness+params, 
				new MyJsonResponse(){

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Echoing business_id back lets the caller remove the matching entry from
						// its own list.
						intent.putExtra("business_id", business_id);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(getApplicationContext(), "删除失败！", Toast.LENGTH_SHORT).show();
						// Nothing is passed to setResult here, so the caller cannot tell a failed
						// delete from a cancel.
						finish();
					}
			
		});
	}

}
