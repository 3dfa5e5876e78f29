/*
 * Shows a circular menu of features for the current student and, on a tap, opens the matching
 * screen and closes itself. onCreate inflates the layout, binds the views and registers this
 * activity as the CircleLayout's item listener, and onItemClick then switches on the tapped view's
 * id. Comments, growth and album are gated by isVipNotice, which sends non-VIP users to a
 * confirmation screen instead. Absence, teacher comments and manager mailbox open directly. A
 * touch that no child view takes closes the menu.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.absence.ui.NewAbsenceActivity;
import com.norvonix.parent.comment_student.NewPointActivity;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.grow_student.NewHealthActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.quavifen.circlemenu.view.CircleLayout;

public class ActivityStuMeSubmenuActivity extends BasicAppCompatActivity implements CircleLayout.OnItemClickListener {


    @InjectView(R.id.layout_baby_album)
    RelativeLayout layoutBabyAlbum;
    @InjectView(R.id.circle_layout)
    CircleLayout circleLayout;
    @InjectView(R.id.selected_textView)
    TextView selectedTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_stu_submenu_me);
        // Must follow setContentView, because the annotated views are looked up in the inflated
        // layout; circleLayout is null until this runs.
        ButterKnife.inject(this);
        // From here on, taps on circle items arrive in onItemClick below.
        circleLayout.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view) {
        // Ids not listed here fall through and leave the menu open.
        switch (view.getId()) {
            case R.id.layout_baby_comments:
                Intent intent = new Intent();
                // On false, isVipNotice has already started the confirmation screen and finished
                // this activity, so nothing more is done here.
                if (isVipNotice()){
                    intent.setClass(ActivityStuMeSubmenuActivity.this, NewPointActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.layout_baby_growth:
                Intent intent1 = new Intent();
                if (isVipNotice()){
                    intent1.setClass(ActivityStuMeSubmenuActivity.this, NewHealthActivity.class);
                    // The current student from UserDataManager is passed to the growth screen
                    // under the key "item".
                    StudentItem student = UserDataManager.getInstance().getStudentiterm();
                    intent1.putExtra("item", student);
                    startActivity(intent1);
                    finish();
                }
                break;
            case R.id.layout_baby_absence:
                Intent intent2 = new Intent();
                intent2.setClass(ActivityStuMeSubmenuActivity.this, NewAbsenceActivity.class);
                startActivity(intent2);
                finish();

                break;
            case R.id.layout_baby_album:
                Intent intent3 = new Intent();
                if (isVipNotice()){

                    // RecordActivity receives type and businesstype 8, role 3, and the current
                    // student's id as businessid.
                    intent3.putExtra("type", 8);
                    intent3.putExtra("role", 3);
                    intent3.putExtra("businessid", UserDataManager.getInstance().getStudentiterm().student_id);
                    intent3.putExtra("businesstype", 8);
                    intent3.setClass(ActivityStuMeSubmenuActivity.this, RecordActivity.class);
                    startActivityForResult(intent3, 10010);
                    // Every branch that opens a screen also finishes this one, so the menu never
                    // stays on the back stack behind it.
                    finish();

                }
                break;
            case R.id.layout_tea_comments:
                Intent intent4 = new Intent();
                intent4.setClass(ActivityStuMeSubmenuActivity.this, NewTeacherPoint.class);
                startActivity(intent4);
                finish();
                break;
            case R.id.layout_mana_mailbox:
                Intent intent5 = new Intent();
                intent5.setClass(ActivityStuMeSubmenuActivity.this, NewManagerFeed.class);
                startActivity(intent5);
                finish();
                break;
        }
    }

    /**
     * Returns true for VIP users. Otherwise it starts ActivityPubConfirmActivity, finishes this
     * activity and returns false, so callers only proceed on true.
     */
    private boolean isVipNotice() {
        boolean flag = true;
        if (!AppRightUtil.isVip()) {
            flag = false;
            Intent intent = new Intent();
            intent.setClass(ActivityStuMeSubmenuActivity.this, ActivityPubConfirmActivity.class);
            startActivity(intent);
            finish();
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
