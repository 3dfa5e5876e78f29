/*
 * Connects over Bluetooth to the device whose name and MAC address arrive in the intent extras,
 * then turns each chunk of data it receives into a card number and records an attendance swipe.
 * Message codes on mHandler drive the flow: onCreate schedules 6, which opens the RFCOMM socket on
 * a worker thread and posts 7 on success or 8 on failure. Message 7 starts a read loop that posts
 * each chunk as message 10. Message 10 runs cardAndNotice on the main thread, which saves the
 * record through MobileAttendenceBase, posts it to the server, shows the student and plays a
 * sound. The socket, the streams and the bConnect flag are shared between the worker threads and
 * the main thread, and clearing bConnect is what ends the read loop.
 */
package com.norvonix.parent.activity.mobilecard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.commutils.SpUtils;
import com.norvonix.parent.database.MobileAttendenceBase;
import com.norvonix.parent.database.model.AttendenceItem;
import com.norvonix.parent.database.model.CardItem;
import com.norvonix.parent.database.model.StudentItem;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.School;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardingDetailActivity extends BasicAppCompatActivity {

	/**
	 * Stays null when the device has no Bluetooth adapter, so onDestroy checks it before
	 * cancelling discovery.
	 */
	private BluetoothAdapter btAdapt = null;
	private BluetoothSocket btSocket = null;
	/**
	 * Set to true only by message 7 and read by the receive thread on each loop pass; clearing it
	 * stops that loop after its current read.
	 */
	Boolean bConnect = false;
	
	private ScrollView svResult;
	
	private ImageView mBtnBack;

	private OutputStream mmOutStream;
	private InputStream mmInStream;
	
	String strName = null;
	String strAddress = null;

	/**
	 * Set by send to 17 for a query or 9 for a write, and reset to zero together with nRecved
	 * before each command.
	 */
	int nNeed=0;
	int nRecved=0;
	private TextView tvLog;
	private TextView middle1,middle2,middle3,middle4,middle5 ,tvTitle;

	/**
	 * Both maps are loaded through SpUtils in getStudentAndCardInfo; message 10 needs both to be
	 * non-null and non-empty before any card is handled.
	 */
	HashMap<String, CardItem> cardMap;
	HashMap<Long, StudentItem> studentMap;
	/**
	 * Parsed in message 6 and passed to createRfcommSocketToServiceRecord to open the socket.
	 */
	public static String SPP_UUID="00001101-0000-1000-8000-00805F9B34FB";


	private SoundPool soundPool;
	/**
	 * Key 1 holds the success sample and key 2 the failure sample, each as the id that
	 * soundPool.load returned.
	 */
	HashMap<Object, Object> musicId=new HashMap<>();
	private MobileAttendenceBase attendenceBase=new MobileAttendenceBase();


	public static int CARD_STUDENT = 2;
	private EventHandler handler = null;
	public static final int UPLOAD_LATEST_ATTEND = 1008;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobile_detail);

        // Weak-reference handler that receives the HTTP upload results; it is kept apart from
        // mHandler, which handles the Bluetooth messages.
        handler = new EventHandler(this);

		svResult = (ScrollView) findViewById(R.id.svResult);


		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeAndExit();
				finish();
			}
		});

		middle1 = (TextView) findViewById(R.id.middle1);
		middle2 = (TextView) findViewById(R.id.middle2);
		middle3 = (TextView) findViewById(R.id.middle3);
		middle4 = (TextView) findViewById(R.id.middle4);
		middle5 = (TextView) findViewById(R.id.middle5);


		// Allows up to 10 sounds to play at once on the system stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		musicId.put(1,soundPool.load(this, R.raw.success, 1));
		musicId.put(2,soundPool.load(this,R.raw.fail,1));

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvLog = (TextView) findViewById(R.id.tvLog);

		Bundle bunde = this.getIntent().getExtras();
		// The NAME and MAC extras are required: strAddress is later used both to look up the
		// remote device and to build device_sn.
		strName = bunde.getString("NAME");
		strAddress = bunde.getString("MAC");
		tvTitle.setText("设备名称:" +strName);
		tvLog.append(strName+"......\n");
		

		btAdapt = BluetoothAdapter.getDefaultAdapter();
		// On either failure the activity finishes before the receiver is registered, which is why
		// onDestroy catches IllegalArgumentException.
		if (btAdapt == null) {
			tvLog.append("本机无蓝牙，连接失败\n");
			finish();
		}
		else if(btAdapt.getState()!=BluetoothAdapter.STATE_ON){
			tvLog.append("本机蓝牙状态不正常，连接失败\n");
			finish();
		}
		else{
			IntentFilter intent = new IntentFilter();
			intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			// The maps are loaded before the first connection attempt is scheduled, so they are
			// ready when the first swipe arrives.
			getStudentAndCardInfo();
			registerReceiver(connectDevices, intent);
			// 6: start connecting to the device
			mHandler.sendEmptyMessageDelayed(6		, 1000);
			
		}
	}

	private void getStudentAndCardInfo(){
		// The Runnable is called through run() rather than given to a thread, so both loads happen
		// on the calling thread before this method returns.
		new Runnable() {
			public void run() {
				studentMap = (HashMap<Long, StudentItem>) SpUtils.getObject(CardingDetailActivity.this,"studentMsgMap");
				cardMap = (HashMap<String, CardItem>) SpUtils.getObject(CardingDetailActivity.this,"cardMsgMap");

			};
		}.run();
	}


	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(connectDevices);
		} catch (IllegalArgumentException e) {
			// the receiver is not registered when onCreate finished early
		}
		Log.e("BlueToothTool", "Free detail");
		// Drops any pending connect or receive messages so none of them runs against the resources
		// released below.
		mHandler.removeCallbacksAndMessages(null);
		// Clearing the flag makes the receive thread leave its loop; closing the stream below also
		// ends a read that is blocked.
		bConnect = false;
		try {
			if (mmInStream != null) mmInStream.close();
			if (mmOutStream != null) mmOutStream.close();
			if (btSocket != null) btSocket.close();
		} catch (IOException e) {
			Log.e("BlueToothTool", "Close error...");
		}
		if (soundPool != null) {
			soundPool.release();
		}
		if (btAdapt != null) {
			btAdapt.cancelDiscovery();
		}
		super.onDestroy();		
	}

	/**
	 * Runs on the main thread; the message codes are 5 for a toast, 6 to connect, 7 when
	 * connected, 10 for received data, and 8 or 11 for a connection error.
	 */
	public final Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
				break;
				
			case 6:
				// connect() blocks, so the socket is opened on a worker thread and the result
				// comes back to the main thread as message 7 or 8.
				new Thread(new Runnable(){
					public void run() {	
						InputStream tmpIn = null;
						OutputStream tmpOut = null;
						try{
							UUID uuid = UUID.fromString(SPP_UUID);
							
							BluetoothDevice btDev= btAdapt.getRemoteDevice(strAddress);

							btSocket = btDev.createRfcommSocketToServiceRecord(uuid);
							btSocket.connect();
							
							tmpIn = btSocket.getInputStream();
							tmpOut =btSocket.getOutputStream();
						}
						catch(Exception e){
							Log.d("BlueToothTool", "Error connected to: " +strAddress);
							bConnect = false;
							mmInStream = null;
							mmOutStream = null;
							btSocket = null;
							e.printStackTrace();
							mHandler.sendEmptyMessage(8);
							return;
						}
						// The streams are stored before message 7 is sent, so the receive thread
						// that message 7 starts finds them set.
						mmInStream = tmpIn;
						mmOutStream = tmpOut;
						mHandler.sendEmptyMessage(7);
					}}).start();
				break;
			case 7:
				//设置连接标记为连接
				addLog("连接成功");
				bConnect = true;
				
				new Thread(new Runnable(){
					public void run() {					
						byte[] bufRecv = new byte[1024];
						int nRecv = 0;
						// read blocks until data arrives; a result below 1, such as -1 at end of
						// stream, is retried after a 100 ms pause instead of ending the loop.
						while (bConnect){		
							try {
								Log.e("BlueToothTool", "Start Recv" + String.valueOf(mmInStream.available()));
								nRecv = mmInStream.read(bufRecv);//把接收的数据放到buffer当中

								if(nRecv < 1){
									Log.e("BlueToothTool", "Recving Short");
									Thread.sleep(100);
									continue;
								}
								// bufRecv is reused by the next read while the main thread may
								// still be handling this message, so each chunk gets a new
								// zero-filled buffer.
								byte[] bRecv = new byte[1024];
								Arrays.fill(bRecv,(byte)0);
								// Each chunk is copied into its own buffer, and message 10 then
								// reads it on the main thread.
								System.arraycopy(bufRecv, 0, bRecv, 0, nRecv);
								Log.e("BlueToothTool", "Recv:" + String.valueOf(nRecv));
								mHandler.obtainMessage(10, 12, -1, bRecv).sendToTarget();
							
							} 
							catch (Exception e) {
								Log.e("BlueToothTool", "Recv thread:" + e.getMessage());	
								// Any read failure, including a stream closed during shutdown,
								// reports message 11 and ends the thread.
								mHandler.sendEmptyMessage(11);
								break;
							}
						}
						Log.e("BlueToothTool", "Exit while");
					}}).start();
				break;
				
			case 10:
					// Takes the eight characters at byte offsets 1 to 8 using the default charset,
					// whatever nRecv was; unread bytes in the buffer are zero.
					String uid = new String((byte[]) msg.obj, 1, 8);
				if (cardMap != null && !cardMap.isEmpty() && studentMap != null && !studentMap.isEmpty()) {
					cardAndNotice(uid);
				} else {
					Toast.makeText(CardingDetailActivity.this, "获取学生信息或者卡号信息失败,请稍后重试!", Toast.LENGTH_LONG).show();
				}
				break;

				
			case 8:
			case 11:
				addLog("连接异常，请退出本界面后重新连接");
				// The finally block clears the socket, both streams and the flag whether or not
				// closing them throws.
				try{
					if (mmInStream!=null)
						mmInStream.close();
					if (mmOutStream!=null)
						mmOutStream.close();
					if (btSocket!=null)
						btSocket.close();
				}
				catch(IOException e){
					Log.e("BlueToothTool", "Close Error");
				    e.printStackTrace();
				    mmInStream = null;
				    mmOutStream = null;
				    btSocket = null;
				    bConnect = false;
				}
				finally{
					mmInStream = null;
				    mmOutStream = null;
				    btSocket = null;
				    bConnect = false;
				}
				break;
			default:
				break;
			}
		};
	};
	
	public void send(Button btn,String strPio){
		String strValue="0";
		
		// A button id of 0 sends value 1 and any other id sends 0; the argument "?" sends a query
		// with no value.
		if (btn.getId()==0){
			strValue="1";
		}
		if(bConnect){
			try{
				// Nothing is sent unless the flag is set and the output stream exists; a failed
				// write is reported only as a toast.
				if (mmOutStream!=null){
					if (strPio.equals("?")){
						nNeed = 17;
						nRecved=0;
						mmOutStream.write(("AT+PIO" + strPio).getBytes());
						addLog("发送AT+PIO" + strPio);
					}
					else{
						nNeed =9;
						nRecved=0;
						mmOutStream.write(("AT+PIO" + strPio +strValue).getBytes());
						addLog("发送AT+PIO" + strPio +strValue);
					}	
				}
			}
			catch(Exception e){
				Toast.makeText(this, "发送指令失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	public void closeAndExit(){
		if(bConnect){
			// The flag is cleared first and the 100 ms pause gives the receive loop a chance to
			// see it before its stream is closed.
			bConnect = false;
			try{
				Thread.sleep(100);
				if (mmInStream !=null){
					mmInStream.close();
				}
				if (mmOutStream !=null){
					mmOutStream.close();
				}
				if (btSocket!=null){
					btSocket.close();
				}
			}
			catch(Exception e){ 
				Log.e("BlueToothTool", "Close error...");
				e.printStackTrace();
			} 
		}
		// finish runs whether or not a connection was open.
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean bExit = false; 
	  // The back key is always consumed here, so the default back handling never runs;
	  // closeAndExit finishes the activity instead.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {   
		bExit = true;
		closeAndExit();	
	  }
	  else
	     bExit = super.onKeyDown(keyCode, event);
	  return bExit;
	 
	}
	
	/**
	 * Registered for ACL connect and disconnect events, but it only logs the action and takes no
	 * other step.
	 */
	private BroadcastReceiver connectDevices = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BlueToothTool", "Receiver:" + action);
			if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) 
			{
			}			
		}
	};
	
	
	/**
	 * Each byte is cast to a char, so negative bytes map to chars from U+FF80 up; length must not
	 * be greater than b.length.
	 */
	public static String bytesToString(byte[] b,int length) {
		StringBuffer result = new StringBuffer("");
		for ( int i=0; i<length; i++ ) {
			result.append( (char)(b[i]) );
		}
		return result.toString();
	}
	
	public void addLog(String str){
		// Clears the log once it reaches 20 lines so it never grows without bound.
		if (tvLog.getLineCount() >=20){
			tvLog.setText("");	
		}
		
		tvLog.append(str + "\n");
		// The scroll is posted so that it runs after the appended text has been laid out.
		svResult.post(new Runnable(){
			public void run() {
				svResult.fullScroll(ScrollView.FOCUS_DOWN);
			}});
		
	}
	

	public void cardAndNotice(String toTransfercardNo) {

		// The converted number is used as the key into cardMap; an unknown card or a card in state
		// 2 gets only the failure sound.
		String cardNo = transfer(toTransfercardNo);
   
		CardItem cardItem = cardMap.get(cardNo);

		  // state 2: the card is not valid
		  if ((cardItem !=null) && (cardItem.state != 2)) {
			AttendenceItem attendence = saveToDB(cardItem);
			// The record is saved locally first so the uploaded item has its stored fields, and
			// then it is posted at once as a one-item list.
			uploadLatestAttendence(Arrays.asList(attendence));
			addLog(attendence.owner_name + "刷卡成功");
			soundPool.play((Integer) musicId.get(1),1, 1, 0, 0, 1);
			showStudentCarding(cardItem, attendence);

		} else { // this faild the card
			soundPool.play((Integer) musicId.get(2),1, 1, 0, 0, 1);
		}

	}

	/**
	 * 
	 * 对卡号进行转换 Transfer card number
	 * 
	 * @param toTransfercardNo
	 * @return
	 */

	private String transfer(String toTransfercardNo) {
		// Input that is null, empty or not exactly 8 characters is returned unchanged.
		String result = toTransfercardNo;
		if (toTransfercardNo != null && !toTransfercardNo.equals("")) {
			char[] transferedArray = new char[8];
			char[] charArry = toTransfercardNo.toCharArray();
			if (charArry.length == 8) {
				// Swaps the order of the four two-character groups: "01000000" becomes "00000001",
				// which parses from hex to 1 and is formatted as "0000000001".
				transferedArray[1] = charArry[7];
				transferedArray[0] = charArry[6];
				transferedArray[3] = charArry[5];
				transferedArray[2] = charArry[4];
				transferedArray[5] = charArry[3];
				transferedArray[4] = charArry[2];
				transferedArray[7] = charArry[1];
				transferedArray[6] = charArry[0];

				String s = new String(transferedArray, 0, 8);

				try {
					Long parseCardno = Long.parseLong(s, 16);
					// The %010d format left-pads with zeros to at least ten digits, so every
					// parsed value gives a key of that width.
					result = String.format("%010d", parseCardno);
				} catch (NumberFormatException e) {

					// A non-hex group returns this fixed text, which the caller then uses as a
					// card lookup key.
					result = "Card No error";
					addLog("刷卡异常，请重刷。");
					soundPool.play((Integer) musicId.get(2),1, 1, 0, 0, 1);
				}

			}
		}

		return result;
	}

	private void showStudentCarding(CardItem item, AttendenceItem attendence) {
		// Nothing is shown when the card owner is not in studentMap; the fields keep whatever the
		// previous swipe set.
		StudentItem student = studentMap.get(item.card_ownerid);
		if (student != null) {
			middle1.setText(student.student_name);
			// 0 shows female, 1 shows male, and any other value shows not set.
			if(student.sex == 0){
				middle2.setText("女");
			}else if(student.sex == 1){
				middle2.setText("男");
			}else{
				middle2.setText("未设置");
			}
			middle3.setText(student.class_name);
			middle4.setText(attendence.attendence_time);
			middle5.setText(item.card_no);
		}
	}

	private AttendenceItem saveToDB(CardItem item){
		// Get card time
		String cardtime;
		// The readable time in the local format and the epoch milliseconds are taken from the same
		// Date, so both always describe one instant.
		SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = Calendar.getInstance().getTime();
		long time = date.getTime();
		cardtime = dateformat.format(date);

		AttendenceItem attItem = new AttendenceItem();
		attItem.attendence_time = cardtime;
		attItem.time = time;
		attItem.card_no = item.card_no;
		attItem.photo_path = "";
		attItem.card_type = item.card_type;
		attItem.ownerid = item.card_ownerid;
		// Removes the colons from the MAC address, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
		attItem.device_sn = strAddress.replace(":", "");
		Log.i("mac", "mac地址为"+attItem.device_sn);

		// owner_name is filled only for student cards whose owner is in studentMap; otherwise it
		// keeps its default value.
		if (item.card_type == CARD_STUDENT) {
			StudentItem student = studentMap.get(item.card_ownerid);
			if (student !=null) {
				attItem.owner_name = student.student_name;
			}
		}
		
		attendenceBase.save(attItem);
		
		return attItem;
	}
	
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	public void uploadLatestAttendence(List<AttendenceItem> items) {
		// Each item becomes one JSON object, and the whole array is sent as a string in the
		// records parameter alongside school_id.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < items.size(); i++) {
			buildAttdence(items.get(i), jsonArray);
		}

		String records = jsonArray.toString();
		String[] key = { "school_id", "records" };
		School school = UserDataManager.getInstance().getSchool();
		Object[] value = { school.school_id, records };
		String params = Util.buildPostParams(2, key, value);
		// UPLOAD_LATEST_ATTEND is the same code that EventHandler compares with msg.arg1 to route
		// the response to parseUploadResJsonObject.
		new HttpRequest(handler, Macro.uploadLatestAttendence, UPLOAD_LATEST_ATTEND)
				.postRequest(params);
	}


	private void buildAttdence(AttendenceItem item, JSONArray jsonArray) {

		JSONObject object = new JSONObject();
		// If a put fails, the exception is ignored and the object is still added to the array with
		// the fields set so far.
		try {
			object.put("device_attendenceid", item.id);
			object.put("card_no", item.card_no);
			object.put("card_type", item.card_type);
			object.put("ownerid", item.ownerid);
			object.put("owner_name", item.owner_name);
			object.put("attendance_time", item.attendence_time);

		} catch (JSONException e) {

		}
		jsonArray.put(object);

	}



    /**
     * Shows a toast when the upload response reports success (code 0).
     */
    public void parseUploadResJsonObject(JSONObject json) {

        if (json != null) {
            try {
                // A missing or non-integer code reads as 1, and a failure response shows nothing.
                int code = json.optInt("code", 1);
                if (code == Constants.JSON_CODE_SUCCESS) {

					Toast.makeText(CardingDetailActivity.this, R.string.submit_carding_success, Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {

            }

        }
    }

    /**
     * Keeps the activity through a WeakReference so queued responses don't keep it alive, and
     * drops any message that arrives after it has been collected.
     */
    private static class EventHandler extends Handler {
		private final WeakReference<CardingDetailActivity> mActivity;

		public EventHandler(CardingDetailActivity activity) {
			mActivity = new WeakReference<CardingDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CardingDetailActivity activity = mActivity.get();
			if (activity != null) {
                switch (msg.what) {
                    // 272: HTTP post succeeded
                    case 272:
                        JSONObject root = (JSONObject) msg.obj;
                        switch (msg.arg1) {
                            case UPLOAD_LATEST_ATTEND:
                                activity.parseUploadResJsonObject(root);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

            }
		}

	}
}
