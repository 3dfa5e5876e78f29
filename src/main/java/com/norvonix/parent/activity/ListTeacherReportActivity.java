/*
 * Draws a pie chart of staff statistics for a category chosen with a radio group, starting with
 * category 1. A request clears the teachers held by the report manager, asks ManagerBusiness for
 * the chosen type and gets the reply in EventHandler. EventHandler parses it into that manager,
 * and initPieChart rebuilds one slice and one colored renderer per teacher. The chart view is
 * built once, in onResume, from the shared mSeries and mRenderer objects. Later changes to those
 * objects only need a repaint. Both objects are saved into the instance state so that a recreated
 * activity keeps the same chart data.
 */
package com.norvonix.parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.business.ManagerBusiness;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportTeacher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONObject;

public class ListTeacherReportActivity extends BasicActivity {

	private ImageView mBtnBack;
	/**
	 * Handed to ChartFactory, so the chart draws straight from this series; clearing or filling it
	 * and then repainting changes what is shown.
	 */
	private CategorySeries mSeries = new CategorySeries("");
	/**
	 * Holds one SimpleSeriesRenderer per slice, in the same order as the series items, plus the
	 * chart-wide text and click settings.
	 */
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;
	private EventHandler handler = null;
	private RelativeLayout layoutProgress = null ;
	/**
	 * Palette for the slices; slice i gets COLORS[i % 7], so an eighth slice reuses the first
	 * color.
	 */
	private static int[] COLORS = new int[] {
		Color.rgb(0xff, 0x9a, 0x1e),Color.rgb(0xff,0x30,0x28),
		Color.rgb(0x00,0x98,0xce),Color.rgb(0x98,0xce,0x1e),
		Color.rgb(128, 128, 128),Color.rgb(0xff, 0x33, 0x66),Color.rgb(0xF5, 0, 0x3d)};
	
	/**
	 * Category sent with each request, taken from the checked radio button's tag; the first load
	 * uses 1 without reading it.
	 */
	int type ;
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// onRestoreInstanceState runs after onCreate and before onResume, so the chart created in
		// onResume uses these restored objects.
		mSeries = (CategorySeries) savedState.getSerializable("current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("current_renderer");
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

		// These settings go on the shared renderer before the chart view exists, so the view picks
		// them up when onResume creates it.
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(180);
		mRenderer.setDisplayValues(true);


		initView();
		
		handler = new EventHandler(this);
		
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		dismissObtaining();
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioAbsenceGroup);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tag must hold an integer string; Integer.valueOf throws
				// NumberFormatException otherwise.
				int index = group.getCheckedRadioButtonId();  
		        RadioButton radioButton = (RadioButton) findViewById(index);  
		        type = Integer.valueOf(radioButton.getTag().toString());
		        showObtaining();
		        UserDataManager.getInstance().getReportManager().clearTeachers();
		        // The series is emptied at once, so the old slices disappear at the next repaint
		        // while the new data is loading.
		        mSeries.clear();
		        ManagerBusiness.getInstance().getTeachersReport(handler, type);
			}
		});
		
		showObtaining();
		UserDataManager.getInstance().getReportManager().clearTeachers();
        // Initial load for category 1, issued after the handler and the progress layout exist.
        ManagerBusiness.getInstance().getTeachersReport(handler,1);
	}

	private void initView() {
		super.initLayout(false, "职工统计", true, false, "发布通知");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListTeacherReportActivity.this.finish();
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
		// Rebuilds the chart from scratch: series and renderers are emptied first, so that slice i
		// and renderer i stay paired.
		ArrayList<ReportTeacher> arrayList = UserDataManager.getInstance().getReportManager().getAllTeachers();
		mSeries.clear();
		mRenderer.removeAllRenderers();

		for (ReportTeacher reportTeacher : arrayList) {
			mSeries.add(reportTeacher.name, Double.valueOf(reportTeacher.value));
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			// The color index is the new item's position, for example the third teacher gives
			// count 3, index 2, and so the third color.
			renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
			mRenderer.addSeriesRenderer(renderer);
			mRenderer.setLabelsTextSize(30);
			mRenderer.setLegendTextSize(30);
			mRenderer.setLegendHeight(100);
			mChartView.repaint();
		}
		
		// onResume is called directly so that the chart view is created if it does not exist yet,
		// or repainted if it does.
		onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is built only on the first resume; every later resume or data load only
		// repaints it.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setChartTitleTextSize(24);


			mRenderer.setLabelsColor(Color.rgb(0,0,0));
			mRenderer.setLabelsTextSize(22);
			mRenderer.setLegendTextSize(22);
			mChartView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns the touched slice or null; on a hit only the renderer whose index
					// equals the point index is highlighted.
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						for (int i = 0; i < mSeries.getItemCount(); i++) {
							mRenderer.getSeriesRendererAt(i).setHighlighted(i == seriesSelection.getPointIndex());
						}
						mChartView.repaint();
					}
				}
			});
			// The chart fills the R.id.chart container, and it is added only once because this
			// branch runs only while mChartView is null.
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}else{
			mChartView.repaint();
		}
	}
	
	private class EventHandler extends Handler {
		private final WeakReference<ListTeacherReportActivity> mActivity;
		
		public EventHandler(ListTeacherReportActivity activity){
			mActivity = new WeakReference<ListTeacherReportActivity>(activity);
		}
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			ListTeacherReportActivity activity = mActivity.get();
			if(activity!=null){
				switch(msg.what){
				case 272://成功
					JSONObject jsonObject = (JSONObject)msg.obj;
					// Only a reply whose arg1 is 5001 is parsed and drawn; the overlay is hidden
					// after any message.
					if(msg.arg1==5001){//职工统计
						ManagerBusiness.getInstance().pareseGetTeachersReport(jsonObject);
						initPieChart();
					}
					break;
				case 259:// 失败
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				}
				activity.dismissObtaining();
			}
		}
	}
}
