/*
 * Pop-up style screen that lets the user pick one enroll-list filter and hands the choice back to
 * whichever activity started it for a result. onCreate sets the layout and then binds the views,
 * which wires every click to onViewClicked. A tap on a filter label puts an int under
 * EnrollListActivity.RESULTKEY, returns RESULT_OK and closes. The int is -1 for "all" and 0 to 6
 * for the specific states. A tap on the surrounding container closes the screen without setting a
 * result.
 */
package com.norvonix.parent.list_enroll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;

/**
 * Has no other logic; the screen exists only while a choice is made and finishes on the first
 * handled tap.
 */
public class PopwindowEnrollListActivity extends BasicActivity {
    /**
     * The bound fields are not read anywhere in this class; they are filled by the generated
     * injector and only need to match the layout ids.
     */
    @InjectView(R.id.rl_all)
    RelativeLayout rlAll;
    @InjectView(R.id.tv_all)
    TextView tvAll;
    @InjectView(R.id.tv_no_contact)
    TextView tvNoContact;
    @InjectView(R.id.tv_contacted)
    TextView tvContacted;
    @InjectView(R.id.tv_make_an_appointment_to_visit)
    TextView tvMakeAnAppointmentToVisit;
    @InjectView(R.id.tv_visited)
    TextView tvVisited;
    @InjectView(R.id.tv_in_school)
    TextView tvInSchool;
    @InjectView(R.id.tv_lost)
    TextView tvLost;
    @InjectView(R.id.tv_other)
    TextView tvOther;


    /**
     * setContentView must come before ButterKnife.inject, or the lookups by id find nothing and
     * the required-view check fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popwindow_enroll_list_activity);
        ButterKnife.inject(this);
    }

    /**
     * One handler for all nine ids, chosen by view.getId; an id not listed in the switch creates
     * an Intent and does nothing else.
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.tv_no_contact, R.id.tv_contacted, R.id.tv_make_an_appointment_to_visit, R.id.tv_visited, R.id.tv_in_school, R.id.tv_lost, R.id.tv_other, R.id.tv_all, R.id.rl_all})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Finishing without setResult leaves the default RESULT_CANCELED with no data, so a
            // tap outside the options counts as dismissal, not as a filter choice.
            case R.id.rl_all:
                finish();
                break;
            case R.id.tv_all:
                // -1 stands for "all" and sits outside the 0 to 6 range used by the other options,
                // so a receiver can tell it apart from a single state.
                intent.putExtra(EnrollListActivity.RESULTKEY, -1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // The options map in layout order: no contact 0, contacted 1, appointment 2, visited
            // 3, in school 4, lost 5, other 6.
            case R.id.tv_no_contact://0
                intent.putExtra(EnrollListActivity.RESULTKEY, 0);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_contacted://1
                intent.putExtra(EnrollListActivity.RESULTKEY, 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_make_an_appointment_to_visit://2
                intent.putExtra(EnrollListActivity.RESULTKEY, 2);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_visited://3
                intent.putExtra(EnrollListActivity.RESULTKEY, 3);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_in_school://4
                intent.putExtra(EnrollListActivity.RESULTKEY, 4);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_lost://5
                intent.putExtra(EnrollListActivity.RESULTKEY, 5);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_other://6
                intent.putExtra(EnrollListActivity.RESULTKEY, 6);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
