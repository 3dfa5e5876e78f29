/*
 * Lists the guardians of one student, leaving out the signed-in account. onCreate binds views,
 * reads the "studentId" extra, sets up the header and sends a GET for that student's parents. The
 * request callbacks show and hide the progress view, parse the reply into parents and build or
 * refresh the list adapter.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ContactStinglAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.GuardianBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListContactStinglPearent extends BasicAppCompatActivity {
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;

    /**
     * Set from the "studentId" extra; -1 when it is missing, and the request is still sent with
     * that value.
     */
    private long studentId;
    /**
     * Replaced by a new list on each reply whose code is Constants.JSON_CODE_SUCCESS; stays null
     * if no such reply arrives.
     */
    private ArrayList<GuardianBean> parents;
    private ContactStinglAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contact_stingl_pearent);
        // Must follow setContentView, since the views are found in that layout, and must precede
        // setTitleView, which uses them.
        ButterKnife.inject(this);
        setStudentId();
        setTitleView();
        getParentsByStudentId();
    }

    private void setTitleView() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeadTitle.setText("联系家长");
        publicHeadIn.setVisibility(View.GONE);
    }

    private void setStudentId() {
        // A missing id only raises a toast; onCreate goes on and requests with -1.
        studentId = getIntent().getLongExtra("studentId", -1);
        if (studentId ==-1){
            Toast.makeText(ListContactStinglPearent.this, "学生id获取异常", Toast.LENGTH_SHORT).show();
        }
    }

    private void getParentsByStudentId() {
        // onStart and onEnd bracket the request, so the progress view is visible only while it is
        // pending.
        MyAsyncHttpClient.get(this, Macro.getStudentParentsUrl + "?student_id=" + studentId, new MyJsonResponse() {
            @Override
            public void onStart() {
                super.onStart();
                showLoad();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dissLoad();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseTeachersJsonObject(response);
                setListVIew();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(ListContactStinglPearent.this, "家长获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter is created on the first call and only notified after that.
     */
    private void setListVIew() {
        if (adapter == null) {
            adapter = new ContactStinglAdapter(this, parents);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showLoad() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dissLoad() {
        layoutProgress.setVisibility(View.GONE);
    }

    /**
     * Only a reply with a success code is read; null entries in "target" are skipped, and absent
     * fields take the opt defaults, such as 0, false or an empty string.
     */
    private void parseTeachersJsonObject(JSONObject root){
        if(root != null){
            int code = root.optInt("code");
            if(code == Constants.JSON_CODE_SUCCESS){
                parents = new ArrayList<GuardianBean>();
                JSONArray array = root.optJSONArray("target");
                if(array != null){
                    int len = array.length();
                    for(int i = 0;i < len;i ++ ){
                        JSONObject temp = array.optJSONObject(i);
                        if(temp != null){
                            GuardianBean item = new GuardianBean();
                            item.student_id = temp.optLong("student_id");
                            item.account_name = temp.optString("account_name");
                            item.account_id = temp.optLong("account_id");
                            item.picture_id = temp.optLong("picture_id");
                            item.picture_url = temp.optString("picture_url");
                            item.account_no  = temp.optString("account_no");
                            item.is_first = temp.optBoolean("is_first");
                            item.relation = temp.optString("relation");
                            item.inout  = temp.optBoolean("parent_inout");
                            item.imId  = temp.optString("im_id");
                            // Compares account ids, so a guardian whose id equals the signed-in
                            // user's, for example 42 and 42, is not added.
                            if(item.account_id.compareTo(Long.valueOf(UserDataManager.getInstance().getUser().getAccount_id())) != 0){  //过滤自己头像
                                parents.add(item);
                            }

                        }
                    }
                }
            }
        }
    }
}
