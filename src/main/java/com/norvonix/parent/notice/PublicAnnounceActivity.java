/*
 * Lets the user pick announcement recipients across tabs: classes, students, and teachers when the
 * app type is 1. The tabs sit in a ViewPager that is kept in step with a RadioGroup, and the
 * choice is returned to the caller. Confirm reads the selection of the tab in index and collects
 * names and ids. If nothing is chosen it shows a tip; otherwise it sets a RESULT_OK Intent with
 * names, ids and an announcetype code and finishes. Back is ignored for the first two seconds
 * after creation.
 */
package com.norvonix.parent.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.Studentsimpleinfo;
import com.norvonix.parent.model.TeacherItem;

import java.util.ArrayList;

public class PublicAnnounceActivity extends FragmentActivity implements View.OnClickListener {
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.rb0)
    RadioButton rb0;
    @InjectView(R.id.rb1)
    RadioButton rb1;
    @InjectView(R.id.rb2)
    RadioButton rb2;
    @InjectView(R.id.view0)
    View view0;
    @InjectView(R.id.view1)
    View view1;
    @InjectView(R.id.view2)
    View view2;
    @InjectView(R.id.linearlayout_view)
    LinearLayout linearlayoutView;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.radio_group)
    RadioGroup radioGroup;
    private ArrayList<Fragment> fragments;
    private MyAdapter adapter;
    private ArrayList<String> names;
    private ArrayList<Long> ids;
    /**
     * Set to true by a delayed task two seconds after onCreate; both the header back button and
     * onBackPressed check it.
     */
    private boolean canGoBack = false;
    /**
     * The tab the confirm button acts on. Only setCurrentItem writes it, so it stays 0 until a
     * page or radio change.
     */
    private int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.inject(this);
        // The Handler is created on the main thread, so the flag is flipped there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canGoBack = true;
            }
        }, 2000);
        setView();
        initDate();
        setLinten();
    }

    private void initDate() {
    }

    private void setLinten() {
        publicHeadBack.setOnClickListener(this);
        publicHeadIn.setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates index and the indicators, then ticks the matching radio button. That
                // tick fires onCheckedChanged, which asks for the same page again.
                setCurrentItem(position);
                if (position == 0)
                    rb0.setChecked(true);
                else if (position == 1)
                    rb1.setChecked(true);
                else if (position == 2)
                    rb2.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other id falls through and leaves the page unchanged.
                switch (checkedId) {
                    case R.id.rb0:
                        setCurrentItem(0);
                        break;
                    case R.id.rb1:
                        setCurrentItem(1);
                        break;
                    case R.id.rb2:
                        setCurrentItem(2);
                        break;
                }
            }
        });
    }

    private void setView() {
        publicHeadIn.setText("确定");
        fragments = new ArrayList<Fragment>();
        fragments.add(new AllOrClassFragment());
        fragments.add(new NoticeStudentFragment());
        //老师
        if (UserDataManager.getInstance().getAppType()==1) {
            fragments.add(new NoticeTeaherFrgament());
        } else {
            rb2.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        adapter = new MyAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // Keeps every other page alive, so each fragment keeps its selection while the user
        // switches tabs; three pages give a limit of 2.
        viewpager.setOffscreenPageLimit(fragments.size() - 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                if (canGoBack)
                    finish();
                break;
            case R.id.public_head_in:
                submit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBack)
            super.onBackPressed();
    }

    private void submit() {
        names = new ArrayList<String>();
        ids = new ArrayList<Long>();
        // An index of 0 to 2 picks which fragment's selection is read; any other value submits
        // nothing.
        switch (index) {
            case 0:
                submitAllOrClassFragment();
                break;
            case 1:
                submitNoticeStudentFragment();
                break;
            case 2:
                submitNoticeTeaherFrgament();
                break;
        }
    }

    private void submitNoticeTeaherFrgament() {
        // Position 2 exists only when setView added the teacher fragment.
        NoticeTeaherFrgament fragment = (NoticeTeaherFrgament) fragments.get(2);
        // the teacher list may not be loaded yet
        if (fragment.getAdapter() != null) {
            ArrayList<TeacherItem> checd = fragment.getAdapter().getChecd();
            for (TeacherItem item :
                    checd) {
                names.add(item.teacher_name);
                ids.add(item.teacher_id);
            }
        }
        forResult();
    }

    private void submitNoticeStudentFragment() {
        NoticeStudentFragment fragment = (NoticeStudentFragment) fragments.get(1);
        ArrayList<Studentsimpleinfo> checked = fragment.getAdapter().getChecked();
        for (Studentsimpleinfo item : checked
                ) {
            names.add(item.student_name);
            ids.add(Long.valueOf(item.student_id));
        }
        forResult();
    }

    private void submitAllOrClassFragment() {
        Fragment fragment = fragments.get(0);
        ArrayList<ClassItem> items = ((AllOrClassFragment) fragment).getAdapter().getChelist();
        for (ClassItem item :
                items) {
            names.add(item.class_name);
            ids.add(Long.valueOf(item.class_id));
        }
        forResult();
    }

    private void forResult() {
        // An empty selection shows the tip for the current tab and leaves the screen open.
        if (ids.size() == 0) {
            String tip = "";
            if (index == 0)
                tip = "请至少选择一个班级";
            else if (index == 1)
                tip = "请至少选择一个学生";
            else if (index == 2)
                tip = "请至少选择一个老师";
            T.showShort(this, tip);
        } else {
            // Codes: 1 when the all-classes box is ticked and the app type is 1, otherwise 2 for
            // classes; 4 for students; 5 for teachers.
            int announcetype = -1;
            if (index == 0) {
                AllOrClassFragment fragment = (AllOrClassFragment) fragments.get(0);
                if (fragment.getAllClassAnnounceCb().isChecked() && UserDataManager.getInstance().getAppType()==1)
                    announcetype = 1;
                else
                    announcetype = 2;

            } else if (index == 1)
                announcetype = 4;
            else if (index == 2)
                announcetype = 5;
            if (announcetype != -1) {
                Intent intent = new Intent();
                // names is an ArrayList<String> and ids an ArrayList<Long>; both are Serializable,
                // so they go in as serializable extras.
                intent.putExtra("names", names);
                intent.putExtra("ids", ids);
                intent.putExtra("announcetype", announcetype);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }


    /**
     * Serves pages straight from fragments, so the page count follows that list's size as set up
     * in setView.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager can return a fragment it restored instead of the one in the
            // list. The list is updated to that instance so the submit methods read the fragment
            // actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * index is stored before the range check, and submit ignores values outside 0 to 2. The chosen
     * tab's indicator turns white and the other two get main_status.
     */
    public void setCurrentItem(int dex) {
        index = dex;
        if (dex < 0 || dex > 2)
            return;
        viewpager.setCurrentItem(dex);
        switch (dex) {
            case 0:
                view0.setBackgroundResource(R.color.white);
                view1.setBackgroundResource(R.color.main_status);
                view2.setBackgroundResource(R.color.main_status);
                break;
            case 1:
                view1.setBackgroundResource(R.color.white);
                view2.setBackgroundResource(R.color.main_status);
                view0.setBackgroundResource(R.color.main_status);
                break;
            case 2:
                view0.setBackgroundResource(R.color.main_status);
                view1.setBackgroundResource(R.color.main_status);
                view2.setBackgroundResource(R.color.white);
                break;
        }
    }
}
