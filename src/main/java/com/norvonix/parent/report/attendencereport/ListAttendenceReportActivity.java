/*
 * Shows each class's attendance rate for one month as a horizontal bar chart. onCreate requests
 * the current month, and picking another month in the calendar screen clears the data and requests
 * that month. A successful response is parsed into ReportAttendenceData. initPieChart then turns
 * the rates into one bar series labelled with class names and swaps the new chart view into the
 * layout. buildBarRenderer, setChartSettings and buildBarDataset are helpers that initPieChart
 * calls to build the renderer and the dataset.
 */
package com.norvonix.parent.report.attendencereport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.SelectCalendar;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONObject;

public class ListAttendenceReportActivity extends BasicAppCompatActivity {
	private LinearLayout layout;
	private GraphicalView mChartView;
	private ReportAttendenceData reportAttendenceData =new ReportAttendenceData();
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private RelativeLayout layoutProgress = null;
	private ImageView mBtnBack;
	private TextView publish;
	/**
	 * Incremented by each request. A success callback whose captured number no longer matches this
	 * value returns without parsing.
	 */
	private int reportRequest;
	SelectCalendar calendar;

	int type;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_chart);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(180);
		mRenderer.setDisplayValues(true);
		initView();
		layout = (LinearLayout) findViewById(R.id.chart);
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		// layoutProgress is assigned on the line above, so the progress view can be shown here.
		showObtaining();
		reportAttendenceData.clearAttendences();
		getAttendenceReport(Util.getCurrentMonth());
	}

	private void initView() {
		super.initLayout(false, "本月出勤统计", true, true, "历史统计");
		mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		publish = (TextView) findViewById(R.id.public_head_in);
		publish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ListAttendenceReportActivity.this, SelectCalendar.class);
						startActivityForResult(intent, 0);
					}
		});
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	/**
	 * Builds a horizontal bar chart with one series and one bar per class in list order. The y
	 * axis is fixed from 0 to 100 percent, and each bar is labelled with its class name.
	 */
	public void initPieChart() {
		ArrayList<ReportAttendence> attendences=reportAttendenceData.getAllAttendences();
		// Holds one value per row in list order, so bar i belongs to attendences.get(i).
		double[] attendenceValue = new double[attendences.size()];
		if(attendences!=null){
			for (int i = 0; i < attendences.size(); i++) {
				// Each rate string is parsed with Double.valueOf. A missing or empty rate is
				// charted as 0, and a non-numeric rate throws NumberFormatException.
				String rate = attendences.get(i).attendance_rate;
				attendenceValue[i]=(rate == null || rate.length() == 0) ? 0 : Double.valueOf(rate);
			}
		}
		
		String[]titles = new String[] { "出勤率" }; 
		List<double[]> values = new ArrayList<double[]>();
		values.add(attendenceValue);
		int[] colors = new int[] { Color.rgb(92,146,198)};//修改直方图的颜色
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);//改变柱状图为水平显示
		renderer.setBackgroundColor(Color.rgb(243,243,243));				
		renderer.setMarginsColor(Color.rgb(243,243,243));
		// Sets the x range to 0 to 10 and the y range to 0 to 100. For example, a rate of "87.5"
		// draws a bar reaching 87.5 on the percentage axis.
		setChartSettings(renderer, title, "", "出勤率%", 0, 10, 0, 100, Color.GRAY,Color.rgb(92,146,198));
		renderer.setXLabels(10);							
		renderer.setYLabels(5);								//设置y轴标尺数量
		renderer.setAxisTitleTextSize(30);					//设置轴标题的字体大小
			renderer.setXLabelsAngle(30f);
		// This call overrides setXLabels(10) above, so no numeric x labels are drawn and only the
		// class-name text labels remain.
		renderer.setXLabels(0);
		renderer.setXLabelsColor(Color.rgb(77,77,77));
		renderer.setYLabelsColor(0,Color.rgb(77,77,77));
		renderer.setChartTitleTextSize(30);
		for (int i = 0; i < attendences.size(); i++) {		
			// Labels start at x = 1 because toXYSeries places the first category value at x = 1.
			// Label i+1 therefore sits under the bar for row i.
			renderer.addXTextLabel(i+1, attendences.get(i).class_name);			//设置每个柱子的文字显示		
		}		
		renderer.setBarSpacing(0.5);			//设置柱子的间距
		renderer.setBackgroundColor(Color.rgb(243,243,243));			//设置背景颜色
		// One color was passed to buildBarRenderer, so there is one series renderer here. Each
		// renderer gets its value text drawn on the bars at size 24.
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(i);
			sr.setDisplayChartValues(true);				//设置显示柱子的值

			// Adjusting the chart values text size
			sr.setChartValuesTextSize(24);	//设置柱子值的字体大小
		}
		mChartView = ChartFactory.getBarChartView(this,
				buildBarDataset(titles, values), renderer, BarChart.Type.DEFAULT);
		mChartView.setBackgroundColor(Color.rgb(243,243,243));				
		mRenderer.setClickEnabled(true);
		mRenderer.setChartTitleTextSize(30);				
		mRenderer.setChartTitle(title);							
		mRenderer.setLabelsColor(Color.rgb(0,0,0));				
		mRenderer.setLabelsTextSize(30);						
		mRenderer.setLegendTextSize(30);				
		mRenderer.setBackgroundColor(Color.rgb(243,243,243));	
		mRenderer.setLegendTextSize(25);
		mChartView.repaint();
		
		mChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeriesSelection seriesSelection = mChartView
						.getCurrentSeriesAndPoint();
				if (seriesSelection != null) {
					for (int i = 0; i < mSeries.getItemCount(); i++) {
						mRenderer.getSeriesRendererAt(i).setHighlighted(
								i == seriesSelection.getPointIndex());
					}
					mChartView.repaint();
				}
			}
		});
		// Removes any chart left from an earlier load, so a month change replaces the chart
		// instead of stacking a second one below it.
		layout.removeAllViewsInLayout();
		layout.setBackgroundColor(Color.rgb(243,243,243));					
		layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public String getName() {
		return "考勤月度统计表";
	}

	public String getDesc() {
		return "考勤月度统计表";
	}

	/**
	 * Builds a bar multiple series renderer to use the provided colors.
	 * 
	 * @param colors
	 *            the series renderers colors
	 * @return the bar multiple series renderer
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		// Adds one SimpleSeriesRenderer per color. The number of colors therefore sets how many
		// series the renderer styles, and it should match the number of series in the dataset.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(22);									//设置轴标题文字的大小
		renderer.setChartTitleTextSize(22);									//设置图标题文字的大小
		renderer.setLabelsTextSize(30);										//设置标签的文字大小
		renderer.setLegendTextSize(24);										//设置图例文字的大小
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets a few of the series renderer settings.
	 * 
	 * @param renderer
	 *            the renderer to set the properties to
	 * @param title
	 *            the chart title
	 * @param xTitle
	 *            the title for the X axis
	 * @param yTitle
	 *            the title for the Y axis
	 * @param xMin
	 *            the minimum value on the X axis
	 * @param xMax
	 *            the maximum value on the X axis
	 * @param yMin
	 *            the minimum value on the Y axis
	 * @param yMax
	 *            the maximum value on the Y axis
	 * @param axesColor
	 *            the axes color
	 * @param labelsColor
	 *            the labels color
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(30);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		
		// achartengine margins are ordered top, left, bottom, right, so the bottom gets the widest
		// margin, 70.
		renderer.setMargins(new int[]{50,50,70,30});
	}

	/**
	 * Builds a bar multiple series dataset using the provided values.
	 * 
	 * @param titles
	 *            the series titles
	 * @param values
	 *            the values
	 * @return the XY multiple bar dataset
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Builds one series per title, taking values.get(i) for title i, so values must hold at
		// least as many arrays as there are titles. Each array becomes that series' bars in order.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
	public void getAttendenceReport(String month) {
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();
		String[] replykey = { "school_id", "month" };
		Object[] replyvalue = { schoolid,month };
		String absenceparams = Util.buildGetParams(2, replykey, replyvalue);
		// Example: the month is changed twice quickly, sending requests 1 and 2. If request 1
		// answers second, 1 != 2, so its stale rates are neither parsed nor charted.
		final int request = ++reportRequest;
		MyAsyncHttpClient.get(this, Macro.getAttentceReport + absenceparams,new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						if (request != reportRequest) {
							return;
						}
						// Parsing adds to the existing rows, which is why every caller clears
						// reportAttendenceData before requesting.
						reportAttendenceData.pareseGetAttendenceReport(response);
						initPieChart();
						dismissObtaining();							
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(ListAttendenceReportActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();
						dismissObtaining();
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
		   showObtaining();
		   // Clearing before the request keeps the chart from mixing the previous month's rows
		   // with the new ones.
		   reportAttendenceData.clearAttendences();
		   // The month comes from the "key" extra of the calendar result. It is also used to
		   // rebuild the header title text.
		   String selectMonth=data.getStringExtra("key");
		   getAttendenceReport(selectMonth);
		   TextView head_title = (TextView) findViewById(R.id.public_head_title);
		   head_title.setText(selectMonth + "月考勤统计");
		}
	}
}
