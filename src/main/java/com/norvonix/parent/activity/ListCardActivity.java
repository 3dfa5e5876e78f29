/*
 * Shows a student's attendance cards in a list and lets the parent toggle a card's state or go and
 * bind a new card. On creation the cached cards are cleared and the list is requested with this
 * activity's EventHandler. A 272 reply tagged 10023 is parsed by BusinessParseResponseData and the
 * adapter is told to redraw. Confirming a row's dialog toggles the state locally, redraws, and
 * posts the change tagged PUBLISH. A failed change or a network error (259) on that tag makes
 * initData fetch everything again.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.CardsAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.CardSetListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CardItem;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListCardActivity extends BasicActivity {
		/**
		 * Created in onCreate before initData, because both the list request and every
		 * state-change request deliver their replies to it.
		 */
		private EventHandler handler = null;
		private int ADD_CARD = 1;
		/**
		 * Passed to HttpRequest as the reply tag and compared with msg.arg1, which tells a
		 * state-change reply apart from the card list tagged 10023.
		 */
		private int PUBLISH = 1;
		private ImageView mBtnBack;
		private Button mBtnPublish;
		private ListView listView = null;
		private CardsAdapter cardsdapter ;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_card);
		handler = new EventHandler(this);
		initView();
		initData();
		}

	
		public void initView() {
			super.initLayout(false, "考勤卡管理", true, true,"绑定卡");
			
			mBtnBack = (ImageView) findViewById(R.id.public_head_back);
			mBtnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			 
			 mBtnPublish = (Button) findViewById(R.id.public_head_in);
			 mBtnPublish.setOnClickListener(new OnClickListener(){
				 @Override
				 public void onClick(View v) {
					 Intent intent = new Intent();
					 intent.setClass(ListCardActivity.this, NewCardActivity.class);
					 startActivityForResult(intent,ADD_CARD);
				 }
			 });
			 
			 listView = (ListView) findViewById(R.id.teacher_xlist);
			 cardsdapter = new CardsAdapter(this,mListener);
			 listView.setAdapter(cardsdapter);
		}
		
		public void initData(){
			// Also called from EventHandler after a failed or unreachable state change, so the
			// toggled local state is thrown away and rebuilt from the server's reply.
			UserDataManager.getInstance().getDynamicContainer().deleteCards();
			BusinessRequest.getInstance().requestStudentCards(handler);
		}
		
		private class EventHandler extends Handler {
			/**
			 * handleMessage reaches the activity only through this reference and does nothing once
			 * it yields null.
			 */
			private final WeakReference<ListCardActivity> mActivity;
			public EventHandler(ListCardActivity activity) {
				mActivity = new WeakReference<ListCardActivity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ListCardActivity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				// A 272 message tagged 10023 is the card list, one tagged PUBLISH the answer to a state
				// change; when that change fails, the cards are fetched again to show the server's state.
				switch (msg.what) {
				case 272: {
					JSONObject json = (JSONObject) msg.obj;
					if(msg.arg1 == 10023){
						BusinessParseResponseData.getInstance().parseCardsList(json);
						cardsdapter.notifyDataSetChanged();
					}else if(msg.arg1 == activity.PUBLISH){
						if(json.optInt("code", 1) == Constants.JSON_CODE_SUCCESS){
							Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
							activity.initData();
						}
					}
					break;
				}
				// 259 is shown as a network error; for a PUBLISH request the card was already
				// toggled locally, so the list is fetched again.
				case 259: {
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					if(msg.arg1 == activity.PUBLISH){
						activity.initData();
					}
					break;
				}
				}
			}
		}

		private CardSetListener mListener = new CardSetListener(){
			@Override
			public void onConfirmClik(int pos,View view) {
				// pos is the row position and is used directly as the index into the container's
				// card list.
				CardItem item= (CardItem) UserDataManager.getInstance().getDynamicContainer().getCards().get(pos);
				confirm(item,pos);
			}
		};
		public void confirm(final CardItem item ,final int pos){
			new AlertDialog.Builder(this).setMessage("确定设置卡状态吗，设置后将影响在学校是否能够刷卡?").setTitle("提示")
			.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// Toggle rule: state 1 becomes 2 and 2 becomes 1; any other state
							// leaves 0, which is still stored and sent.
							int toSetState=0;
							if(item.card_state==1){
								toSetState=2;
							}else if(item.card_state==2){
								toSetState=1;
							}
							// Local state and the list change before the request is sent; the
							// handler tells the outcome when the reply comes.
							item.card_state=toSetState;
							UserDataManager.getInstance().getDynamicContainer().updateCardState(item, pos);
							cardsdapter.notifyDataSetChanged();
							
							// Parallel key and value arrays, with 3 passed as their length to
							// buildPostParams; the student id comes from the currently selected
							// student.
							String[] key =  {"student_id","card_number","card_state"};
							Object[] value = {UserDataManager.getInstance().getStudentiterm().student_id,item.card_number,toSetState};
							String params = Util.buildPostParams(3, key, value);   
							new HttpRequest(handler, Macro.set_cardstate, PUBLISH).postRequest(params);
						}
					})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
		
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			// Only the result code is examined, so any child that returns RESULT_OK redraws the
			// list whatever its request code.
			switch (resultCode) {
			case RESULT_OK:
				cardsdapter.notifyDataSetChanged();
				break;
			}
		}
		
		 
}
