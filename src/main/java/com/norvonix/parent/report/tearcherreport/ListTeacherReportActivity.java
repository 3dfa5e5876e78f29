/*
 * Fetches a per-category report for the current user's school and draws it as a pie chart, one
 * slice per returned entry. onCreate sets up the shared renderer and requests report type 1. Each
 * radio button change clears the parsed list and the slices, then requests the type stored in that
 * button's tag. On success the response is parsed into reportTeacherData, initPieChart appends a
 * slice and a coloured renderer for each entry, and onResume builds the chart view once from
 * mSeries and mRenderer or else repaints it. Slices are only ever appended, so each request must
 * be preceded by clearing both the parsed list and the series.
 */
package com.norvonix.parent.report.tearcherreport;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONObject;

public class ListTeacherReportActivity extends BasicAppCompatActivity {

	
	/**
	 * Slice colours cycle through these seven entries by slice position, so the eighth slice
	 * reuses the first colour.
	 */
	private static int[] COLORS = new int[] {
        Color.rgb(255, 154, 30), Color.rgb(255, 48, 40),
        Color.rgb(0, 152, 206),  Color.rgb(152, 206, 30),
        Color.rgb(128, 128, 128),Color.rgb(255, 51, 102),
        Color.rgb(245, 0, 61)
    };
	
	private GraphicalView mChartView;
	private ReportTeacherData reportTeacherData = new ReportTeacherData();
	private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();
    int type;
    private ImageView mBtnBack;
    private RelativeLayout layoutProgress = null;
	
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Restoring runs after onCreate but before onResume builds the chart view, so the chart is
        // bound to these restored objects and their saved renderer settings, not to the ones
        // configured in onCreate.
        mSeries = (CategorySeries) savedState.getSerializable("current_series");
        mRenderer = (DefaultRenderer) savedState.getSerializable("current_renderer");
        // onCreate has already requested the report again, and its slices are appended on arrival.
        mSeries.clear();
        // Clearing the renderers keeps one renderer per slice once the reloaded entries are
        // appended again.
        mRenderer.removeAllRenderers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("current_series", mSeries);
        outState.putSerializable("current_renderer", mRenderer);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_chart);

        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(180);
        mRenderer.setDisplayValues(true);
        initView();
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        dismissObtaining();
        
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioAbsenceGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button's tag must hold an integer string, or Integer.valueOf throws.
				int rid = group.getCheckedRadioButtonId();
				
				RadioButton rb = (RadioButton)findViewById(rid);
				type = Integer.valueOf(rb.getTag().toString());
				showObtaining();
				// Both the parsed list and the slices are cleared because the coming response is
				// appended to them.
				reportTeacherData.clearTeachers();
				mSeries.clear();
				getTeachersReport(type);
					
			}
		});
        showObtaining();
        reportTeacherData.clearTeachers();
        // The first request always asks for type 1, whichever button the layout has checked.
        getTeachersReport(1);
	}

	private void initView(){
		   super.initLayout(false, "职工统计", true, false, "发布通知");
			mBtnBack = (ImageView) findViewById(R.id.public_head_back);
			
				mBtnBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
						
					}
				});
	}
	private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}
	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
	}
	public void initPieChart(){
		ArrayList<ReportTeacher> teacherList= reportTeacherData.getAllTeachers();
		for (ReportTeacher reportTeacher : teacherList) {
			// value is parsed as a double, so an empty or non-numeric value throws
			// NumberFormatException.
			mSeries.add(reportTeacher.name, Double.valueOf(reportTeacher.value).doubleValue());
	        SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
	        // The colour follows the new slice's position: the ninth slice gives count 9, index 8
	        // % 7 = 1, which is the second colour.
	        renderer.setColor(COLORS[ (mSeries.getItemCount() - 1) % COLORS.length]);
	        mRenderer.addSeriesRenderer(renderer);
	        // These sizes overwrite the size 22 values set when onResume first built the chart
	        // view.
	        mRenderer.setLabelsTextSize(30);
	        mRenderer.setLegendTextSize(30);
	        mRenderer.setLegendHeight(100);
	        mChartView.repaint();
		}
		// Calling onResume here builds the chart view if it does not exist yet, and otherwise
		// repaints it with the new slices.
		onResume();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The view is created once per activity instance and keeps references to mSeries and
		// mRenderer, so later changes to them appear through repaint.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
            mRenderer.setClickEnabled(true);
            mRenderer.setChartTitleTextSize(24);
            mRenderer.setLabelsColor(Color.rgb(0, 0, 0));
            mRenderer.setLabelsTextSize(22);
            mRenderer.setLegendTextSize(22);
            mChartView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    // A click that misses every slice yields null and leaves highlighting
                    // unchanged; otherwise only the tapped slice is highlighted.
                    if (seriesSelection != null) {
                            for (int i = 0; i < mSeries.getItemCount(); i++) {
                                    mRenderer.getSeriesRendererAt(i).setHighlighted(
                                                    i == seriesSelection.getPointIndex());
                            }
                            mChartView.repaint();
                    }
                }
            });
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mChartView.repaint();
        }
	}
	public void getTeachersReport( int type) {
		
		// A school must be set in UserDataManager before this screen opens.
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();
		String[] replykey = { "school_id","type"};
		Object[] replyvalue = {  schoolid,type};
		String  absenceparams = Util.buildGetParams(2,
				replykey, replyvalue);
		MyAsyncHttpClient.get(this, Macro.getTeachersReport
				+ absenceparams, new MyJsonResponse() {
			
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				// The parse result is ignored: a non-success code adds nothing, and the chart is
				// redrawn with whatever slices remain.
				reportTeacherData.pareseGetTeachersReport(response);
				initPieChart();
				dismissObtaining();
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(ListTeacherReportActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				dismissObtaining();
			}
			
		});
	
		
	}

}
