package com.norvonix.parent.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Lists the user's classes. Tapping one makes it the current class, loads its students, then opens
 * MainManaClassSpaceActivity.
 */
public class MainManaClassSpaceFragment extends Fragment {

    @InjectView(R.id.public_title_left)
    TextView publicTitleLeft;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_title_right)
    TextView publicTitleRight;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.class_space_grudview)
    GridView classSpaceGrudview;

    private View view;
    private MyAdapter adapter;
    private ArrayList<ClassItem> classs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_mana_class_space, container, false);
        ButterKnife.inject(this, view);
        initView();
        return view;
    }

    /**
     * The progress view shown in onStart is hidden on failure here, or by onResume after the new
     * screen is left.
     */
    private void getClassStudentInfo(long class_id) {
        // 获取班级学生信息
        MyAsyncHttpClient.get(getActivity(), Macro.classStudentsUrl + "?class_id=" + class_id,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        // Cleared first so the parsed students replace the previous class's list
                        // rather than append to it.
                        UserDataManager.getInstance().getStudentListData().getDataList().clear();
                        UserDataManager.getInstance().getStudentListData().parseStudentListData(response);
                        // Sorted before the new screen opens, so it sees the list already ordered.
                        Collections.sort(UserDataManager.getInstance().getStudentListData().getDataList());
                        startActivity(new Intent(getActivity(), MainManaClassSpaceActivity.class));
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if (layoutProgress != null) {
                            layoutProgress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "获取班级学生信息失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        layoutProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the spinner that stayed visible while MainManaClassSpaceActivity was open.
        layoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    private void initView() {
        publicHeadTitle.setText("选择班级");
        publicTitleRight.setVisibility(View.GONE);
        // Color 0 is fully transparent, so a pressed cell shows no selector highlight.
        classSpaceGrudview.setSelector(new ColorDrawable(0));
        if (adapter == null) {
            adapter = new MyAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        classSpaceGrudview.setAdapter(adapter);

    }

    static class ViewHolder {
        @InjectView(R.id.item_mana_class_iv)
        ImageView itemManaClassIv;
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.class_item)
        CardView class_item;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            // Points the fragment's list at the list held by UserDataManager, so the grid shows
            // exactly that list.
            classs = UserDataManager.getInstance().getClasss();
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return classs.size();
        }

        @Override
        public ClassItem getItem(int i) {
            return classs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_main_mana_class_space, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Set again on every bind, because a recycled cell would otherwise keep the listener
            // for an earlier position.
            holder.class_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassItem item = classs.get(i);
                    // Must be set before the request, since MainManaClassSpaceActivity reads the
                    // current class for its title and ids.
                    UserDataManager.getInstance().setClassiterm(item); // 更新班级信息
                    getClassStudentInfo(item.class_id);
                }
            });
            GlideUtil.showImage(getActivity(), classs.get(i).main_teacher_icon, holder.itemManaClassIv);
            holder.tvName.setText(classs.get(i).class_name);
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone while the fragment lives on.
        ButterKnife.reset(this);
    }
}
