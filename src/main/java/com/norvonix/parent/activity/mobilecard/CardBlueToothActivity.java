/*
 * Runs a handheld attendance screen. On open it wipes the locally stored students and student
 * cards, requests the school's student list over HTTP, and starts a Bluetooth device scan. Scan
 * results arrive through a broadcast receiver as "name|mac" strings in lstDevices, which the list
 * adapter displays; tapping one opens CardingDetailActivity with that name and MAC. The student
 * reply comes back through EventHandler, which parses it into student and card maps saved through
 * SpUtils and then hides the progress view. The receiver, the scan and the click handler all share
 * lstDevices and mobileDeviceAdapter, so the adapter must exist before the first scan starts.
 */
package com.norvonix.parent.activity.mobilecard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.adapter.MobileDeviceAdapter;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.commutils.SpUtils;
import com.norvonix.parent.database.MobileAttendenceBase;
import com.norvonix.parent.database.MobileCardBase;
import com.norvonix.parent.database.MobileStudentsBase;
import com.norvonix.parent.database.model.CardItem;
import com.norvonix.parent.database.model.StudentItem;
import com.norvonix.parent.manager.UserDataManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBlueToothActivity extends BasicAppCompatActivity {
    private Button btnDis;
    private BluetoothAdapter btAdapt;
    private ListView lvBTDevices;
    private ImageView mBtnBack;
    /**
     * Each entry is "name|mac", built by the receiver; the list is the adapter's backing data, so
     * every change is followed by notifyDataSetChanged.
     */
    private List<String> lstDevices = new ArrayList<String>();
    public static final int INFO_STUDENTS= 1003;
    public static String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    public static BluetoothSocket btSocket;
    /**
     * Card type written into every parsed CardItem and used to pick which stored cards are deleted
     * before reloading.
     */
    public static int CARD_STUDENT = 2;
    private EventHandler handler = null;
    private View mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_main);
        // The handler has to exist before clearCardAndGetCard, because that call hands it to the
        // HTTP request that reports the student list back.
        handler = new EventHandler(this);
        btnDis = (Button) findViewById(R.id.btnDis);
        btnDis.setOnClickListener(new ClickEvent());
        mProgress = findViewById(R.id.progress_school_fragment);
        lstDevices.clear();
        // The progress view stays visible until EventHandler receives either the student reply or
        // the failure message.
        showObtaining();
        clearCardAndGetCard();

        mBtnBack = (ImageView)findViewById(R.id.public_head_back);
        TextView mTitle = (TextView)findViewById(R.id.public_head_title);
        mTitle.setText("手持考勤");
        findViewById(R.id.public_head_in).setVisibility(View.GONE);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the hardware back key in onKeyDown, this header button reports RESULT_OK
                // to the caller before closing.
                CardBlueToothActivity.this.setResult(RESULT_OK);
                CardBlueToothActivity.this.finish();
            }
        });
        lvBTDevices = (ListView) findViewById(R.id.lvDevices);
        // The adapter is built before findDevice runs at the end of onCreate, since both the scan
        // and the receiver call notifyDataSetChanged on it.
        mobileDeviceAdapter = new MobileDeviceAdapter(this, lstDevices);
        lvBTDevices.setAdapter(mobileDeviceAdapter);
        lvBTDevices.setOnItemClickListener(new ItemClickEvent());

        btAdapt = BluetoothAdapter.getDefaultAdapter();
        if (btAdapt == null) {
            Toast.makeText(this, R.string.info_no_bluetooth, 1000).show();
            this.finish();
            return;
        }
        // 注册Receiver来获取蓝牙设备相关的结果
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered here and unregistered in onDestroy (which tolerates the early return above).
        registerReceiver(searchDevices, intent);
        // Starts scanning right away; the discovered devices then arrive through searchDevices.
        findDevice();
    }

    /**
     * Clears every stored student and every stored card of type CARD_STUDENT before fetching, so
     * old rows are not mixed with the new list; the parsed reply is written to SpUtils rather than
     * back to these tables.
     */
    private void clearCardAndGetCard() {
        MobileStudentsBase student_t = new MobileStudentsBase();
        MobileCardBase card_t = new MobileCardBase();
        new MobileAttendenceBase();
        student_t.deleteAllStudent();
        card_t.deleteCardByType(CARD_STUDENT);
        getAllStudentBySchoolid(UserDataManager.getInstance().getSchool().school_id, handler);
    }

    public void getAllStudentBySchoolid(Long schoolid, Handler handler) {
        String[] key = {"school_id"};
        Object[] value = {schoolid};
        String params = Util.buildGetParams(1, key, value);
        // Tags the request with INFO_STUDENTS, so EventHandler can tell this reply apart when the
        // response message arrives.
        HttpRequest request = new HttpRequest(handler, Macro.allstudentsUrl + params, INFO_STUDENTS);
        request.getRequest();
    }

    private void addPairedDevice() {
        // 已经配对的设备列表
        Set<BluetoothDevice> pairedDevices = btAdapt.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                String itemText = device.getName() + "|" + device.getAddress();
                lstDevices.add(itemText);
                mobileDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Updates the device list and the scan button label as discovery reports devices, starts and
     * finishes.
     */
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // A null name or address becomes an empty string, so a device without a name
                    // is listed as "|mac".
                    String strName = device.getName() == null ? "" : device.getName();
                    String strMac = device.getAddress() == null ? "" : device.getAddress();
                    String itemText = strName + "|" + strMac;
                    // The whole "name|mac" string is compared, so the same device is listed once
                    // per scan even if it is reported several times.
                    if (lstDevices.indexOf(itemText) == -1) {// 防止重复添加
                        lstDevices.add(itemText); // 获取设备名称和mac地址
                    }
                    mobileDeviceAdapter.notifyDataSetChanged();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                btnDis.setText("正在扫描");
                btnDis.setTextColor(Color.RED);
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                btnDis.setText("扫描完成");
                btnDis.setTextColor(Color.GRAY);
                Toast.makeText(CardBlueToothActivity.this, R.string.info_scanner_success, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(searchDevices);
        } catch (IllegalArgumentException e) {
            // the receiver is not registered when there is no Bluetooth adapter
        }
        if (btAdapt != null) {
            // Stops any running discovery so the scan does not keep going after the screen is
            // gone.
            btAdapt.cancelDiscovery();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only item id 2 closes the screen, but the method returns true for every item, so all
        // menu selections are treated as handled.
        switch (item.getItemId()) {
            case 2:
                this.finish();
                break;
        }
        return true;
    }

    private void findDevice() {
        if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {
            Toast.makeText(this, "蓝牙未开启", 1000).show();
        } else {
            // If a scan is already running, nothing happens: the list is kept and no second
            // discovery is started. Otherwise the old results are cleared first.
            if (!btAdapt.isDiscovering()) {
                lstDevices.clear();
                mobileDeviceAdapter.notifyDataSetChanged();
                btAdapt.startDiscovery();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes without calling setResult, so the caller gets the default result here, not
            // the RESULT_OK that the header back button sends.
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class ItemClickEvent implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {

            if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {
                Toast.makeText(CardBlueToothActivity.this, "蓝牙未开启", 1000).show();
            } else {
                // Discovery is cancelled before the detail screen opens, so the scan does not keep
                // running in the background.
                if (btAdapt.isDiscovering())
                    btAdapt.cancelDiscovery();
                if (lstDevices == null || lstDevices.size() == 0) {
                    return;
                }
                String str = lstDevices.get(arg2);
                if (TextUtils.isEmpty(str))
                    return;
                // For "Reader|AA:BB" this gives ["Reader", "AA:BB"]. For a device with an empty
                // address, "Reader|" splits to ["Reader"] because trailing empty parts are
                // dropped, so the length check fails and nothing opens.
                String[] values = str.split("\\|");
                if (values != null && values.length > 1) {
                    String address = values[1];
                    Log.e("BlueToothTool", values[1]);
                    try {
                        // The detail screen receives the device name under "NAME" and the MAC
                        // under "MAC".
                        Intent intMain = new Intent(getApplicationContext(),
                                CardingDetailActivity.class);
                        Bundle bd = new Bundle();
                        bd.putString("NAME", values[0]);
                        bd.putString("MAC", values[1]);
                        intMain.putExtras(bd);
                        startActivity(intMain);

                    } catch (Exception e1) {
                        Log.d("BlueToothTool", "Error connected to: " + address);
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    class ClickEvent implements View.OnClickListener {
        public void onClick(View v) {
            if (v == btnDis) {
                findDevice();
            }
        }
    }

    MobileDeviceAdapter mobileDeviceAdapter;

    private void showObtaining() {
        mProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Rebuilt on every parse: cards keyed by card number, students keyed by student id. Both are
     * then saved through SpUtils.
     */
    HashMap<String, CardItem> cardMap;
    HashMap<Long, StudentItem> studentMap;

    /**
     * Returns -1 for a null object or a missing "target" array, and -2 when "code" is not 0 (a
     * missing code defaults to 1 and so also gives -2). It returns 0 once the maps are saved and
     * also when an exception is caught.
     */
    public int parsestudentJsonObject(JSONObject jsobjcet) {
        try {
            new MobileStudentsBase();
            new MobileCardBase();
            int ret = 0;
            if (jsobjcet == null)
                return -1;
            // Only a reply whose "code" equals 0 goes on to be parsed.
            ret = jsobjcet.optInt("code", 1);
            if (ret != 0)
                return -2;

            JSONArray jso_arr = jsobjcet.optJSONArray("target");
            if (jso_arr == null)
                return -1;

            int len = jso_arr.length();
            JSONObject temp;

            cardMap = new HashMap<String, CardItem>();
            studentMap = new HashMap<Long, StudentItem>();
            for (int i = 0; i < len; i++) {
                temp = jso_arr.optJSONObject(i);
                if (temp == null)
                    continue;
                StudentItem students = new StudentItem();
                students.student_id = temp.optLong("student_id");
                students.student_name = temp.optString("student_name");
                students.picture_url = temp.optString("picture_url");
                students.sex = temp.optInt("sex");
                students.class_name = temp.optString("class_name");
                // A repeated student_id replaces the earlier StudentItem in the map.
                studentMap.put(students.student_id, students);
                JSONArray cardarray = temp.optJSONArray("cards");
                JSONObject jsonObject = null;
                // Example:
                // {"code":0,"target":[{"student_id":5,"cards":[{"card_number":"A1","card_state":1}]}]}
                // leaves studentMap = {5 → that student, holding card A1} and cardMap = {"A1" →
                // the card owned by 5}. A student with no "cards" array still gets a map entry,
                // with no cards.
                for (int j = 0; cardarray != null && j < cardarray.length(); j++) {
                    try {
                        jsonObject = cardarray.getJSONObject(j);
                        CardItem card = new CardItem();
                        card.card_no = jsonObject.optString("card_number");
                        card.card_ownerid = students.student_id;
                        card.card_type = CARD_STUDENT;
                        card.state = jsonObject.optInt("card_state");
                        students.cards.add(card);
                        // If a card number appears again, the later card replaces the earlier one
                        // in cardMap, but both stay in their owners' card lists.
                        cardMap.put(card.card_no, card);
                    } catch (JSONException e) {
                    }
                }
            }

            // Both maps are stored under fixed keys, where other screens can read them later.
            SpUtils.putObject(CardBlueToothActivity.this, "studentMsgMap", studentMap);
            SpUtils.putObject(CardBlueToothActivity.this, "cardMsgMap", cardMap);

            return 0;
        } catch (Exception e) {
            ;
        }
        return 0;
    }

    /**
     * Holds the activity only weakly, so messages still queued after the screen closes are ignored
     * instead of reaching a destroyed activity.
     */
    private class EventHandler extends Handler {
        private final WeakReference<CardBlueToothActivity> mActivity;

        public EventHandler(CardBlueToothActivity activity) {
            mActivity = new WeakReference<CardBlueToothActivity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CardBlueToothActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 272:
                        JSONObject js = (JSONObject) msg.obj;
                        // Message 272 carries a JSONObject in obj, and arg1 names the request it
                        // answers; only the student request is handled here.
                        if (msg.arg1 == INFO_STUDENTS) {
                            activity.parsestudentJsonObject(js);
                            activity.dismissObtaining();
                        }
                        break;

                    case 259:
                        // The failure path also hides the progress view, so the screen does not
                        // stay in its loading state.
                        Toast.makeText(activity, R.string.get_student_fail, Toast.LENGTH_SHORT).show();
                        activity.dismissObtaining();
                        break;

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls use the same page name, so the analytics library counts the time
        // spent between onResume and onPause.
        MobclickAgent.onPageStart("手持刷卡");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("手持刷卡");
        MobclickAgent.onPause(this);
    }
}
