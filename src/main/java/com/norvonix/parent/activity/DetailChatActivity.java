/*
 * Shows a message thread between the signed-in user and the account whose id and name come in the
 * intent, and polls for new messages on a background thread every five seconds. onCreate clears
 * the message list held in UserDataManager's dynamic container, builds the views, starts the
 * poller and makes an initial request with id 0. Replies reach EventHandler, which passes a
 * successful request 1017 to pareseLatestMessage. That method merges the entries into the shared
 * list, sorts it, records the highest business_id so later polls ask from there, and scrolls to
 * the end. The back button, the back key and onDestroy each clear started and interrupt the thread
 * to end polling.
 */
package com.norvonix.parent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ChatMsgViewAdapter;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ChatMsgEntity;
import com.norvonix.parent.model.RealtimeMessgeBean;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailChatActivity extends BasicActivity implements Runnable, XListView.IXListViewListener
{
	private EventHandler handler = null;

    private TextView head_title = null;

    private EditText mEditTextContent;

    private XListView mListView;

    private ChatMsgViewAdapter mAdapter;

    private ImageView mBtnBack;

    private Button mBtnSend;

    private Thread thread;
    /**
     * Loop flag for run(); the back button, the back key and onDestroy set it to false.
     */
    private boolean started = true;

    private Long senderid;
    private String sendername;
    /**
     * Passed to ChatMsgEntity.setMsgType: true for the other party's messages and false
     * (RIGHT_SHOW) for the user's own.
     */
    private boolean LEFT_SHOW = true;
    private boolean RIGHT_SHOW = false;

    /**
     * Highest business_id parsed so far; each poll sends it so the query starts after it. It
     * starts at 0 and only ever grows.
     */
    private Long maxBusinessid = 0l;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_chat_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        handler = new EventHandler(this);

        // Defaults to 0 when the intent carries no "accountid".
        senderid = getIntent().getLongExtra("accountid", 0L);
        sendername = getIntent().getStringExtra("accountname");

        // The list lives in a singleton container, so it is cleared here or the previous
        // conversation would still be shown.
        UserDataManager.getInstance().getDynamicContainer().mDataArrays.clear();
        initView(sendername);

        thread = new Thread(this);
        thread.start();

        // Gives an immediate load, since the poller waits five seconds before its first request.
        onRefresh();
    }

    public void initView(String senderName)
    {
        mListView = (XListView) findViewById(R.id.listview);

        head_title = (TextView) findViewById(R.id.public_head_title);
        head_title.setText(senderName + "留言");

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);

        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The interrupt wakes the sleeping poller early. Because the exception is caught,
                // the request after the sleep still runs once before the loop sees started as
                // false.
                started = false;
                thread.interrupt();
                thread = null;
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        findViewById(R.id.public_head_in).setVisibility(View.GONE);

        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                send();
            }
        });

        mAdapter = new ChatMsgViewAdapter(this);

        mListView.setAdapter(mAdapter);

    }

	private void pareseLatestMessage(JSONObject root) 
	{
		Long userid = UserDataManager.getInstance().getUser().account_id;
		if(root != null)
		{
			// A missing "code" falls back to 1 before it is compared with
			// Constants.JSON_CODE_SUCCESS.
			int code = root.optInt("code", 1);
			if(code == Constants.JSON_CODE_SUCCESS)
			{
				JSONArray tmp = root.optJSONArray("target");
				if(tmp !=null )
				{
					int len = tmp.length();
					for (int i = 0; i < len; i++) {
						
						JSONObject data = tmp.optJSONObject(i);
						RealtimeMessgeBean item = new RealtimeMessgeBean();
						item.business_id = data.optLong("business_id");
						item.content = data.optString("content");
						item.send_time = data.optString("send_time");
						item.sender_id = data.optLong("sender_id");
						item.sender_name = data.optString("sender_name");
						item.sender_url = data.optString("sender_url");
						item.receiver_id = userid;
						
						ChatMsgEntity entity = new ChatMsgEntity();
				        entity.setDate(item.send_time);
				        // compareTo compares the Long values rather than the references; a message
				        // whose sender is the user is placed on the right.
				        if(item.sender_id.compareTo(userid) == 0)
				        {	
				        		entity.setMsgType(RIGHT_SHOW);
				        }
				        else
				        {
				        		entity.setMsgType(LEFT_SHOW);
				        }
				        String senderUrl = item.sender_url;
				        entity.setSenderid(item.sender_id);
				        entity.setHeadUrl(senderUrl);
				        entity.setName(item.sender_name);
				        entity.setText(item.content);
				        // contains relies on ChatMsgEntity.equals, so whether a message returned
				        // again by an overlapping poll is skipped depends on that method.
				        if(!UserDataManager.getInstance().getDynamicContainer().mDataArrays.contains(entity))
				        {
				        		UserDataManager.getInstance().getDynamicContainer().mDataArrays.add(entity);
				        }	
				        // For example, with maxBusinessid at 40 and items 41 and 43 in the reply,
				        // it ends at 43, and the next poll sends 43.
				        if(maxBusinessid.compareTo(item.business_id) < 0)
				        {
				        		maxBusinessid = item.business_id;
				        }
					}
					
			        // Sorts by ChatMsgEntity's natural ordering, because polled entries and
			        // locally sent entries are appended in arrival order.
			        Collections.sort(UserDataManager.getInstance().getDynamicContainer().mDataArrays);
			        mAdapter.notifyDataSetChanged();
			        
			        mListView.setSelection(mListView.getCount() - 1);
				}
			}
		}
	}
	
	@Override
	public void run() {
		
		while(started)
		{
			try {
				// Runs off the UI thread, so results come back only through handler. An interrupt
				// just ends the sleep early.
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
			}
			
			BusinessRequest.getInstance().requestLatestSingleMessage(handler, senderid, maxBusinessid);
		}
	}
	
	private void send() 
	{
		User user = UserDataManager.getInstance().getUser();
		
		String contString = mEditTextContent.getText().toString();
		// Empty input sends nothing; whitespace-only text is still sent.
		if (contString.length() > 0)
		{
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(getTime());
			entity.setName(user.name);
			entity.setMsgType(RIGHT_SHOW);
			
			entity.setText(contString);
			entity.setHeadUrl(user.picture_url);
			entity.setSenderid(user.account_id);
			
			// Shown before the server replies. It carries no business_id, so maxBusinessid is
			// unchanged.
			UserDataManager.getInstance().getDynamicContainer().mDataArrays.add(entity);
			
			mAdapter.notifyDataSetChanged();
			mEditTextContent.setText("");

			mListView.setSelection(mListView.getCount() - 1);

			// Sent to senderid, the other party; the reply arrives on handler like the poll
			// replies.
			BusinessRequest.getInstance().sendMessage(handler, user.account_id, senderid, contString);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime() 
	{
		Calendar cale = Calendar.getInstance();
		Date tasktime = cale.getTime();
		// A new formatter is built on each call, because SimpleDateFormat instances are not
		// thread-safe to share.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(tasktime);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Repeat count 0 reacts only to the first key-down of a press. The super call still
		// handles the key as usual, which for back finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			started = false;
			if(thread != null)
			{
				thread.interrupt();
				thread = null;
			}
			setResult(RESULT_OK, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		started = false;
		if(thread != null)
		{
			thread.interrupt();
			thread = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		
		// Also called by XListView's pull-to-refresh. Passing 0 asks from the start, and
		// maxBusinessid only rises from the result.
		BusinessRequest.getInstance().requestLatestSingleMessage(handler, senderid, 0l);
	}

	@Override
	public void onLoadMore() 
	{
		
	}
	
	private void stopRefresh()
	{
		mListView.stopRefresh();
	}

	private void stopLoadMore()
	{
		
	}
	private class EventHandler extends Handler 
	{
		/**
		 * Read on each message; if the activity has been collected, the message is ignored.
		 */
		private final WeakReference<DetailChatActivity> mActivity;

		public EventHandler(DetailChatActivity activity)
		{
			mActivity = new WeakReference<DetailChatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			DetailChatActivity activity = mActivity.get();
			if(activity != null)
			{
				int what = msg.what;
				JSONObject root = null;
				switch(what)
				{
				case 259:
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				case 272:
					root = (JSONObject)msg.obj;
					int requestId = msg.arg1;
					
					// Other successful request ids are ignored, though stopRefresh still runs.
					if(requestId == 1017)
					{
						activity.pareseLatestMessage(root);
					}
					
					break;
				}
				
				// Runs after every reply, including errors and the five-second polls, ending
				// XListView's refresh indicator.
				stopRefresh();
			}
		}
	}
}
