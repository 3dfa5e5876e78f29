/*
 * Shows a bar chart of attendance rates per class for one month, starting with the current month
 * and letting the user pick another through SelectCalendar. Both onCreate and onActivityResult
 * show the progress layout, clear the report manager's stored attendances and ask ManagerBusiness
 * for a month's report through the shared EventHandler. When a reply with command 5003 arrives,
 * the handler has the JSON parsed into the report manager, and initPieChart then reads those
 * stored records back to draw the chart, so parsing must come before drawing. Each redraw replaces
 * whatever the chart layout held.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.business.ManagerBusiness;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportAttendence;

import java.lang.ref.WeakReference;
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

public class ListAttendenceReportActivity extends BasicActivity {
	private ImageView mBtnBack;
	private Button publish;
	String title;

	private CategorySeries mSeries = new CategorySeries("");
	// 设定renderer
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;

	private LinearLayout layout;
	SelectCalendar calendar;
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attendence_chart);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(180);
		mRenderer.setDisplayValues(true);
		initView();
		layout = (LinearLayout) findViewById(R.id.chart);
		// The handler must exist before the request below, since the reply is delivered through
		// it.
		handler = new EventHandler(this);

		// Looked up before showObtaining, which dereferences it.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		// Clearing first keeps stale records out of the new chart, because initPieChart charts
		// every record the report manager holds.
		UserDataManager.getInstance().getReportManager().clearAttendences();
		ManagerBusiness.getInstance().getAttendenceReport(
				handler,
				Util.getCurrentMonth());
	}

	private void initView() {
		super.initLayout(false, "本月出勤统计", true, true, "历史统计");

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The header's right-hand button opens SelectCalendar for a result, and the picked month
		// comes back in onActivityResult.
		publish = (Button) findViewById(R.id.public_head_in);
		publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ListAttendenceReportActivity.this,SelectCalendar.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	private RelativeLayout layoutProgress = null;

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	private EventHandler handler = null;

	/**
	 * Receives request replies on the thread that created it (onCreate, the main thread). It holds
	 * the activity only weakly, so a pending message does not keep a finished activity alive; once
	 * the activity is collected, messages are dropped.
	 */
	private class EventHandler extends Handler {

		private final WeakReference<ListAttendenceReportActivity> mActivity;

		public EventHandler(ListAttendenceReportActivity activity) {
			mActivity = new WeakReference<ListAttendenceReportActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListAttendenceReportActivity activity = mActivity.get();
			if (activity == null)
				return;
			int what = msg.what;

			switch (what) {
			// Code 259 only shows the net_error toast and charts nothing.
			case 259:
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 272:
				// 返回数据，arg1为请求命令
				JSONObject root = (JSONObject) msg.obj;
				int command = msg.arg1;
				// Only command 5003 is parsed and charted; any other command just hides the
				// progress view.
				if (command == 5003) {
					ManagerBusiness.getInstance().pareseGetAttendenceReport(
							root);
					initPieChart(activity);
				}
				break;
			}
			// Runs for every message code, including unknown ones, so the progress layout is
			// hidden after both errors and replies.
			dismissObtaining();
		}
	}

	// 设置出勤率柱状图
	public void initPieChart(Context activity) {
		// Builds a single-series bar chart with one bar per stored ReportAttendence: its
		// attendance_rate string is parsed as a double and the bar is labelled with its
		// class_name. For example, two records with rates "95" and "80" give bars of 95 and 80 at
		// x = 1 and 2 on a 0 to 100 Y axis.
		ArrayList<ReportAttendence> attendences = UserDataManager.getInstance()
				.getReportManager().getAllAttendences();
		double[] attendenceValue = new double[attendences.size()];
		if (attendences != null) {
			for (int i = 0; i < attendences.size(); i++) {
				// Double.valueOf throws NumberFormatException on a non-numeric rate string, which
				// aborts the whole chart.
				attendenceValue[i] = Double.valueOf(attendences.get(i)
						.attendance_rate);
			}
		}
		String[] titles = new String[] { "出勤率"  };

		List<double[]> values = new ArrayList<double[]>();
		values.add(attendenceValue);

		int[] colors = new int[] {Color.rgb(92, 146, 198)};
		final XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		renderer.setClickEnabled(true);
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setBackgroundColor(Color.rgb(243, 243, 243));
		renderer.setMarginsColor(Color.rgb(243, 243, 243));
		// The visible X window is 0 to 10, and Y is fixed at 0 to 100 to match the percentage axis
		// title.
		setChartSettings(renderer, title, "", "出勤率%", 0, 10, 0, 100,
				Color.GRAY, Color.rgb(92, 146, 198));

		renderer.setXLabels(10);
		renderer.setYLabels(5);
		renderer.setAxisTitleTextSize(30);
		// 标签显示角度
		renderer.setXLabelsAngle(30);
		// Zero numeric X labels leaves only the class-name text labels added below.
		renderer.setXLabels(0);
		renderer.setXLabelsColor(Color.rgb(77, 77, 77));
		renderer.setYLabelsColor(0, Color.rgb(77, 77, 77));
		renderer.setChartTitleTextSize(30);
		for (int i = 0; i < attendences.size(); i++) {
			// CategorySeries.toXYSeries places values at x = 1, 2, ..., so each label uses i + 1
			// to sit under its own bar.
			renderer.addXTextLabel(i + 1, attendences.get(i).class_name);
		}
		renderer.setBarSpacing(0.5);
		renderer.setBackgroundColor(Color.rgb(243, 243, 243));
		// 设置在图标上方显示具体的数据
		int length = renderer.getSeriesRendererCount();
		// There is exactly one series renderer here, because colors holds one entry.
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			seriesRenderer.setDisplayChartValues(true);
			seriesRenderer.setChartValuesTextSize(24);
		}

		mChartView = ChartFactory.getBarChartView(activity,
				buildBarDataset(titles, values), renderer, BarChart.Type.DEFAULT);
		mChartView.setBackgroundColor(Color.rgb(243, 243, 243));

		mRenderer.setClickEnabled(true);
		mRenderer.setChartTitleTextSize(30);
		mRenderer.setChartTitle(title);
		mRenderer.setLabelsColor(Color.rgb(0, 0, 0));
		// 标签显示字体大小
		mRenderer.setLabelsTextSize(30);
		mRenderer.setLegendTextSize(30);
		mRenderer.setBackgroundColor(Color.rgb(243, 243, 243));
		mRenderer.setLegendTextSize(25);
		mChartView.repaint();

		// Highlights the series that holds the tapped bar. getCurrentSeriesAndPoint returns null
		// when the tap misses every bar, and then nothing changes.
		mChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeriesSelection seriesSelection = mChartView
						.getCurrentSeriesAndPoint();
				if (seriesSelection == null) {
					return;
				}
				for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
					renderer.getSeriesRendererAt(i).setHighlighted(
							i == seriesSelection.getSeriesIndex());
				}
				mChartView.repaint();
			}
		});
		// Removing the old chart first means a reload after picking another month shows one chart,
		// not two.
		layout.removeAllViewsInLayout();
		layout.setBackgroundColor(Color.rgb(243, 243, 243));
		layout.addView(mChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public String getName() {
		return "考勤月度统计表";
	}

	public String getDesc() {
		return "考勤月度统计表";
	}

	/**
	 * Adds one SimpleSeriesRenderer per colour, in order, so dataset series i is drawn in
	 * colors[i]. Here both the colours and the titles passed to buildBarDataset have one entry
	 * each.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(22);
		renderer.setChartTitleTextSize(22);
		renderer.setLabelsTextSize(30);
		renderer.setLegendTextSize(24);

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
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
		// achartengine reads margins in the order top, left, bottom, right.
		renderer.setMargins(new int[] { 50, 50, 70, 30 });
	}

	/**
	 * Pairs titles[i] with values.get(i), so values needs at least as many arrays as there are
	 * titles. Each pair becomes an XY series whose x values start at 1.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; a cancelled pick leaves the current chart and title as they are.
		if (resultCode == RESULT_OK) {
			showObtaining();
			UserDataManager.getInstance().getReportManager().clearAttendences();
			// The month string SelectCalendar returns under "key" is passed unchanged to the
			// request and also shown in the header text below.
			String selectMonth=data.getStringExtra("key");
			ManagerBusiness.getInstance().getAttendenceReport(
					handler,selectMonth);
			TextView head_title = (TextView) findViewById(R.id.public_head_title);
			head_title.setText(selectMonth+"月考勤统计");
		}
	}

}
