/*
 * Shows a child's growth records in one of three modes picked by curState: a list whose rows can
 * be deleted, or a line chart of height or of weight against age. The host sets the public fields
 * student, growths, curState, sex and parentActivity before the view is created. onViewCreated
 * then loads the reference curves for the child's sex and either fills the list adapter or builds
 * a chart. Each chart holds three reference curves parsed from "x,y" resource strings, the
 * student's own measurements, and two invisible helper series that carry the axis captions.
 * Deleting a record calls the server, empties the shared record list and asks the activity to
 * reload it.
 */
package com.norvonix.parent.grow_student;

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
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.GrowthAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.DateUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.model.StudentItem;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONObject;

public class BabyHealthFragment extends Fragment{
	
	/**
	 * Only the length, three, is read, to count the reference curves in addXYSeries; the strings
	 * themselves are never drawn.
	 */
	private static final String[] REF_LINES = new String[] {
			"97%", "50%", "3%"
	};

	/**
	 * Values for curState, which decides what onViewCreated shows.
	 */
	private static final int TAB_LIST 		= 1;
	private static final int TAB_HEIGHT 		= 2;
	private static final int TAB_WEIGHT 		= 3;
	
	
	public boolean refresh;
	
	private GrowthAdapter growthAdapter;
	private ListView mListView;
	
	public StudentItem student;
	/**
	 * Shared record container; the list adapter, both charts and deleteBusiness all read this same
	 * GrowData object.
	 */
	public GrowData growths; 
	public int curState;
	/**
	 * 0 selects the girl reference arrays and 1 the boy arrays in initData.
	 */
	public int sex;
	private View m_view;
	/**
	 * Each reference array holds "x,y" strings that insertXYData parses into one chart series.
	 */
	private String[] height_standard;
	private String[] height_small;
	private String[] height_big;
	private String[] weight_standard;
	private String[] weight_small;
	private String[] weight_big;
	/**
	 * Age label entries of the form "x,label"; the first field must parse as an integer x
	 * position.
	 */
	private String[] xlineages;
	int position;
	/**
	 * Owner activity; it hosts the delete dialog and reloads the records after a delete.
	 */
	public ListGrowthActivity parentActivity;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_health, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		m_view = view;
		mListView = (ListView) m_view.findViewById(R.id.listview_tc_fragment);
		// A long press on a row asks to delete that record. Rows only exist in the list tab,
		// because growthAdapter is created only there and the list is hidden in the chart tabs.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                final GrowthItem item = (GrowthItem)growthAdapter.getItem(position);
                deleteItem(item);
                return true;
            }
        });
		LinearLayout container = (LinearLayout)m_view.findViewById(R.id.chart_container);
		// initData must run before either chart is built, because both chart methods read the
		// arrays it fills.
		initData();
		switch (curState) {
		case TAB_LIST:
			// The list tab hides the chart area; the chart tabs do the opposite, hiding the list
			// and adding a newly built chart view to the container.
			container.setVisibility(View.GONE);
			growthAdapter = new GrowthAdapter(growths, getActivity(), student);
			mListView.setAdapter(growthAdapter);
			break;
		// create charts for these 2 states
		case TAB_HEIGHT:
			View chart2 = creatHeightChart();
			mListView.setVisibility(View.GONE);
			container.addView(chart2);
			break;
		case TAB_WEIGHT:
			View chart = createWeightChart();
			mListView.setVisibility(View.GONE);
			container.addView(chart);
			break;
		// Any other curState leaves the list without an adapter and the chart container empty.
		default:
			break;
		}
	}

    /**
     * Shows a confirmation dialog on the parent activity. Only the positive button sends the
     * delete request; the negative one just closes the dialog.
     */
    public void deleteItem(final GrowthItem item) {
        //Ask for confirmation before deleting this item
        new AlertDialog.Builder(parentActivity)
        .setMessage("删除该条记录?")
        .setTitle("提示")
        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteBusiness(item);
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        })
        .show();

        
    }

    private void deleteBusiness(final GrowthItem item) {
        // Sends the record's growth_id as business_id, together with a fixed business_type code,
        // as GET query parameters.
        String []key = new String[] {"business_id", "business_type"};
        Object []value = new Object[] {item.growth_id, 10020};
        String params = Util.buildGetParams(2, key, value);
        MyAsyncHttpClient.get(getActivity(), Macro.deleteBusiness + params,
                new MyJsonResponse() {
                    
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                      // The adapter was built from this same GrowData, so clearing its list and
                      // notifying empties the visible rows until requestSingleStuHealth delivers
                      // fresh data.
                      growths.getGrowitems().clear();
                      parentActivity.requestSingleStuHealth();
                         growthAdapter.notifyDataSetChanged();
                        Toast.makeText(BbcApplication.context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        
                    }
                    
                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        // Any failure reply is shown as a generic network error, and the list is
                        // left as it was.
                        T.showShort(BbcApplication.context,
                                R.string.net_error);
                    }
                }); 
    }

	private void initData(){
		xlineages = getResources().getStringArray(R.array.child_age);
		// sex must be 0 or 1 before a chart tab is shown; any other value leaves all six reference
		// arrays null when the chart methods read them.
		if(sex==0){
			height_standard = getResources().getStringArray(R.array.height_girl_standard);	
			height_small = getResources().getStringArray(R.array.height_girl_small);
			height_big = getResources().getStringArray(R.array.height_girl_big);
			weight_standard = getResources().getStringArray(R.array.weight_girl_standard);
			weight_small = getResources().getStringArray(R.array.weight_girl_small);
			weight_big = getResources().getStringArray(R.array.weight_girl_big);
		}
		else if(sex==1){
			height_standard = getResources().getStringArray(R.array.height_boy_standard);
			height_small = getResources().getStringArray(R.array.height_boy_small);
			height_big = getResources().getStringArray(R.array.height_boy_big);
			weight_standard = getResources().getStringArray(R.array.weight_boy_standard);
			weight_small = getResources().getStringArray(R.array.weight_boy_small);
			weight_big = getResources().getStringArray(R.array.weight_boy_big);
		}
	}
	/**
	 * Series order must match the colors and styles arrays index for index. Series 0 to 2 are the
	 * three reference curves in insertion order, series 3 is the student's measurements, and
	 * series 4 and 5 only carry captions.
	 */
	private View creatHeightChart(){
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		insertXYData(height_standard, x, values);
		insertXYData(height_small, x, values);
		insertXYData(height_big, x, values);
		
		String birthday = student.birthday;
		
		List<GrowthItem> healthItems = growths.getGrowitems();
		// One point per record: y is the stature and x is the value DateUtil derives from the
		// birthday and the record's growth_time. With no records, the student series is simply
		// empty.
		double heightArray[] = new double[healthItems.size()];
		double borndayArray[] = new double[healthItems.size()];
		
		for(int i=0;i<healthItems.size();i++){
			heightArray[i] = healthItems.get(i).getStature();
			borndayArray[i] = com.norvonix.parent.common.util.DateUtil.getBornDayByBirthdayAndDate(birthday, healthItems.get(i).getGrowth_time());
		}

		x.add(borndayArray);
		values.add(heightArray);

		// The last two colors are 0, which is fully transparent, so the caption series draw
		// nothing. The six entries match the six series in the final dataset.
		int[] colors = new int[] {Color.parseColor("#00FF00"),Color.parseColor("#FFFF00"),Color.parseColor("#FF0000"),Color.parseColor("#FD955F"),0,0};
		PointStyle[] styles = new PointStyle[] {PointStyle.POINT,PointStyle.POINT,PointStyle.POINT,PointStyle.CIRCLE,PointStyle.POINT,PointStyle.POINT};
		//绘制表对象
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		// Fills the point markers of every series, so the student's CIRCLE points are drawn solid.
		for (int i = 0; i < length; i++) {
			
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);
			}
		// Fixed visible window: x from 600 to 2800 and y from 60 to 150. The axis titles stay
		// empty because the captions are drawn as annotations further down.
		setChartSettings(renderer, "", "", "", 600, 2800, 60, 150, Color.parseColor("#000000"), Color.parseColor("#000000"));
		
		for(int i=0;i<xlineages.length;i++){
			// An entry "730,label" places label at x = 730; Integer.valueOf throws if the first
			// field is not an integer.
			String [] ageArray = xlineages[i].split(",");
			int day = Integer.valueOf(ageArray[0]);
			String age = ageArray[1];
			renderer.addXTextLabel(day, age);
		}
		
		// Zero numeric x labels, so only the custom age labels added above appear on the x axis.
		renderer.setXLabels(0);
	
		renderer.setYLabels(6);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setChartValuesTextSize(20);
		// Pan and zoom are limited to the same window as the axes, so the user cannot scroll away
		// from the plotted range.
		renderer.setPanLimits(new double[]{600,2800,60,150});
		renderer.setZoomLimits(new double[]{600,2800,60,150});
		XYMultipleSeriesDataset dataset = buildDataset(x, values);
		//单位
		XYSeries x_titleSeries = new XYSeries("");
		// Each caption series holds a single point at (0,0), which lies outside the 600 to 2800 x
		// range, so it exists only to anchor an annotation. Because they are added after
		// buildDataset, they become series 4 and 5.
		x_titleSeries.add(0.0, 0.0);
		XYSeries y_titleSeries = new XYSeries("");
		y_titleSeries.add(0.0, 0.0);
		dataset.addSeries(x_titleSeries);
		dataset.addSeries(y_titleSeries);
		// Curve labels and axis captions sit at fixed chart coordinates, so they do not move with
		// the data.
		dataset.getSeriesAt(0).addAnnotation("97%(偏高)", (double)2511,137.6);
		dataset.getSeriesAt(1).addAnnotation("50%(平均)", (double)2511,122.3);
		dataset.getSeriesAt(2).addAnnotation("3%(偏矮)", (double)2511,107.9);
		x_titleSeries.addAnnotation("年龄", (double)1710, (double)61);
		y_titleSeries.addAnnotation("身高(CM)", (double)750, (double)130);
		return ChartFactory.getLineChartView(BbcApplication.context, dataset, renderer);
	}
	
	/**
	 * Splits each "x,y" string into parallel x and y arrays and appends them to the two lists as
	 * one series, so x and values stay aligned by index. For example, "730,86.5" gives x 730 and y
	 * 86.5. An entry without a comma or with a non-numeric field throws.
	 */
	private void insertXYData(String[] xmlstring, List<double[]> x,List<double[]> values){
		double[] xstandardHeight = new double[xmlstring.length];
		double[] ystandardHeight = new double[xmlstring.length];
		for(int i=0;i<xmlstring.length;i++){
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
	 * Same assembly as the height chart, but it uses the weight arrays and getWeight. Its y axis
	 * shows 2 to 40, while pan and zoom are allowed over 0 to 50.
	 */
	private View createWeightChart() {
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		insertXYData(weight_standard, x, values);
		insertXYData(weight_small, x, values);
		insertXYData(weight_big, x, values);
		
		String birthday = student.birthday;
		List<GrowthItem> healthItems = growths.getGrowitems();
		double weightArray[] = new double[healthItems.size()];
		double borndayArray[] = new double[healthItems.size()];
		for(int i=0;i<healthItems.size();i++){
			weightArray[i] = healthItems.get(i).getWeight();
			borndayArray[i] = com.norvonix.parent.common.util.DateUtil.getBornDayByBirthdayAndDate(birthday, healthItems.get(i).getGrowth_time());
		}

		x.add(borndayArray);
		values.add(weightArray);
		
		int[] colors = new int[] {Color.GREEN,Color.YELLOW,Color.RED,Color.parseColor("#FD955F"),0,0};
		PointStyle[] styles = new PointStyle[] {PointStyle.POINT,PointStyle.POINT,PointStyle.POINT,PointStyle.CIRCLE,PointStyle.POINT,PointStyle.POINT};
		//绘制表对象
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);
			}
		setChartSettings(renderer, "", "", "", 600, 2800, 2 ,40, Color.parseColor("#000000"), Color.parseColor("#000000"));

		for(int i=0;i<xlineages.length;i++){
			String [] ageArray = xlineages[i].split(",");
			int day = Integer.valueOf(ageArray[0]);
			String age = ageArray[1];
			renderer.addXTextLabel(day, age);
		}

		renderer.setXLabels(0);
		renderer.setYLabels(6);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setChartValuesTextSize(20);
		renderer.setPanLimits(new double[]{600,2800,0,50});
		renderer.setZoomLimits(new double[]{600,2800,0,50});
		XYMultipleSeriesDataset dataset = buildDataset(x, values);
		//单位
		XYSeries x_titleSeries = new XYSeries("");
		x_titleSeries.add(0.0, 0.0);
		XYSeries y_titleSeries = new XYSeries("");
		y_titleSeries.add(0.0, 0.0);
		dataset.addSeries(x_titleSeries);
		dataset.addSeries(y_titleSeries);
		dataset.getSeriesAt(0).addAnnotation("97%(偏重)", (double)2511,37.39);
		dataset.getSeriesAt(1).addAnnotation("50%(平均)", (double)2511,23.24);
		dataset.getSeriesAt(2).addAnnotation("3%(偏瘦)", (double)2511,15.66);
		x_titleSeries.addAnnotation("年龄", 1710, 2.5);
		y_titleSeries.addAnnotation("体重(kg)", (double)750, (double)35);
		return ChartFactory.getLineChartView(BbcApplication.context, dataset, renderer);
	}
	
	/**
	 * Applies the title, the fixed axis ranges and the axis and label colors. The y label color is
	 * set for scale 0, the only scale the series use.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
	        String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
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
	
	/**
	 * Puts every series on scale 0, matching the single y axis configured in setChartSettings.
	 */
	protected XYMultipleSeriesDataset buildDataset(List<double[]> xValues, List<double[]> yValues) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, xValues, yValues, 0);
		return dataset;
	}
	
	/**
	 * Builds REF_LINES.length + 1 = 4 series from the first four array pairs: the three reference
	 * curves plus the student's points. Later entries in the lists are not read, and each x array
	 * must be no longer than its matching y array.
	 */
	public void addXYSeries(XYMultipleSeriesDataset dataset, List<double[]> xValues, List<double[]> yValues,
			int scale) {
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

	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;
	}

	/**
	 * Renderer i draws dataset series i, with colors[i] and styles[i]; styles needs at least as
	 * many entries as colors.
	 */
	protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {
		renderer.setAxisTitleTextSize(24);
		renderer.setLabelsTextSize(20);
		
		renderer.setPointSize(7f);
		// Grid lines are drawn at the custom age labels, while the y grid is switched off.
		renderer.setShowCustomTextGrid(true);
		
		renderer.setShowGridY(false);
		renderer.setShowLegend(false);
		renderer.setMargins(new int[] { 40, 40, 40, 40 });

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setLineWidth(4);
			renderer.addSeriesRenderer(r);
		}
	}
	
	/**
	 * Only defers to the base class; the charts are built in onViewCreated and are not rebuilt
	 * here.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	

    }
