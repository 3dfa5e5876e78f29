/*
 * Shows a child's growth records either as a list or as a height or weight chart, chosen by
 * curState when the view is created. For the two charts, initData loads sex-specific reference
 * curves and age labels from resources; each chart method then turns them, plus the child's own
 * measurements from the shared UserDataManager container, into parallel x/y arrays. buildDataset
 * and buildRenderer turn those arrays into AChartEngine series and one style renderer per series.
 * A long press on a list row asks for confirmation, sends a delete request and removes the record
 * from the shared container; mReceiver reports the server's answer.
 */
package com.norvonix.parent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ListGrowthActivity;
import com.norvonix.parent.adapter.GrowthAdapter;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.util.DateUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.GrowthItem;
import com.norvonix.parent.model.StudentItem;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 宝宝的健康档案
 * */
public class BabyHealthFragment extends Fragment {
	/**
	 * Context for the delete confirmation dialog, so it must be set before any row is
	 * long-pressed.
	 */
	public ListGrowthActivity parentActivity;
	// 当前显示的标签页
	public int curState;
	int position;

	public List<GrowthItem> growths;

	public boolean refresh;
	// 0为女, 1为男
	public int sex;

	private String[] xlineages;
	private String[] height_standard;
	private String[] height_small;
	private String[] height_big;
	private String[] weight_standard;
	private String[] weight_small;
	private String[] weight_big;

	/**
	 * Only its length is used: addXYSeries builds one series per entry plus one for the child's
	 * own data, four in all.
	 */
	private static final String[] REF_LINES = new String[] { "97%", "50%", "3%" };

	private static final int TAB_LIST = 1;
	private static final int TAB_HEIGHT = 2;
	private static final int TAB_WEIGHT = 3;

	private View m_view;
	private ListView mListView;
	private GrowthAdapter growthAdapter;
	/**
	 * Its birthday anchors every measurement on the chart's x axis, and it is passed to the list
	 * adapter, so it must be set before the view is created.
	 */
	public StudentItem student;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle onSavedInstance) {
		return inflater.inflate(R.layout.fragment_health, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		m_view = view;
		mListView = (ListView) m_view.findViewById(R.id.listview_tc_fragment);
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The adapter is created only on the list tab, the only tab where the
						// ListView is shown and filled.
						GrowthItem item = ((GrowthItem)growthAdapter.getItem(position));
						deleteItem(item);
						return true;
					}
				});
		LinearLayout container = (LinearLayout) m_view
				.findViewById(R.id.chart_container);
		// Runs on every tab, although only the chart tabs read the loaded arrays.
		initData();
		View v;
		switch (curState) {
		case TAB_LIST:// 成长记录列表
			container.setVisibility(View.GONE);
			growthAdapter = new GrowthAdapter(getActivity(),curState,student);
			mListView.setAdapter(growthAdapter);
			break;
		case TAB_HEIGHT:// 身高图表
			v = creatHeightChart();
			mListView.setVisibility(View.GONE);
			container.addView(v);
			break;
		case TAB_WEIGHT:// 体重图表
			v = createWeightChart();
			mListView.setVisibility(View.GONE);
			container.addView(v);
			break;
		}
	}
	public void deleteItem( final GrowthItem item){
		// The local record is removed when the user confirms, right after the request is sent,
		// without waiting for the server's answer.
		AlertDialog.Builder dialog = new AlertDialog.Builder(parentActivity);
		dialog.setMessage("删除该条记录?").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				deleteBusiness(item);
				UserDataManager.getInstance().getDynamicContainer().deleteGrowitem(item);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}
	private void deleteBusiness(GrowthItem item){
		String[] key = {"business_id","business_type"};
		// The same number is sent as business_type and used as the request id in deleteBusiness.
		Object[] value = {item.growth_id,10020};
		String params = Util.buildGetParams(2,key,value);
		ConnectionHelper connectionhelper = ConnectionHelper.obtainInstance();
		connectionhelper.httpGet(Macro.deleteBusiness+params,10020,mReceiver);
	}
	ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		
		@Override
		public void onRequestCanceled(int reqId, Object tag) {
			
		}
		
		@Override
		public void onResult(int resultCode, int reqId, Object tag, String resp) {
			// Each of these three result codes shows its message and stops; any other code falls
			// through to parsing the body as JSON.
			if (resultCode == Activity.RESULT_OK) {
				T.showShort(BbcApplication.context,R.string.net_error);
				return;
			}else if(resultCode == 500){
				T.showShort(BbcApplication.context, resp);
				return;
			}else if (resultCode == 408) {
				T.showShort(BbcApplication.context,R.string.time_out);
				return;
			}
			// A body that is not JSON, or has no integer "code", shows the network error message.
			try {
				JSONObject jObject = new JSONObject(resp);
				int jsoncode = jObject.getInt("code");
				if(jsoncode == Constants.JSON_CODE_SUCCESS){
					// Refreshes the list so it drops the row already removed from the shared
					// container in deleteItem.
					growthAdapter.notifyDataSetChanged();
					Toast.makeText(BbcApplication.context, R.string.delete_success, Toast.LENGTH_SHORT).show();
				}else{
					// A non-success code shows the server's own "message" text; if that key is
					// missing, the JSONException path shows the network error instead.
					T.showShort(BbcApplication.context, jObject.getString("message"));
				}
			} catch (JSONException e) {
				T.showShort(BbcApplication.context,R.string.net_error);
			}
		}
	};
	private void initData() {

		// Each entry is "position,label": the first field is where the label sits on the x axis,
		// the second is the text shown there.
		xlineages = getResources().getStringArray(R.array.child_age);
		// 按性别取参考曲线数据
		if (sex == 0) {
			height_standard = getResources().getStringArray(
					R.array.height_girl_standard);
			height_small = getResources().getStringArray(
					R.array.height_girl_small);
			height_big = getResources().getStringArray(R.array.height_girl_big);
			weight_standard = getResources().getStringArray(
					R.array.weight_girl_standard);
			weight_small = getResources().getStringArray(
					R.array.weight_girl_small);
			weight_big = getResources().getStringArray(R.array.weight_girl_big);
		} else if (sex == 1) {
			height_standard = getResources().getStringArray(
					R.array.height_boy_standard);
			height_small = getResources()
					.getStringArray(R.array.height_boy_small);
			height_big = getResources().getStringArray(R.array.height_boy_big);
			weight_standard = getResources().getStringArray(
					R.array.weight_boy_standard);
			weight_small = getResources()
					.getStringArray(R.array.weight_boy_small);
			weight_big = getResources().getStringArray(R.array.weight_boy_big);
		}
	}

	private View creatHeightChart() {
		// Series order is fixed by the call order below: indexes 0 to 2 are the three reference
		// curves, index 3 is the child's data. The colour, style and annotation arrays rely on
		// that order.
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		insertXYData(height_standard, x, values);
		insertXYData(height_small, x, values);
		insertXYData(height_big, x, values);
		// 取出宝宝的已有的成长数据
		String birthday = student.birthday;
		List<GrowthItem> healthItems = UserDataManager.getInstance().getDynamicContainer().getGrowitems();
		double[] heightArray = new double[healthItems.size()];
		double[] borndayArray = new double[healthItems.size()];
		// Each measurement's x value comes from DateUtil, measured from the birthday to the
		// record's growth time, so it is on the same scale as the reference curves.
		for (int i = 0; i < healthItems.size(); i++) {
			heightArray[i] = healthItems.get(i).getStature();
			borndayArray[i] = 	DateUtil
					.getBornDayByBirthdayAndDate(birthday, healthItems.get(i).getGrowth_time());
		}

		x.add(borndayArray);
		values.add(heightArray);
		// Six colours for six series: three reference curves (green, yellow, red), the child's
		// data in orange, and 0 (fully transparent) for the two title-only series added later.
		int[] colors = new int[] { Color.parseColor("#00FF00"),
				Color.parseColor("#FFFF00"), Color.parseColor("#FF0000"),
				Color.parseColor("#FD955F"), 0, 0 };
		PointStyle[] styles = new PointStyle[] { PointStyle.POINT,
				PointStyle.POINT, PointStyle.POINT, PointStyle.CIRCLE,
				PointStyle.POINT, PointStyle.POINT };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		// Points on every line are drawn filled; the child's series uses CIRCLE, so its points are
		// the ones that stand out.
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		// The x range 600 to 2800 and the y range 60 to 150 are repeated below as pan and zoom
		// limits, so the user cannot move or zoom past the drawn region.
		setChartSettings(renderer, "", "", "", 600, 2800, 60, 150,
				Color.parseColor("#000000"), Color.parseColor("#000000"));
		for (int i = 0; i < xlineages.length; i++) {
			String[] ageArray = xlineages[i].split(",");
			int day = Integer.valueOf(ageArray[0]);
			String age = ageArray[1];
			renderer.addXTextLabel(day, age);
		}
		// Zero automatic x labels, so only the age text labels added from child_age appear.
		renderer.setXLabels(0);
		renderer.setYLabels(6);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setChartValuesTextSize(20.0f);
		renderer.setPanLimits(new double[] { 600, 2800, 60, 150 });
		renderer.setZoomLimits(new double[] { 600, 2800, 60, 150 });
		XYMultipleSeriesDataset dataset = buildDataset(x, values);

		// These one-point series exist only to carry the axis title annotations. Their single
		// point at (0,0) lies left of the x minimum of 600, so only the annotation text is
		// visible.
		XYSeries xTitle = new XYSeries("");
		xTitle.add(0, 0);
		XYSeries yTitle = new XYSeries("");
		yTitle.add(0, 0);
		dataset.addSeries(xTitle);
		dataset.addSeries(yTitle);
		// 添加标签
		dataset.getSeriesAt(0).addAnnotation("97%(偏高)", 2511, 137.6);
		dataset.getSeriesAt(1).addAnnotation("50%(平均)", 2511, 122.3);
		dataset.getSeriesAt(2).addAnnotation("3%(偏矮)", 2511, 107.9);

		// 添加X, Y坐标标题
		xTitle.addAnnotation("年龄", 1710, 61);
		yTitle.addAnnotation("身高(CM)", 750, 130);

		return ChartFactory.getLineChartView(BbcApplication.context, dataset,
				renderer);
	}

	/**
	 * Parses each "x,y" string into two parallel arrays and appends them as one new series, so
	 * each call adds one index to both lists. For example "730,87.1" gives x 730 and y 87.1. An
	 * entry without a comma makes the [1] access throw, and a non-numeric field makes
	 * Double.valueOf throw.
	 */
	private void insertXYData(String[] xmlstring, List<double[]> x,
			List<double[]> values) {
		double[] xstandardHeight = new double[xmlstring.length];
		double[] ystandardHeight = new double[xmlstring.length];
		for (int i = 0; i < xmlstring.length; i++) {
			String[] xmlArray = xmlstring[i].split(",");
			double xvalue = Double.valueOf(xmlArray[0]);
			double yvalue = Double.valueOf(xmlArray[1]);
			xstandardHeight[i] = xvalue;
			ystandardHeight[i] = yvalue;
		}
		x.add(xstandardHeight);
		values.add(ystandardHeight);

	}

	/**
	 * Same build as the height chart, with weight arrays and values. The y axis is set to 2 to 40,
	 * but pan and zoom allow 0 to 50.
	 */
	private View createWeightChart() {
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		insertXYData(weight_standard, x, values);
		insertXYData(weight_small, x, values);
		insertXYData(weight_big, x, values);
		// 取出宝宝的已有的成长数据
		String birthday = student.birthday;
		List<GrowthItem> healthItems = UserDataManager.getInstance().getDynamicContainer().getGrowitems();
		double[] weightArray = new double[healthItems.size()];
		double[] borndayArray = new double[healthItems.size()];
		for (int i = 0; i < healthItems.size(); i++) {
			weightArray[i] = healthItems.get(i).getWeight();
			borndayArray[i] = DateUtil.getBornDayByBirthdayAndDate(birthday,
					healthItems.get(i).getGrowth_time());
		}
		x.add(borndayArray);
		values.add(weightArray);
		int[] colors = new int[] { Color.parseColor("#00FF00"),
				Color.parseColor("#FFFF00"), Color.parseColor("#FF0000"),
				Color.parseColor("#FD955F"), 0, 0 };
		PointStyle[] styles = new PointStyle[] { PointStyle.POINT,
				PointStyle.POINT, PointStyle.POINT, PointStyle.CIRCLE,
				PointStyle.POINT, PointStyle.POINT };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		setChartSettings(renderer, "", "", "", 600, 2800, 2, 40,
				Color.parseColor("#000000"), Color.parseColor("#000000"));

		for (int i = 0; i < xlineages.length; i++) {
			String[] ageArray = xlineages[i].split(",");
			int day = Integer.valueOf(ageArray[0]);
			String age = ageArray[1];
			renderer.addXTextLabel(day, age);
		}
		renderer.setXLabels(0);
		renderer.setYLabels(6);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setChartValuesTextSize(20.0f);
		// The limits are wider here than the axis range, so the user can pan slightly past it
		// vertically.
		renderer.setPanLimits(new double[] { 600, 2800, 0, 50 });
		renderer.setZoomLimits(new double[] { 600, 2800, 0, 50 });
		XYMultipleSeriesDataset dataset = buildDataset(x, values);

		XYSeries xTitle = new XYSeries("");
		xTitle.add(0, 0);
		XYSeries yTitle = new XYSeries("");
		yTitle.add(0, 0);
		dataset.addSeries(xTitle);
		dataset.addSeries(yTitle);
		// 添加标签
		dataset.getSeriesAt(0).addAnnotation("97%(偏重)", 2511, 37.39);
		dataset.getSeriesAt(1).addAnnotation("50%(平均)", 2511, 23.24);
		dataset.getSeriesAt(2).addAnnotation("3%(偏瘦)", 2511, 15.66);

		// 添加X, Y坐标标题
		xTitle.addAnnotation("年龄", 1710, 2.5);
		yTitle.addAnnotation("体重(kg)", 750, 35);

		return ChartFactory.getLineChartView(BbcApplication.context, dataset,
				renderer);
	}

	/**
	 * Only the title, axis ranges and colours are applied; the label colour covers the x labels,
	 * the y labels of scale 0 and the general labels.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);

		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setXLabelsColor(labelsColor);
		renderer.setYLabelsColor(0, labelsColor);
		renderer.setLabelsColor(labelsColor);
	}

	protected XYMultipleSeriesDataset buildDataset(List<double[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Everything goes on scale 0, so all series share one y axis.
		addXYSeries(dataset, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * Reads exactly REF_LINES.length + 1 arrays from each list, so both lists need at least four
	 * entries. Each x array must be no longer than its y array, since the loop length comes from
	 * xV.
	 */
	public void addXYSeries(XYMultipleSeriesDataset dataset,
			List<double[]> xValues, List<double[]> yValues, int scale) {
		int length = REF_LINES.length + 1;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries("", scale);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
	}

	/**
	 * Series renderers are added in colour order, so renderer i styles dataset series i; colors
	 * and styles must line up with the dataset's six series.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;
	}

	protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {
		// The 40-pixel margins on every side leave room for the right-aligned y labels and the age
		// text labels.
		renderer.setAxisTitleTextSize(24);
		renderer.setLabelsTextSize(20);
		renderer.setPointSize(7f);
		renderer.setShowCustomTextGrid(true);
		renderer.setShowGridY(false);
		renderer.setShowLegend(false);
		renderer.setMargins(new int[] { 40, 40, 40, 40 });
		int length = colors.length;
		// styles must have at least as many entries as colors, or styles[i] throws.
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setLineWidth(4);
			renderer.addSeriesRenderer(r);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
}
