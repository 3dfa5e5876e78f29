/*
 * Shows a teacher contact list with a letter side bar, filled from the list held by
 * UserDataManager or, when that list is empty, from a network request. onCreate reads the "role"
 * and "page" extras and calls initView, which builds the header, the list and the adapter and
 * creates the handler. It then empties the held list if a request for the other role (1014 or
 * 1016) filled it, and either sends a request or indexes the held list at once. Replies reach
 * EventHandler, which records cachedRole and hands the JSON to
 * parseTeachersConnectTeacherJsonObject to fill, sort and index the list. initView must run before
 * any request, because requests carry the handler it creates.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.TeachersAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.TeacherItem;
import com.norvonix.parent.model.immodel.UserInfo;
import com.norvonix.parent.report.tearcherreport.ListTeacherReportActivity;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ListConnetctTeacherActivity extends BasicAppCompatActivity implements OnQuickSideBarTouchListener {

    /**
     * Log tag for the profile lookup errors and success messages in fetchProfile.
     */
    private String TAG = "ListConnetctTeacherActivity";

    /**
     * Buffer of IM ids for fetchProfile, cleared before each lookup so ids from an earlier call
     * are not sent again.
     */
    private List<String> UserIdList = new ArrayList<String>();

    /**
     * Holds the list returned by UserDataManager.getTeacherListData, sorted in place before
     * letters are indexed.
     */
    private List<TeacherItem> teacherlist;
    private ListView listView = null;
    private TeachersAdapter teacheradapter;
    /**
     * When role is 1014 and the app role is 1, initView calls page.equals, so the "page" extra
     * must be present then; "manage" picks the staff-management title.
     */
    private String page = "";

    /**
     * Maps each first letter to the row of its first teacher after sorting; sorted letters A, A, B
     * give {A:0, B:2}, and onLetterChanged scrolls to that row.
     */
    HashMap<String, Integer> letters = new HashMap<String, Integer>();

    private RelativeLayout layoutProgress = null;

    private ImageView mBtnBack;

    private EventHandler handler = null;

    /**
     * 1014 requests teachers by school, 1016 by class, and 1015 only picks a title; any other
     * value sends no request.
     */
    int role;

    // Role (1014 or 1016) whose request last filled the shared teacher list.
    private static int cachedRole = 0;

    /**
     * Hidden in initView and shown only after its letters are set.
     */
    public QuickSideBarView quickSideBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_connect);
        // Defaults to 0 when the extra is missing, which matches none of the roles below.
        role = getIntent().getIntExtra("role", 0);
        page = getIntent().getStringExtra("page");
        // Runs first so that handler, listView, the adapter and quickSideBarView exist before the
        // request or the letter indexing below uses them.
        initView(role);


        //如果已经有了老师数据，直接显示即可，如果没有，就请求刷新
        if((role == 1014 || role == 1016) && role != cachedRole){
            UserDataManager.getInstance().getTeacherListData().clear();
        }
        // An empty list means nothing is held for this role, so the progress view is shown and a
        // request goes out with handler, whose reply later hides it.
        if(UserDataManager.getInstance().getTeacherListData().size() == 0){
            layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
            showObtaining();
            if(role == 1014) {
                getTeachersInfoBySchool();
            }else if(role == 1016){
                BusinessRequest.getInstance().getTeachersInfoByClass(handler);
            }

        }else {
            layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
            dismissObtaining();
            ArrayList<String> customLetters = new ArrayList<String>();
            teacherlist = UserDataManager.getInstance().getTeacherListData();
            // Letters are indexed from the sorted order, so only the first row carrying each
            // letter is recorded as its jump target.
            Collections.sort(teacherlist);

            // Example: first letters C, L, L, W record C at 0, L at 1 and W at 3, and the side bar
            // gets C, L, W in that order.
            for(int i = 0;i < teacherlist.size();i++){
                String firstLetter = teacherlist.get(i).getFirstLetter();
                if (!customLetters.contains(firstLetter)) {
                    customLetters.add(firstLetter);
                    letters.put(firstLetter, i);
                    // 一次性赋值
                    teacherlist.get(i).firstLetter = firstLetter;
                }
            }
            quickSideBarView.setLetters(customLetters);
            quickSideBarView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Collects the IM id of each teacher and asks the IM friendship manager for their profiles;
     * the reply arrives later in the callback.
     */
    private void fetchProfile(List<TeacherItem> teachers){
        UserIdList.clear();
        for(TeacherItem teacherItem : teachers ){
            String id = teacherItem.getIm_id();
            UserIdList.add(id);
        }
        TIMFriendshipManager.getInstance().getUsersProfile(UserIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                L.e(TAG,"getUsersProfile failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                List<UserInfo> imUserInfoList = UserDataManager.getInstance().getImUserInfoList();
                // Emptied before filling, so each successful reply replaces the stored profiles
                // instead of adding to them.
                imUserInfoList.clear();
                L.d(TAG, "getUsersProfile onSuccess");
                for (TIMUserProfile res : result) {
                    UserInfo userInfo = new UserInfo();
                    String face = res.getFaceUrl();
                    String name = res.getNickName();
                    String identifier = res.getIdentifier();
                    userInfo.setId(identifier);
                    userInfo.setFaceUrl(face);
                    userInfo.setNickName(name);
                    imUserInfoList.add(userInfo);
                }
                // Stores the filled list back in UserDataManager for other screens to read.
                UserDataManager.getInstance().setImUserInfoList(imUserInfoList);
            }
        });
    }

    private void showObtaining(){
        layoutProgress.setVisibility(View.VISIBLE );
    }

    private void dismissObtaining(){
        layoutProgress.setVisibility(View.GONE);
    }

    private void getTeachersInfoBySchool(){

        // The school id comes from the current school in UserDataManager; the reply is told apart
        // by the value 1014, which EventHandler matches in msg.arg1.
        String url = Macro.schoolTeachersUrl +"?school_id="+ UserDataManager.getInstance().getSchool().school_id;
        new HttpRequest(handler,url, 1014).getRequest();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        if (letters.containsKey(letter)){
            listView.setSelection(letters.get(letter));
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        //可以自己加动画效果渐显渐隐
    }

    /**
     * Picks the header text from the role and the app role, sets up the back button, the handler,
     * the list, the adapter and the side bar.
     */
    public void initView(int from) {
        if(from == 1014) {
            // Only app role 1 gets the header link to ListTeacherReportActivity; page decides
            // which of the two titles appears.
            if (Macro.getCurrentAppRole() == 1) {
                if (page.equals("manage")) {
                    super.initLayout(false, "员工管理", true, true, "人员统计");
                }
                else {
                    super.initLayout(false, "园内通讯", true, false, "人员统计");
                }

                TextView school_detail = (TextView) findViewById(R.id.public_head_in);
                school_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setClass(ListConnetctTeacherActivity.this, ListTeacherReportActivity.class);
                        startActivity(intent);


                    }
                });
            }else {
                super.initLayout(false, "园内通讯", true, false, "切换班级");
            }
        }else if (from == 1016){
            super.initLayout(false, "联系老师", true, false, "切换班级");
        }else if (from == 1015){
            super.initLayout(false, "联系家长", true, false, "切换班级");
        }

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListConnetctTeacherActivity.this.finish();
            }
        });

        // Holds the activity weakly; onCreate passes it to the requests, so it must exist before
        // them.
        handler = new EventHandler(this);
        listView = (ListView) findViewById(R.id.teacher_xlist);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarView.setVisibility(View.GONE);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        teacheradapter = new TeachersAdapter(this, role);
        listView.setAdapter(teacheradapter);
        // Teacher detail pages open on row click only for app role 1; other roles get a list
        // without item clicks.
        if(Macro.getCurrentAppRole() == 1){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    TeacherItem teacherItem = (TeacherItem) teacheradapter.getItem(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", teacherItem);
                    intent.putExtras(bundle);
                    intent.setClass(ListConnetctTeacherActivity.this, DetailTeacherInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the held list from the response, sorts it, records each letter's first row and then
     * shows the side bar and refreshes the adapter so the rows and letters appear together.
     */
    private void parseTeachersConnectTeacherJsonObject(JSONObject root){
        teacherlist = UserDataManager.getInstance().getTeacherListData();
        // Parsing writes into the same list object that UserDataManager returned, so later screens
        // see the new teachers without another request.
        BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(root,teacherlist);

        Collections.sort(teacherlist);
        ArrayList<String> customLetters = new ArrayList<String>();

        for(int i = 0;i < teacherlist.size();i++){
            String firstLetter = teacherlist.get(i).getFirstLetter();
            if (!customLetters.contains(firstLetter)) {
                customLetters.add(firstLetter);
                letters.put(firstLetter, i);
                // 一次性赋值
                teacherlist.get(i).firstLetter = firstLetter;
            }
        }

        quickSideBarView.setLetters(customLetters);
        quickSideBarView.setVisibility(View.VISIBLE);

        teacheradapter.notifyDataSetChanged();
    }

    /**
     * Static with a weak reference, so a pending reply does not keep a closed activity in memory;
     * a cleared reference drops the message.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<ListConnetctTeacherActivity> mActivity;

        public EventHandler(ListConnetctTeacherActivity activity) {
            mActivity = new WeakReference<ListConnetctTeacherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ListConnetctTeacherActivity activity = mActivity.get();

            if (activity == null) {
                return;
            }
            int err_code = msg.what;
            // The progress view is hidden for every message, success, error or unknown code alike.
            activity.dismissObtaining();

            switch (err_code) {
                // On this code msg.obj is a JSONObject and msg.arg1 says which request it answers.
                case 272:

                    JSONObject root = (JSONObject) msg.obj;

                    // cachedRole is set before parsing so the next onCreate knows which role
                    // filled the held list; other arg1 values are ignored.
                    if (msg.arg1 == 1014) {
                        cachedRole = 1014;
                        activity.parseTeachersConnectTeacherJsonObject(root);
                    }else if(msg.arg1 == 1016){
                        cachedRole = 1016;
                        activity.parseTeachersConnectTeacherJsonObject(root);
                    }

                    break;
                case 259: //网络异常
                    Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session tracking start here and end in onPause, so the two must stay paired.
        MobclickAgent.onPageStart("通讯录（家长）");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通讯录（家长）");
        MobclickAgent.onPause(this);
    }
}
