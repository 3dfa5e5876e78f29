/*
 * Shows three pages of IntegralRulesFragment in a ViewPager below a header with a fixed title; the
 * user switches pages by swiping or through a row of three radio buttons. The radio listener moves
 * the pager, and the pager's page-selected listener checks the matching button, so both stay in
 * step. Each path also calls setViewInit to color the indicator for the current page. onCreate
 * must bind the views before initView and setListen use them.
 */
package com.norvonix.parent.integral;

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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;

import java.util.ArrayList;

public class IntegralRules extends FragmentActivity {

    @InjectView(R.id.rb0)
    RadioButton rb0;
    @InjectView(R.id.rb1)
    RadioButton rb1;
    @InjectView(R.id.rb2)
    RadioButton rb2;
    @InjectView(R.id.rg)
    RadioGroup rg;
    @InjectView(R.id.view0)
    View view0;
    @InjectView(R.id.view1)
    View view1;
    @InjectView(R.id.view2)
    View view2;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    /**
     * The adapter reads fragments on every call, so the list must be filled before the pager asks
     * for pages.
     */
    private MyAdapter adapter;
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rules);
        // Must follow setContentView so the annotated fields can be found in the content just set.
        ButterKnife.inject(this);
        initView();
        setListen();
    }

    private void setListen() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Button IDs map to page indices 0 to 2; any other ID is ignored.
                switch (checkedId) {
                    case R.id.rb0:
                        viewpager.setCurrentItem(0);
                        setViewInit(0);
                        break;
                    case R.id.rb1:
                        viewpager.setCurrentItem(1);
                        setViewInit(1);
                        break;
                    case R.id.rb2:
                        viewpager.setCurrentItem(2);
                        setViewInit(2);
                        break;
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here also fires the radio listener, which requests the page
                // that is already current and recolors the same indicator.
                setViewInit(position);
                switch (position) {
                    case 0:
                        rb0.setChecked(true);
                        break;
                    case 1:
                        rb1.setChecked(true);
                        break;
                    case 2:
                        rb2.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        publicHeadTitle.setText("积分明细");
        // publicHeadIn is set to GONE, so it takes no space in the header; the back image simply
        // closes the screen.
        publicHeadIn.setVisibility(View.GONE);
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragments = new ArrayList<>();
        // The adapter is built before the list is filled. This works because getItem and getCount
        // read fragments only when called, and setAdapter comes after all three are added.
        adapter = new MyAdapter(getSupportFragmentManager());
        IntegralRulesFragment fragment0 = new IntegralRulesFragment();
        // Each fragment receives, through setTAG, the same number as the position it is added at.
        fragment0.setTAG(0);
        IntegralRulesFragment fragment1 = new IntegralRulesFragment();
        fragment1.setTAG(1);
        IntegralRulesFragment fragment2 = new IntegralRulesFragment();
        fragment2.setTAG(2);
        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        viewpager.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of any page alive, which with three pages keeps all
        // of them attached.
        viewpager.setOffscreenPageLimit(2);
    }

    /**
     * Colors the indicator at index i with titleblue and the other two with line; a value outside
     * 0 to 2 changes nothing.
     */
    public void setViewInit(int i) {
        if (i == 0) {
            view0.setBackgroundResource(R.color.titleblue);
            view1.setBackgroundResource(R.color.line);
            view2.setBackgroundResource(R.color.line);
        } else if (i == 1) {
            view1.setBackgroundResource(R.color.titleblue);
            view0.setBackgroundResource(R.color.line);
            view2.setBackgroundResource(R.color.line);
        } else if (i == 2) {
            view2.setBackgroundResource(R.color.titleblue);
            view0.setBackgroundResource(R.color.line);
            view1.setBackgroundResource(R.color.line);
        }
    }

    /**
     * Declared as an inner class so it can read the activity's fragments list. A
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem is
     * called for a position only when no fragment exists there for it yet.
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
        public int getCount() {
            return fragments.size();
        }
    }
}
