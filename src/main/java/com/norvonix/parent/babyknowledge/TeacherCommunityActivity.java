/*
 * Shows the knowledge screen: a header with a fixed title, a back button that finishes the
 * activity and no right-hand text, over a TcFragment that fills the content area.
 */
package com.norvonix.parent.babyknowledge;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;

public class TeacherCommunityActivity extends BasicAppCompatActivity {
    private ImageView mBtnBack;
    private TextView head_title = null;
    private TextView head_in = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_community);
        head_in = (TextView) findViewById(R.id.public_head_in);
        head_in.setVisibility(View.GONE);
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_title=(TextView)findViewById(R.id.public_head_title);
        head_title.setText("育儿知识");
        showTabContent();
    }

    private void showTabContent() {
        TcFragment fg = new TcFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace drops any fragment already in the container before it adds the new TcFragment.
        ft.replace(R.id.tabcontent_teacher_community, fg, "");
        // commitAllowingStateLoss does not throw if the activity state has already been saved,
        // though the transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
