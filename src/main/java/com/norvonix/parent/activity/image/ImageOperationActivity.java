/*
 * Shows a menu of text, image, video, take-photo and take-video buttons plus cancel. The
 * businessid, businesstype and role extras from the launching intent are copied into the intent
 * for the chosen screen, along with the clicked button's id. The operate_type extra decides which
 * buttons stay visible. The lifecycle overrides only log under the "devlog" tag and then call the
 * superclass.
 */
package com.norvonix.parent.activity.image;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.video.MyRecordActivity;

public class ImageOperationActivity extends BasicActivity
{
	private Button text;
	private Button image;
	private Button video;
	private Button image_take;
	private Button video_take;
	private Long businessid;
	private int businesstype;
	private int role;
	private int type;
	/**
	 * All buttons share this listener. The clicked view's id goes out as the "operation" extra, so
	 * the target activity can tell which choice was made.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Intent intent = new Intent();
			intent.putExtra("businessid", businessid);
			intent.putExtra("businesstype", businesstype);
			intent.putExtra("role", role);
			intent.putExtra("operation", view.getId());
			if(view.getId() == R.id.operation_cancel)
				finish();
			else
			{
				// Take-video opens MyRecordActivity and leaves this menu open under request code
				// 10010. Every other choice except cancel opens RecordActivity and then finishes
				// this menu immediately.
				if(view.getId()==R.id.operation_video_take)
				{
					intent.setClass(ImageOperationActivity.this, MyRecordActivity.class);
					startActivityForResult(intent, 10010);
				}
				else{
					intent.setClass(ImageOperationActivity.this, RecordActivity.class);
					startActivityForResult(intent, 10010);
					finish();
				}
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_operation);
		
		// Each of these extras falls back to 0 when the launcher leaves it out.
		businesstype = getIntent().getIntExtra("businesstype", 0);
		role = getIntent().getIntExtra("role", 0);
		businessid = getIntent().getLongExtra("businessid", 0);
		
		text = (Button)findViewById(R.id.operation_text);
		text.setOnClickListener(mOnClickListener);
		image = (Button)findViewById(R.id.operation_image);
		image.setOnClickListener(mOnClickListener);
		video = (Button)findViewById(R.id.operation_video);
		video.setOnClickListener(mOnClickListener);
		image_take = (Button)findViewById(R.id.operation_image_take);
		image_take.setOnClickListener(mOnClickListener);
		video_take = (Button)findViewById(R.id.operation_video_take);
		video_take.setOnClickListener(mOnClickListener);
		findViewById(R.id.operation_cancel).setOnClickListener(mOnClickListener);
		// With TYPE_OPERATE_ALL the text and video buttons are hidden. With PIC or HEAD, video
		// capture is hidden as well, leaving image, image capture and cancel. Any other value
		// keeps every button visible.
		type = getIntent().getExtras().getInt("operate_type");
		if(type==Constants.TYPE_OPERATE_ALL){
			text.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
		}else if(type==Constants.TYPE_OPERATE_PIC||type==Constants.TYPE_OPERATE_HEAD){
			text.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
			video_take.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.v("devlog", "onConfigurationChanged---++++++++++" + newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy()
	{
		Log.v("devlog", "onDestroy-----");
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		Log.v("devlog", "onPause-------");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Log.v("devlog", "onResume-------");
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		Log.v("devlog", "onStart-------");
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		Log.v("devlog", "onStop-------");
		super.onStop();
	}
	
}
