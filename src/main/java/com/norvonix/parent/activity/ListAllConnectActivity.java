/*
 * Hosts a two-page ViewPager whose tabs are a pair of radio buttons, and keeps the checked button
 * and the shown page in step both ways. onCreate sets the layout, binds the views, builds the page
 * list and adapter, and then installs the listeners. A checked button moves the pager, a selected
 * page checks its button, and the back image closes the activity.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;

import java.util.ArrayList;

public class ListAllConnectActivity extends FragmentActivity {

    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.radioParent)
    RadioButton radioParent;
    @InjectView(R.id.radioSchool)
    RadioButton radioSchool;
    @InjectView(R.id.radioConnectGroup)
    RadioGroup radioConnectGroup;
    @InjectView(R.id.baby_show_layout1)
    RelativeLayout babyShowLayout1;
    @InjectView(R.id.layout_head1)
    RelativeLayout layoutHead1;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Page order is fixed by setView: index 0 is ListAllTeacherFragmet and index 1 is
     * ListAllParentFragment; both listeners map buttons to these indexes.
     */
    ArrayList<Fragment> fragments;
    Myadapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_connect);
        // Must come after setContentView so the ids resolve in the inflated layout, and before
        // setView and setLinten, which use the injected fields.
        ButterKnife.inject(this);
        setView();
        setLinten();
    }

    private void setLinten() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        radioConnectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Only the two known button ids move the pager; any other id leaves the current
                // page as it is.
                switch (i) {
                    case R.id.radioParent:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.radioSchool:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only positions 0 and 1 exist. Checking the button fires onCheckedChanged, which
                // asks the pager for the page that is already selected, so the two listeners
                // settle on the same index.
                switch (i) {
                    case 0:
                        radioConnectGroup.check(R.id.radioParent);
                        break;
                    case 1:
                        radioConnectGroup.check(R.id.radioSchool);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setView() {
        fragments = new ArrayList<>();
        fragments.add(new ListAllTeacherFragmet());
        fragments.add(new ListAllParentFragment());
        adapter = new Myadapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
    }

    /**
     * Serves pages straight from the activity's fragments list, so getCount is 2 and positions 0
     * and 1 follow that list's order.
     */
    class Myadapter extends FragmentPagerAdapter {

        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Returns the same fragment instance that was added in setView rather than building a
            // new one per call.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
