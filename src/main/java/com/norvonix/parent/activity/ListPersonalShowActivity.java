/*
 * Shows a student's list of personal shows: the signed-in student's own when the intent has no
 * studentId extra, or another student's when it does. onCreate sets isOther, builds the views,
 * shows the progress layout and sends the requests, and every reply comes back through
 * EventHandler, which hides the progress and then fills the list (initData), the header
 * (initBasicInfo) or applies a confirmed deletion (delFinish). On the own list, a long press opens
 * a delete dialog, and a successful delete sets hasDelAction so leaving reports RESULT_OK. While
 * resumed, a receiver answers "PERSONAL_SHOW_CONTROL" next/previous broadcasts with a
 * "SHOW_REFRESH" broadcast for the neighbouring item, wrapping at both ends.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PersonalShowAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.PersonalShowItem;
import com.norvonix.parent.model.StudentItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * A child's timeline of shows; each screen's HTTP requests reply to that screen's own handler.
 */
public class ListPersonalShowActivity extends BasicAppCompatActivity {

    /**
     * Static, so one receiver is shared by every instance of this screen; onResume replaces it and
     * onDestroy unregisters and clears it.
     */
    public static MyReceiver receiver;
    /**
     * Passed to each HTTP request, so the replies arrive in handleMessage; it is built in onCreate
     * before any request is made.
     */
    private EventHandler handler = null;

    private PersonalShowAdapter adapter = null;
    private ListView listView = null;
    private TextView ageView;
    private TextView nameView;
    private TextView showCountView;
    private ImageView portrait;
    private ImageView mBtnBack;
    /**
     * Set only from the 1004 reply, so it stays null for the own list and until that reply
     * arrives.
     */
    private StudentItem publisher = null;
    private RelativeLayout layoutProgress = null;
    /**
     * True when the intent carries a studentId other than -1; it picks the header source and the
     * author sent on click, and it blocks deletion.
     */
    private boolean isOther = false;
    /**
     * Set by delFinish; both back paths that go through setResult then return RESULT_OK to the
     * caller.
     */
    private boolean hasDelAction = false;

    private List<PersonalShowItem> dataLst;
    /**
     * Position of the last clicked or long-pressed row; the control receiver steps forward or back
     * from here.
     */
    private int currentItemIndex =0;
    private PersonalShowItem currentItem;
    /**
     * Set when a deletion is confirmed, and removed by delFinish when the success reply arrives.
     */
    private PersonalShowItem deletingItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_personal_show);
        // Must exist before firstFetchData, because each request captures it as the reply target.
        handler = new EventHandler(this);
        long studentId = getIntent().getLongExtra("studentId", -1);
        if(-1 != studentId) {
            isOther = true;
        }
        // initView reads isOther and assigns layoutProgress, so it runs after isOther is set and
        // before showObtaining uses that layout.
        initView();
        showObtaining();
        firstFetchData();
    }
    private void firstFetchData() {
        String[] key = null;
        Object[] value = null;
        String param = null;
        long studentId = getIntent().getLongExtra("studentId", -1);
        // 未指定学生时查看自己的秀
        if(-1 == studentId) {
            // The own header was already filled in initView, so only the show list is requested
            // for this branch.
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            studentId = student.student_id;
        } else {
            key = new String[] {"student_id"};
            value = new Object[] {studentId};
            param = Util.buildGetParams(key.length, key, value);
            // Student info is fetched only for another student; its reply is tagged 1004 and goes
            // to initBasicInfo.
            new HttpRequest(handler, Macro.singleStudentsUrl + param, 1004).getRequest();
        }
        // Runs in both branches, with either the signed-in student's id or the one from the
        // intent.
        BusinessRequest.getInstance().requestPersonalShow(handler, studentId);
    }
    private void showObtaining() {
        // Stays visible until the handler gets its first message of any kind.
        layoutProgress.setVisibility(View.VISIBLE);
    }
    /**
     * 关闭等待框
     */
    private void dismissObtaining() {
        // Called at the top of every handled message, errors included, so the first reply hides it
        // even while another request is still pending.
        layoutProgress.setVisibility(View.GONE);
    }
    private void initView() {
        super.initLayout(false, "我的秀", true, false, "");
        nameView = (TextView)findViewById(R.id.name);
        ageView = (TextView)findViewById(R.id.age);
        showCountView = (TextView)findViewById(R.id.show_count);
        portrait = (ImageView)findViewById(R.id.portrait_img);

        // 查看自己的秀时显示本人信息
        if(!isOther) {
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            String birthDay = student.birthday;
            // A result of -1 shows the birthday error text, and any other value is shown followed
            // by 岁.
            int age = Util.calAge(birthDay);
            if(age == -1) {
                ageView.setText("生日信息错误");
            } else {
                ageView.setText(age + "岁");
            }
            nameView.setText(student.student_name);
            // 设置头像
            if(!StringUtils.isBlank(student.picture_url)) {
                ImageLoader.getInstance().displayImage(student.picture_url, portrait, ImageUtils.circleImageOption);
            }
        }
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //如果是从乐园过来的
                if(getIntent().getBooleanExtra("isBackParadise", false)) {
                    // This path finishes without setting a result, even after deletions.
                    finish();
                } else {
                    // 如果存在删除动作
                    if(hasDelAction) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        });
        listView = (ListView)findViewById(R.id.personal_show_list);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_layout, null);
        TextView emptyMsg = (TextView)emptyView.findViewById(R.id.empty_msg);
        emptyMsg.setText("你还没有上传个人秀哦，赶快去秀一秀吧!");
        // the empty view shows only from inside the page
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // ListView only toggles the empty view's visibility, so the view shows only because it was
        // added to the list's parent first; it appears whenever the adapter has no rows, including
        // before any reply.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Stored so that later next/previous broadcasts continue from the clicked row.
                currentItemIndex = arg2;
                currentItem = adapter.getItem(arg2);
                StudentItem student = null;
                // 别人
                if(isOther) {
                    // Null until the 1004 reply arrives, in which case the null check below makes
                    // the click do nothing.
                    student = publisher;
                } else {
                    student = UserDataManager.getInstance().getStudentiterm();
                }
                if (null != student) {
                    // An empty string stands for no picture, so the authorPortrait extra is never
                    // null.
                    String portrait = "";
                    if (!StringUtils.isBlank(student.picture_url)) {
                        portrait = student.picture_url;
                    }
                    Intent intent = new Intent();
                    intent.setClass(ListPersonalShowActivity.this, DetailBabyShowActivity.class);
                    // SINGLE_TOP reuses a detail screen already at the top of the stack instead of
                    // stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    intent.putExtra("sourceActivity", DetailBabyShowActivity.PERSONAL_SHOW);

                    intent.putExtra("curVideoName", currentItem.getShowName());
                    intent.putExtra("curVideoUrl", currentItem.mediaUrl);
                    intent.putExtra("studentId", student.student_id);
                    intent.putExtra("businessId", currentItem.businessId);
                    intent.putExtra("author", student.student_name);
                    intent.putExtra("bgImgUrl", currentItem.bgUrl);
                    intent.putExtra("authorPortrait", portrait);
                    intent.putExtra("playCount", currentItem.playNum);
                    intent.putExtra("likeCount", currentItem.praiseNum);
                    intent.putExtra("showType", currentItem.showType);
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // A long press also moves the index, so next/previous then steps from the pressed
                // row.
                currentItemIndex = position;
                currentItem= adapter.getItem(position);
                // 别人不可以删除
                if(!isOther) {
                    // The confirm sends item.businessId, and delFinish later removes that same
                    // item even if another item is pressed before the reply arrives.
                    deleteItem(currentItem);
                }
                // Returning true consumes the long press, so the short click handler does not also
                // fire.
                return true;
            }
        });
        layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
        listView.setDividerHeight(0);
    }
    public void deleteItem(final PersonalShowItem item) {
        new AlertDialog.Builder(this).setMessage("您确认删除该条宝宝秀吗?").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String[] key = new String[] {"show_id"};
                // Only a confirmed dialog changes deletingItem; cancelling leaves it as it was.
                deletingItem = item;
                Object[] value = new Object[] {item.businessId};
                String paramString = Util.buildPostParams(key.length, key, value);
                // The reply is tagged 23; the handler calls delFinish only when its code is "0".
                HttpRequest request = new HttpRequest(handler, Macro.delBabyShow, 23);
                request.postRequest(paramString);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }
    private void delFinish() {
        // Removes the item whose deletion was confirmed.
        adapter.delItem(deletingItem.businessId);
        adapter.notifyDataSetChanged();
        showCountView.setText(adapter.getCount() + "");
        hasDelAction = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Drops any earlier registration, whether from this instance or another one that still
        // holds the static field; unregisterReceiver throws when the receiver isn't registered
        // with this context, and that is ignored.
        if(receiver != null) {
            try {
                unregisterReceiver(receiver);
            }catch (Exception ex) {

            }
        }
        registReceiver();
    }
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            int control = arg1.getIntExtra("control", -1);
            Intent intent = new Intent("SHOW_REFRESH");
            intent.putExtra("refresh", 1);
            // Uses the publisher for another student's list once it has loaded, and otherwise
            // falls back to the signed-in student.
            StudentItem student = isOther && publisher != null ? publisher : UserDataManager.getInstance().getStudentiterm();
            String portrait = "";
            if (!StringUtils.isBlank(student.picture_url)) {
                portrait = student.picture_url;
            }
            switch(control) {
                // 下一首
                case DetailBabyShowActivity.CONTROL_NEXT:
                    currentItemIndex ++;
                    // Wraps forward: with 5 rows and index 4, the index becomes 5, which is not
                    // below 5, so it resets to 0.
                    if(currentItemIndex >= adapter.getCount()) {
                        currentItemIndex = 0;
                    }
                    currentItem= adapter.getItem(currentItemIndex);
                    intent.putExtra("curVideoName", currentItem.getShowName());
                    intent.putExtra("curVideoUrl", currentItem.mediaUrl);
                    intent.putExtra("businessId", currentItem.businessId);
                    intent.putExtra("author", student.student_name);
                    intent.putExtra("bgImgUrl", currentItem.bgUrl);
                    intent.putExtra("authorPortrait", portrait);
                    intent.putExtra("playCount", currentItem.playNum);
                    intent.putExtra("likeCount", currentItem.praiseNum);
                    intent.putExtra("showType", currentItem.showType);
                    // The reply carries refresh=1 and the newly current item's fields, matching
                    // the extras sent on click.
                    sendBroadcast(intent);
                    break;
                //上一首
                case DetailBabyShowActivity.CONTROL_PREV:
                    if(currentItemIndex == 0) {
                        // Wraps backward: with 5 rows and index 0, the index becomes 4.
                        currentItemIndex = adapter.getCount()-1;
                    } else {
                        currentItemIndex --;
                    }
                    currentItem= adapter.getItem(currentItemIndex);
                    intent.putExtra("curVideoName", currentItem.getShowName());
                    intent.putExtra("curVideoUrl", currentItem.mediaUrl);
                    intent.putExtra("businessId", currentItem.businessId);
                    intent.putExtra("author", student.student_name);
                    intent.putExtra("bgImgUrl", currentItem.bgUrl);
                    intent.putExtra("authorPortrait", portrait);
                    intent.putExtra("playCount", currentItem.playNum);
                    intent.putExtra("likeCount", currentItem.praiseNum);
                    intent.putExtra("showType", currentItem.showType);
                    sendBroadcast(intent);
                    break;
            }
        }
    }
    // 通过弱引用的方式实现Handler进行业务逻辑处理，可以防止内存泄露
    private class EventHandler extends Handler {
        /**
         * A weak reference, so queued replies don't keep a destroyed screen alive; if it has been
         * collected, the message is dropped.
         */
        private final WeakReference<ListPersonalShowActivity> mActivity;

        public EventHandler(ListPersonalShowActivity activity) {
            mActivity = new WeakReference<ListPersonalShowActivity>(activity);
        }
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ListPersonalShowActivity activity = mActivity.get();

            if (null != activity) {
                int msgType = msg.what;
                // Runs before the switch, so even a failed or unrelated message hides the progress
                // layout.
                activity.dismissObtaining();
                switch (msgType) {
                    case 259:
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 272:
                        JSONObject object = (JSONObject) msg.obj;
                        if (msg.arg1 == 18) {
                            dataLst = BusinessParseResponseData.getInstance().parsePersonalShowJsonObject(object);
                            initData();
                        } else if (msg.arg1 == 23 ) {
                            // 删除返回信息
                            String result = object.optString("code");
                            // optString returns "" when "code" is absent, so a reply without a
                            // code counts as a failed delete.
                            if (result.equals("0")) {
                                activity.delFinish();
                            } else {
                                Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        } else if(msg.arg1 == 1004) {
                            // A null publisher is shown by initBasicInfo as an info error with an
                            // empty age.
                            publisher = BusinessParseResponseData.getInstance().parseSingleStudentInfoJsonObject(object);
                            initBasicInfo();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    public void initBasicInfo() {
        if(publisher == null) {
            ageView.setText("");
            nameView.setText("获取信息错误");
        } else {
            String birthDay = publisher.birthday;
            int age = Util.calAge(birthDay);
            if(age == -1) {
                ageView.setText("生日信息错误");
            } else {
                ageView.setText(age + "岁");
            }
            nameView.setText(publisher.student_name);
            // 设置头像
            if(!StringUtils.isBlank(publisher.picture_url)) {
                ImageLoader.getInstance().displayImage(publisher.picture_url, portrait, ImageUtils.circleImageOption);
            }
        }
    }
    public void initData() {
        if(dataLst == null) {
            // A null list is treated as empty, so the count shows 0 and the empty view appears.
            dataLst = new ArrayList<PersonalShowItem>();
        }
        int size = dataLst.size();
        showCountView.setText("" + size);
        // A new adapter is built for each list reply; delFinish later edits this adapter in place.
        adapter = new PersonalShowAdapter(this, dataLst);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    private void registReceiver() {
        // A new instance each time, stored in the static field so that onResume and onDestroy can
        // unregister it.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("PERSONAL_SHOW_CONTROL");
        registerReceiver(receiver, filter);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(receiver != null) {
            try {
                unregisterReceiver(receiver);
                // Cleared only when unregistering succeeds, so a failed attempt leaves the field
                // set.
                receiver = null;
            }catch (Exception ex) {

            }
        }
        super.onDestroy();
    }

    // Returning back to the parent activity
    @Override
    public void onBackPressed() {
        if(hasDelAction) {
            // Set before super.onBackPressed, which finishes the screen; a result set after that
            // would not reach the caller.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        //如果需要回到乐园
        if(getIntent().getBooleanExtra("isBackParadise", false)) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //切换到乐园
            intent.putExtra("selTabIndex", 3);
            this.startActivity(intent);
        }
    }
}
