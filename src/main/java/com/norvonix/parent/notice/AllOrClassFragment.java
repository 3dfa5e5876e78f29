/*
 * Shows the user's classes grouped by grade in an expandable list, with checkboxes for each class,
 * each grade and all classes. After onCreateView binds the views, classes cached in
 * UserDataManager are shown at once. Otherwise they are fetched from the server, parsed into
 * UserDataManager and shown from there. setView groups the classes into gradeNames and map, builds
 * an AllOrClassAdapter, and links the adapter's selection count to the select-all box.
 * isViewAlive, cleared in onDestroyView, stops late network callbacks from touching released
 * views.
 */
package com.norvonix.parent.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 全部班级切换 和 班级选择 的相同内容部分
 */
public class AllOrClassFragment extends Fragment {

    @InjectView(R.id.listview)
    ExpandableListView listview;
    @InjectView(R.id.info_load)
    TextView infoLoad;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;

    @InjectView(R.id.text_msg_error)
    TextView textMsgError;
    @InjectView(R.id.layout_info_error)
    LinearLayout layoutInfoError;
    @InjectView(R.id.all_class_announce_cb)
    CheckBox allClassAnnounceCb;
    @InjectView(R.id.cb_ll)
    LinearLayout cbLl;

    private View view;

    public CheckBox getAllClassAnnounceCb() {
        return allClassAnnounceCb;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allorclass,container,false);
        ButterKnife.inject(this,view);
        // Set here as well as at declaration, because onDestroyView clears it and a fragment can
        // create its view again.
        isViewAlive = true;
        setDate();
        setLinten();
        return view;
    }

    /**
     * 全选按钮的监听
     */
    private void setLinten() {
        allClassAnnounceCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any classes are loaded there is nothing to select, so the click is
                // undone.
                if (adapter == null) {
                    allClassAnnounceCb.setChecked(false);
                    return;
                }
                // onClick sees the already toggled state. Checking refills the adapter's shared
                // selection list with every class and unchecking empties it; refresh then rebinds
                // the rows.
                if (allClassAnnounceCb.isChecked()){
                    //全部选中
                    adapter.getChelist().clear();
                    adapter.getChelist().addAll(classs);
                    adapter.refresh();
                }else{
                    //全不选中
                    adapter.getChelist().clear();
                    adapter.refresh();
                }
            }
        });
    }

    public AllOrClassAdapter getAdapter() {
        return adapter;
    }

    private AllOrClassAdapter adapter;
    private ArrayList<ClassItem> classs;
    private ArrayList<String> gradeNames;
    private HashMap<String,ArrayList<ClassItem>> map;

    private void setDate() {
        classs = UserDataManager.getInstance().getClasss();
        // An empty cache triggers a network fetch; in that case setView runs from the fetch's
        // success callback instead.
        if(classs.size()==0){
            requestMultiyClassRoom();
        }else{
            setView();
        }

    }
    private void setView(){
        // The select-all row stays visible only when the app type is 1.
        if (UserDataManager.getInstance().getAppType()!=1){
            cbLl.setVisibility(View.GONE);
        }

        gradeNames = new ArrayList<>();
        map = new HashMap<>();
        //分类
        for(ClassItem c:classs){
            // Grades keep first-seen order in gradeNames. For example, classes in grades A, B, A
            // give gradeNames [A, B], with map A holding 2 classes and B holding 1.
            if (map.containsKey(c.grade_name)){
                map.get(c.grade_name).add(c);
            }else{
                gradeNames.add(c.grade_name);
                ArrayList<ClassItem> item = new ArrayList<>();
                item.add(c);
                map.put(c.grade_name, item);
            }
        }
        adapter = new AllOrClassAdapter(getActivity(),listview,gradeNames,map);
        adapter.setCallBack(new AllCbCallBack() {
            @Override
            public void doNext(int totel) {
                // Select-all is ticked only when the adapter's total equals the full class count,
                // so 12 of 12 ticks it while 11 of 12 clears it.
                if (totel == classs.size()){
                    allClassAnnounceCb.setChecked(true);
                }else {
                    allClassAnnounceCb.setChecked(false);
                }
            }
        });
        listview.setAdapter(adapter);
        listview.setGroupIndicator(null);
        // Only the first grade starts expanded.
        listview.expandGroup(0);

        //没有班级时显示错误提示
        if (gradeNames.size()==0) {
            // An empty class list shows the error panel with a no-classes message instead of the
            // list.
            layoutInfoError.setVisibility(View.VISIBLE);
            textMsgError.setText("无班级信息");
        }else{
            layoutInfoError.setVisibility(View.GONE);
        }
    }

    private boolean isViewAlive = true;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewAlive = false;
        ButterKnife.reset(this);
    }

    public void requestMultiyClassRoom() {
        User user = UserDataManager.getInstance().getUser();
        // The current user's account id is the only query parameter.
        String url = Macro.multyClassInfoUrl + "?account_id=" + user.getAccount_id();
        MyAsyncHttpClient.get(getActivity(), url, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Responses that arrive after the view is destroyed are dropped. Otherwise the
                // response is parsed into UserDataManager and classs is reread from it before
                // setView.
                if (isViewAlive) {
                    UserDataManager.getInstance().parseMulityClassInfosJsonObject(response);
                    UserDataManager userManager = UserDataManager.getInstance();
                    classs = userManager.getClasss();
                    setView();

                }
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                if (isViewAlive) {
                    // Shows a short toast saying the class list could not be fetched, but only
                    // while the view still exists.
                    Toast.makeText(getActivity(),"班级列表获取失败",Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onStart() {
                super.onStart();
                // The progress overlay appears when the request starts and is hidden again in
                // onEnd.
                layoutProgress.setVisibility(View.VISIBLE);
            }
            @Override
            public void onEnd() {
                super.onEnd();
                if (isViewAlive)
                    layoutProgress.setVisibility(View.GONE);
            }
        });
    }
}
