/*
 * Shows the user's workout history as a bar chart that switches between day, week, month and total
 * buckets, beside a BMI and weight line chart and a sticky-header list of the records behind the
 * selected bar. loadPeriod drives the bar side: consolidateRecords merges stored SMRecords per
 * day, and fillRecordsForDays pads every day since first use with zeros. A grouping method then
 * builds parallel label and value lists, and a show method fills the summary text views and
 * installs a selection listener that swaps the list contents. The BMI side reads a BmiRepository
 * in initBmiChart and loadBmiLineData. initViews must run before loadPeriod and setClickListeners,
 * because it binds every view field they use; the view tree and adapter are kept across
 * configuration changes.
 */
package com.calvidor.workouts.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.HealthReportActivity;
import com.calvidor.workouts.activity.ShareDetailActivity;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMBMI;
import com.calvidor.workouts.model.SMRecord;
import com.calvidor.workouts.refactoring.data.local.db.BmiRepository;
import com.calvidor.workouts.refactoring.data.local.db.BmiRepositoryProvider;
import com.calvidor.workouts.stickyheader.StickyHeaderLayoutManager;
import com.calvidor.workouts.stickyheader.StickyHeaderAdapter;
import com.calvidor.workouts.ui.ExpandableLayout;
import com.calvidor.workouts.ui.InfoDialog;
import com.calvidor.workouts.ui.RippleBackground;
import com.calvidor.workouts.ui.WeightSettingDialog;
import com.calvidor.workouts.utils.DateUtils2;
import com.calvidor.workouts.utils.RecordQuery;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for the share and period buttons, the value-selection listener for
 * the BMI line chart and the gesture listener for the bar chart; the seek bar and gesture
 * callbacks are empty.
 */
public class TrackFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnChartGestureListener, OnChartValueSelectedListener
{
	private boolean isLoaded = false;
	private BarChart barChart;
	private Button dayButton, weekButton, monthButton, totalButton;
	private TextView paramText1, paramText2, paramText3, paramText4, paramText5, overallText;
	private ImageView shareButton;
	private LinearLayout chartBackground;


	private RippleBackground rb;
	private RippleBackground rb2;
	private ExpandableLayout expandableLayout;
	private RecyclerView recyclerView;
	private LinearLayout contentLayout;
	private StickyHeaderAdapter trackAdapter;
	private ImageView expand_bturton;
	private View settingWeightView;
	/**
	 * Last period passed to loadPeriod: 1 is day, 2 week, 3 month and 4 total; shareReport reads
	 * it to set its day and total flags.
	 */
	private int selectedPeriod = 1;
	/**
	 * Inflated once and cached, so repeated onCreateView calls on the retained instance return the
	 * same tree.
	 */
	private View rootView;

	private LineChart bmiChart;
	/**
	 * Most recent BMI record, or null when none exists; it decides whether the BMI card or the
	 * not-available prompt is shown and whether the health-report share opens.
	 */
	private SMBMI latestBmi;



	private BmiRepository dataSource;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so rootView and trackAdapter are kept and
		// reused.
		setRetainInstance(true);
		// The repository is created here and cleared in onDestroy; initViews and the BMI helpers
		// dereference it, so they must run between these two points.
		dataSource = BmiRepositoryProvider.create();
		// Created once per retained instance and reattached to the RecyclerView on each initViews,
		// so the list contents survive view re-creation.
		trackAdapter = new StickyHeaderAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// On the retained instance a second onCreateView reuses the cached tree instead of
		// inflating and rebinding again.
		if(rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_track_layout, container, false);
			initViews();
			loadPeriod(1);
			setClickListeners();
		}

		// A view can have only one parent, and the cached tree may still hang on the old
		// container; adding it again would throw IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding and reloading on every resume picks up workouts or weights recorded elsewhere
		// and restarts the ripples stopped in onPause. It also always resets the bar chart to the
		// day period.
		initViews();
		loadPeriod(1);
		setClickListeners();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Counts a page view each time the fragment becomes visible again through show and
			// hide transactions.
			bbase.usage().record("Track_Fragment_PV", UsageFlags.getEnabled());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ripples are restarted in initViews, which onResume calls, so pausing and resuming keeps
		// them balanced.
		rb.stopRippling();
		rb2.stopRippling();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dataSource = null;
	}

	private void initViews(){
		shareButton = (ImageView) rootView.findViewById(R.id.share_imagebutton);

		// The BMI chart is built before latestBmi is read; its own data comes from getBmiRecords,
		// not from latestBmi.
		initBmiChart();
		String currentDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		latestBmi = dataSource.latest();
		dayButton = (Button) rootView.findViewById(R.id.day_button);
		weekButton = (Button) rootView.findViewById(R.id.week_button);
		monthButton = (Button) rootView.findViewById(R.id.month_button);
		totalButton = (Button) rootView.findViewById(R.id.total_button);
		ImageView shareBMI = (ImageView) rootView.findViewById(R.id.shareBMI);
		ImageView bmiArrow = (ImageView) rootView.findViewById(R.id.arrow);
		ImageView bmiInfo = (ImageView) rootView.findViewById(R.id.bmiInfo);
		TextView currentWeight = (TextView) rootView.findViewById(R.id.currentWeight);
		TextView currentHeight = (TextView) rootView.findViewById(R.id.currentHeight);
		TextView currentBMI = (TextView) rootView.findViewById(R.id.currentBMI);
		TextView BMITitle = (TextView) rootView.findViewById(R.id.BMITitle);
		View bmiPic = rootView.findViewById(R.id.bmiPic);
		LinearLayout notAvailableLayout = (LinearLayout) rootView.findViewById(R.id.not_available_layout);
		chartBackground = (LinearLayout) rootView.findViewById(R.id.chart_bg);


		// When a record exists, its values are shown in the units it was saved in: kilograms or
		// pounds, and centimetres or feet plus inches.
		if (latestBmi != null) {
			notAvailableLayout.setVisibility(View.GONE);
			bmiChart.setVisibility(View.VISIBLE);
			currentWeight.setVisibility(View.VISIBLE);
			currentBMI.setVisibility(View.VISIBLE);
			currentBMI.setText(latestBmi.getBmi() + "");

			if (latestBmi.isKG()) {
				currentWeight.setText(latestBmi.getWeight_kg() + "KG");
			}
			else {
				currentWeight.setText(latestBmi.getWeight_lb() + "LB");
			}
			if (latestBmi.isCM()) {
				currentHeight.setText(latestBmi.getHeight_cm() + "CM");
			} else {
				currentHeight.setText(latestBmi.getHeight_ft() + "FT" + latestBmi.getHeight_in() + "IN");
			}
			// place the arrow along a BMI scale of 0 to 40
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			// Track width is the screen width minus 64dp of side spacing, converted to pixels.
			int width = (int) (wm.getDefaultDisplay().getWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics()));
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin scales linearly with BMI. On a 1000 px track a BMI of 22 gives 1000 * 22
			// / 40 = 550 px; the float product is truncated to int.
			params.leftMargin = (int) (width * latestBmi.getBmi() / 40);
			bmiArrow.setLayoutParams(params);
		} else {

			// With no BMI yet, tapping the prompt opens the weight dialog. Saving rebuilds the
			// whole screen so the new record replaces the prompt, then closes the dialog.
			notAvailableLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final WeightSettingDialog dialog = new WeightSettingDialog(getActivity());
					dialog.setOnSaveListener(new WeightSettingDialog.OnWeightSaveListener() {
						@Override
						public void onWeightSaved(SMBMI bmi) {
							initViews();
							loadPeriod(1);
							setClickListeners();
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			notAvailableLayout.setVisibility(View.VISIBLE);
			bmiChart.setVisibility(View.GONE);
		}

		shareBMI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The health report needs a BMI record, so without one only a toast is shown.
				if(latestBmi == null){
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.current_data_not_available), Toast.LENGTH_SHORT).show();
				} else{
					bbase.usage().record("Health_Report_Share_Click", UsageFlags.getEnabled());
					Intent i = new Intent(getActivity(), HealthReportActivity.class);
					startActivity(i);
				}
			}
		});

		// The title, the picture and the info icon all open the same info dialog.
		BMITitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new InfoDialog(getActivity()).show();
			}
		});

		bmiPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new InfoDialog(getActivity()).show();
			}
		});

		bmiInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new InfoDialog(getActivity()).show();
			}
		});
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		// The sticky-header layout manager pairs with StickyHeaderAdapter; the adapter is the
		// retained one, so its records persist across rebinding.
		recyclerView.setLayoutManager(new StickyHeaderLayoutManager());

		recyclerView.setAdapter(trackAdapter);

		expandableLayout = (ExpandableLayout) rootView.findViewById(R.id.layout);
		RelativeLayout expandLayout = (RelativeLayout)rootView.findViewById(R.id.expand_layout);

		expand_bturton = (ImageView) rootView.findViewById(R.id.expand_button);
		// Rotates the expand arrow in step with the animation: 0 degrees when collapsed, 90
		// halfway and 180 fully expanded.
		expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
			@Override
			public void onExpansionUpdate(float expansionFraction, int state) {
				expand_bturton.setRotation(expansionFraction * 180);
			}
		});
		expandLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expandableLayout.toggle();
				// Expansion is checked after toggle, so the usage event is recorded only when the
				// tap opens the list.
				if(expandableLayout.isExpanded()){
					bbase.usage().record("Daily_Workout_Track_Click", UsageFlags.getEnabled());
				}
			}
		});
		contentLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout1);

		settingWeightView = rootView.findViewById(R.id.setting_weight);
		// Same save flow as the not-available prompt, plus a usage event for adding a weight.
		settingWeightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bbase.usage().record("Weight_Add_Click", UsageFlags.getEnabled());
				final WeightSettingDialog dialog = new WeightSettingDialog(getActivity());
				dialog.setOnSaveListener(new WeightSettingDialog.OnWeightSaveListener() {
					@Override
					public void onWeightSaved(SMBMI bmi) {
						initViews();
						loadPeriod(1);
						setClickListeners();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		rb = (RippleBackground) rootView.findViewById(R.id.rippleShare);
		
		rb2 = (RippleBackground) rootView.findViewById(R.id.rippleShareHealthReport);
		rb2.startRippling();
		
		// All period buttons are reset to unselected, and further down the day button is marked
		// selected to match loadPeriod(1).
		resetPeriodButtons();
		rb.startRippling();
		overallText = (TextView) rootView.findViewById(R.id.overall_textview);
		// Placeholder header until the show method called by loadPeriod overwrites it with the
		// selected bucket's label.
		overallText.setText(getTodayLabel());

		paramText1 = (TextView) rootView.findViewById(R.id.param1);
		paramText2 = (TextView) rootView.findViewById(R.id.param2);
		paramText3 = (TextView) rootView.findViewById(R.id.param3);
		paramText4 = (TextView) rootView.findViewById(R.id.param4);
		paramText5 = (TextView) rootView.findViewById(R.id.param5);
		// param5 holds the days unit suffix, which only the week, month and total views fill.
		paramText5.setText("");
		barChart = (BarChart) rootView.findViewById(R.id.chart);
		// Chart styling is applied before loadPeriod sets data on the freshly bound chart.
		setupBarChart();
		loadPeriod(1);

		dayButton.setTextColor(Color.WHITE);
		dayButton.setBackgroundResource(R.drawable.button_2radius_selected);
		// The empty-state card is hidden as soon as any workout record exists; otherwise it stays,
		// and its display is counted.
		List<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
		if(records != null && records.size() > 0 ) {
			chartBackground.setVisibility(View.GONE);

		}else{
			bbase.usage().record("Track_Empty_Card_Show", UsageFlags.getEnabled());
		}
	}

	private void initBmiChart() {
		bmiChart = (LineChart) rootView.findViewById(R.id.bmiChart);
		bmiChart.setOnChartValueSelectedListener(this);
		// no description text
		bmiChart.setDescription("");
		bmiChart.setNoDataTextDescription("You need to provide data for the chart.");

		// enable touch gestures
		bmiChart.setTouchEnabled(true);

		// The minimum x scale shows about six points at once. With 30 records before now the scale
		// is 30 / 6 = 5, so the chart starts zoomed in and is panned by dragging, since scale
		// gestures are off.
		bmiChart.setScaleMinima(getDayCount() / 6.0f, 1f);
		bmiChart.setDragDecelerationFrictionCoef(0.9f);
		bmiChart.setDragEnabled(true);
		bmiChart.setScaleEnabled(false);
		bmiChart.setDrawGridBackground(false);
		bmiChart.setHighlightPerDragEnabled(false);

		bmiChart.setPinchZoom(true);
		bmiChart.setBackgroundColor(getResources().getColor(R.color.common_card_bg));
		// Data is set here, before the legend is read and before the axis bounds below are
		// applied.
		loadBmiLineData();
		// get the legend (only possible after setting data)
		Legend l = bmiChart.getLegend();
		l.setEnabled(false);
		XAxis xAxis = bmiChart.getXAxis();
		xAxis.setTextSize(12f);
		xAxis.setTextColor(Color.GRAY);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);

		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		// Extreme sentinels let the first record replace them. The min checks skip zeros so an
		// unset weight or BMI does not pull the lower bound to zero, while the max checks accept
		// zeros.
		float minLbValue = 2.1474836E9f;
		float maxLbValue = -2.1474836E9f;
		float leftMinValue = 2.1474836E9f;
		float leftMaxValue = -2.1474836E9f;
		ArrayList<SMBMI> bmis = getBmiRecords();
		for (SMBMI bmi : bmis) {
			float bmiValue = bmi.getBmi();
			float weightValue;
			// Pound weights are converted to kilograms so the whole weight series shares one
			// right-hand axis scale.
			if (bmi.isKG())
				weightValue = bmi.getWeight_kg();
			else
				weightValue = WorkoutUtils.lbToKg(bmi.getWeight_lb());

			if (weightValue < minLbValue && weightValue != 0) {
				minLbValue = weightValue;
			}
			if (weightValue > maxLbValue) {
				maxLbValue = weightValue;
			}
			if (bmiValue < leftMinValue && bmiValue != 0) {
				leftMinValue = bmiValue;
			}
			if (bmiValue > leftMaxValue) {
				leftMaxValue = bmiValue;
			}
		}

		YAxis leftAxis = bmiChart.getAxisLeft();
		leftAxis.setTextColor(getActivity().getResources().getColor(R.color.bmi_color));
		// Max rounds up to the next multiple of ten above the value: BMI 23.4 gives (2 + 1) * 10 =
		// 30, and an exact 30 gives 40.
		leftAxis.setAxisMaxValue((((int) (leftMaxValue / 10)) + 1) * 10);
		leftAxis.setAxisLineColor(Color.TRANSPARENT);
		// Min rounds down to a multiple of ten: BMI 18.5 gives 1 * 10 = 10, leaving room under the
		// lowest point.
		leftAxis.setAxisMinValue((((int) (leftMinValue / 10))) * 10);
		leftAxis.setDrawGridLines(false);
		
		YAxis rightAxis = bmiChart.getAxisRight();
		rightAxis.setAxisLineColor(Color.TRANSPARENT);
		rightAxis.setTextColor(getActivity().getResources().getColor(R.color.weight_color));
		// The weight axis uses the same rounding on kilogram values, so weights from 68.0 to 72.3
		// give a range of 60 to 80.
		rightAxis.setAxisMaxValue((((int) (maxLbValue / 10)) + 1) * 10);
		rightAxis.setAxisMinValue((((int) (minLbValue / 10))) * 10);

		rightAxis.setDrawGridLines(false);

		// Scrolls to the newest point, whose x index is one less than the count of records before
		// now.
		bmiChart.moveViewToX(getDayCount() -1);
		bmiChart.invalidate();
		bmiChart.notifyDataSetChanged();

	}

	/**
	 * Rebuilds the bar chart and record list for one period: 1 is day, 2 week, 3 month and 4
	 * total, and any other value shows days but lists all records. Each bucket yields parallel
	 * lists indexed alike: axis label, raw key for RecordQuery, a BarEntry of summed duration, and
	 * three string columns whose meaning depends on the grouping method.
	 */
	private void loadPeriod(int period) {
		ArrayList<String> referfences = new ArrayList<String>();
		List<SMRecord> records = new ArrayList<SMRecord>();
		// records and referfences are filled in lockstep: the date at position i in referfences is
		// the date of records.get(i).
		consolidateRecords(records, referfences);
		selectedPeriod = period;
		List<SMRecord> displayRecords = new ArrayList<SMRecord>();
		// One date string per day since first use; each becomes a bar, so days without workouts
		// still show as zero.
		String[] days = DateUtils2.getDateRangeSinceFirstUse();
		// With no days there is nothing to chart, and the grouping and show methods read the first
		// or last element, so it returns before touching the chart or adapter.
		if (days == null || days.length == 0) {
			SharePreUtils.getInstance().getInt("TRACK_TIME_CRASH_NUMS",0);
			return;
		} else {
			SharePreUtils.getInstance().putInt("TRACK_TIME_CRASH_NUMS",0);
		}
		fillRecordsForDays(days, displayRecords, records, referfences);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<String> xRealVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		ArrayList<String> totalTimeList = new ArrayList<String>();
		ArrayList<Integer> totalDaysList = new ArrayList<Integer>();
		ArrayList<String> circuitsList = new ArrayList<String>();
		ArrayList<String> kcalList = new ArrayList<String>();


		if (period == 1) {
			String currentDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
			// Day view starts with today's records in the list, beside the last bar that the
			// summary shows by default.
			trackAdapter.setRecords(RecordQuery.getRecordsByDay(currentDate));
			toDayEntries(displayRecords, xVals, xRealVals, yVals, totalTimeList, circuitsList, kcalList);
		} else if (period == 2) {
			// Week and month lists start from an empty key; selecting a bar later passes that
			// bucket's raw key instead.
			trackAdapter.setRecords(RecordQuery.getRecordsByWeek(""));
			groupByWeek(displayRecords, xVals, xRealVals, yVals, totalTimeList, totalDaysList, circuitsList, kcalList);
		} else if (period == 3) {
			trackAdapter.setRecords(RecordQuery.getRecordsByMonth(""));
			groupByMonth(displayRecords, xVals, xRealVals, yVals, totalTimeList, totalDaysList, circuitsList, kcalList);
		} else if (period == 4) {
			trackAdapter.setRecords(RecordQuery.getAllRecords());
			toTotalEntries(displayRecords, xVals, xRealVals, yVals, totalTimeList, circuitsList);
		}else{
			trackAdapter.setRecords(RecordQuery.getAllRecords());
			toDayEntries(displayRecords, xVals, xRealVals, yVals, totalTimeList, circuitsList, kcalList);
		}

		// Each show method fills the summary from the last bucket and installs the chart's
		// selection listener; it reads lastIndex, so the lists must be non-empty.
		if (period == 1) {
			showDayDetails(barChart, xVals, xRealVals, yVals, totalTimeList, circuitsList, kcalList);
		} else if (period == 2) {
			showWeekDetails(barChart, xVals, xRealVals, yVals, totalTimeList, totalDaysList, circuitsList,kcalList);
		} else if (period == 3) {
			showMonthDetails(barChart, xVals, xRealVals, yVals, totalTimeList, totalDaysList, circuitsList, kcalList);
		} else if (period == 4) {
			showTotalDetails(barChart, xVals, xRealVals, yVals, totalTimeList, circuitsList);
		}else{
			showDayDetails(barChart, xVals, xRealVals, yVals, totalTimeList, circuitsList, kcalList);
		}
		BarDataSet set1 = new BarDataSet(yVals, "");
		set1.setColor(getResources().getColor(R.color.colorAccent));
		// Bars take half of each slot; the spacing is widened below when there are fewer than five
		// bars.
		set1.setBarSpacePercent(50f);
		set1.setHighlightEnabled(true);
		set1.setHighLightColor(getResources().getColor(R.color.colorAccent));
		set1.setHighLightAlpha(255);
		int count = xVals.size();
		Matrix m = new Matrix();
		// Zooms x so about five bars fill the width: 20 buckets give a scale of 4 and 3 buckets
		// give 0.6.
		m.postScale(count / 5.0f,1.0f);
		barChart.getViewPortHandler().refresh(m,barChart,false);

		BarData data = new BarData(xVals, set1);
		// Value labels on bars are hidden by a text size of zero.
		data.setValueTextSize(0);
		barChart.animateXY(300, 300);
		// Scrolls to the latest bucket, the same one the show method put in the summary.
		barChart.moveViewToX(xVals.size() - 1);
		barChart.setData(data);
		// With fewer than five bars, all of them are visible and the gaps grow as the count
		// shrinks: 3 bars give 100 - 30 = 70 percent spacing. Five or more always show a five-bar
		// window.
		if(count < 5)
		{
			set1.setBarSpacePercent(100f - count* 10);
			barChart.setVisibleXRange(count,count);

		}else{
			barChart.setVisibleXRange(5f,5f);
		}
		barChart.invalidate();
		barChart.notifyDataSetChanged();

	}

	/**
	 * Builds a zeroed record for each day, using the loop index as id. It then copies duration,
	 * circuits and kcal from the consolidated record whose date string equals that day. Matching
	 * is exact string equality, so days and normalized dates must share one format; an unmatched
	 * day keeps its zeros.
	 */
	private void fillRecordsForDays(String[] days, List<SMRecord> displayRecords, List<SMRecord> records,
									ArrayList<String> referfences) {
		for (int i = 0; i < days.length; i++) {
			SMRecord record = new SMRecord();
			record.setP_id("" + i);
			record.setDuringTime(0);
			record.setCurrentDay(days[i]);
			record.setCircuits("" + 0);
			record.setKcal("" + 0);
			displayRecords.add(record);
		}

		for (int i = 0; i < displayRecords.size(); i++) {
			if (referfences.contains(displayRecords.get(i).getCurrentDay())) {
				int index = referfences.indexOf(displayRecords.get(i).getCurrentDay());
				SMRecord record = displayRecords.get(i);
				record.setDuringTime(records.get(index).getDuringTime());
				record.setCircuits(records.get(index).getCircuits());
				record.setKcal(records.get(index).getKcal());
				displayRecords.set(i, record);
			}
		}
	}

	/**
	 * Sums daily records into calendar months in input order. The bar value is total duration;
	 * totalTimeList receives circuit totals, totalDaysList the count of days with positive
	 * duration, circuitsList kcal totals and kcalList the abbreviated month label.
	 * showMonthDetails reads them in that arrangement.
	 */
	private void groupByMonth(List<SMRecord> records, ArrayList<String> xVals, ArrayList<String> xRealVals,
							  ArrayList<BarEntry> yVals, ArrayList<String> totalTimeList, ArrayList<Integer> totalDaysList,
							  ArrayList<String> circuitsList, ArrayList<String> kcalList) {

		List<String> monthEntries = new ArrayList<String>();
		List<String> monthEntriesRealFormat = new ArrayList<String>();

		List<Long> totalTimes = new ArrayList<Long>();
		List<Integer> count = new ArrayList<Integer>();
		List<String> circuits = new ArrayList<String>();
		List<String> kcal = new ArrayList<String>();

		String currentMonth = "";
		for (int i = 0; i < records.size(); i++) {
			// Takes the first seven characters: yyyy/MM from a two-digit month, or yyyy/M/ from a
			// one-digit month, whose trailing slash is stripped next.
			currentMonth = records.get(i).getCurrentDay().substring(0, 7);// month part of yyyy/MM/dd
			if(currentMonth.charAt(currentMonth.length() - 1) == '/'){
				currentMonth = currentMonth.substring(0,6);
			}
			// A new month starts its sums from this record; its active-day count is 1 only if the
			// record has time.
			if (!monthEntries.contains(currentMonth)) {
				monthEntries.add(currentMonth);
				monthEntriesRealFormat.add(currentMonth);
				totalTimes.add(records.get(i).getDuringTime());
				circuits.add(records.get(i).getCircuits());
				if (records.get(i).getDuringTime() > 0) {
					count.add(1);
				} else {
					count.add(0);
				}
				kcal.add(records.get(i).getKcal());
			} else {
				int index = monthEntries.indexOf(currentMonth);
				totalTimes.set(index, totalTimes.get(index) + records.get(i).getDuringTime());
				// Circuits and kcal are stored as strings and parsed on each addition; a
				// non-numeric value throws NumberFormatException.
				circuits.set(index, String.valueOf(Integer.parseInt(circuits.get(index)) + Integer.parseInt(records.get(i).getCircuits())));
				if (records.get(i).getDuringTime() > 0) {
					count.set(index, count.get(index) + 1);
				}
				kcal.set(index, String.valueOf(Integer.parseInt(kcal.get(index)) + Integer.parseInt(records.get(i).getKcal())));
			}
		}

		int size = monthEntries.size();
		for (int i = 0; i < size; i++) {
			xVals.add(DateUtils2.formatMonthAbbr(monthEntries.get(i)));
			xRealVals.add(monthEntriesRealFormat.get(i));
			yVals.add(new BarEntry((long) totalTimes.get(i), i));
			totalTimeList.add(circuits.get(i));
			totalDaysList.add(count.get(i));
			circuitsList.add(kcal.get(i));
			kcalList.add(DateUtils2.formatMonthAbbr(monthEntries.get(i)));
		}
		// The last month's axis label becomes the this-month string; its raw key in xRealVals is
		// unchanged.
		xVals.set(xVals.size() - 1, getResources().getString(R.string.track_this_month));
		monthEntries.clear();
		monthEntries = null;
		monthEntriesRealFormat.clear();
		monthEntriesRealFormat = null;
		totalTimes.clear();
		totalTimes = null;
		circuits.clear();
		circuits = null;
		count.clear();
		count.clear();
		count = null;
	}

	/**
	 * Splits consecutive days into weeks, then sums each week into the same output arrangement as
	 * groupByMonth, with a month-day range as the kcalList label. It reads the first record, so it
	 * needs at least one.
	 */
	private void groupByWeek(List<SMRecord> records, ArrayList<String> xVals, ArrayList<String> xRealVals,
							 ArrayList<BarEntry> yVals, ArrayList<String> totalTimeList, ArrayList<Integer> totalDaysList,
							 ArrayList<String> circuitsList, ArrayList<String> kcalList) {

		List<String> weekEntries = new ArrayList<String>();
		List<String> weekEntriesRealFormat = new ArrayList<String>();

		List<Long> totalTimes = new ArrayList<Long>();
		List<Integer> count = new ArrayList<Integer>();
		List<String> circuits = new ArrayList<String>();
		List<String> kcal = new ArrayList<String>();
		List<Integer> countList = new ArrayList<Integer>();

		String startDate = records.get(0).getCurrentDay();
		int index = 0;
		// count how many consecutive days fall into each week
		for (int i = 0; i < records.size(); i++) {
			// Each run starts at its first day and ends when a day falls outside that day's week.
			// With seven days of one week then two of the next, index climbs 1 to 7; the eighth
			// day adds 7 and restarts at 1, and the last day adds 2, giving [7, 2].
			if (!DateUtils2.isSameWeek(startDate, records.get(i).getCurrentDay())) {
				countList.add(index);
				startDate = records.get(i).getCurrentDay();
				index = 1;
			} else {
				index++;
			}
			// The final run has no week change after it, so it is closed here.
			if (i == records.size() - 1) {
				countList.add(index);
			}
		}
		// p walks the records across all runs, so the run lengths must sum to the record count.
		int p = 0;
		String realLabel = "";
		String xregLabel = "";
		for(int i = 0; i < countList.size(); i++){
			long totalTime = 0;
			int circuitsCount = 0;
			int days = 0;
			int kcalCount = 0;
			for(int j = 0; j < countList.get(i); j++){
				// The first week's label begins at its calendar week start, which can come before
				// the first tracked day; later weeks begin at their first day.
				if(j == 0){
					if(i != 0) {
						realLabel = records.get(p).getCurrentDay();
					}else{
						realLabel = DateUtils2.getWeekStartDate(records.get(p).getCurrentDay());
					}
				}
				// Only the last week ends at its calendar week end, which may lie past its last
				// tracked day; earlier weeks end at their last day.
				if (j == countList.get(i)-1) {
					if(i != countList.size()-1){
						xregLabel = records.get(p).getCurrentDay();
					}else{
						xregLabel = DateUtils2.getWeekEndDate(records.get(p).getCurrentDay());
					}
				}
				totalTime += records.get(p).getDuringTime();
				circuitsCount += Integer.parseInt(records.get(p).getCircuits());
				if (records.get(p).getDuringTime() > 0) {
					days += 1;
				}
				kcalCount += Integer.parseInt(records.get(p).getKcal());
				p++;
			}
			// The raw key is start and end joined by a hyphen, which getRecordsByWeek receives on
			// selection; the display form comes from getMonthDayRange.
			weekEntriesRealFormat.add(DateUtils2.getMonthDayRange(realLabel+"-"+xregLabel));
			weekEntries.add(realLabel+"-"+xregLabel);
			totalTimes.add(totalTime);
			circuits.add(String.valueOf(circuitsCount));
			count.add(days);
			kcal.add(String.valueOf(kcalCount));
			circuitsCount = 0;
		}
		int size = countList.size();

		for (int i = 0; i < size; i++) {
			xVals.add(weekEntriesRealFormat.get(i));
			xRealVals.add(weekEntries.get(i));
			yVals.add(new BarEntry((long) totalTimes.get(i), i));
			totalTimeList.add(circuits.get(i));
			totalDaysList.add(count.get(i));
			circuitsList.add(kcal.get(i));
			kcalList.add(weekEntriesRealFormat.get(i));
		}

		// The last bar's label reads as this week.
		xVals.set(xVals.size() - 1, getResources().getString(R.string.track_this_week));
		weekEntries.clear();
		weekEntries = null;
		weekEntriesRealFormat.clear();
		weekEntriesRealFormat = null;
		totalTimes.clear();
		totalTimes = null;
		circuits.clear();
		circuits = null;
		count.clear();
		count.clear();
		count = null;

	}


	/**
	 * Collapses stored records to one per normalized date. A repeat date is added to the most
	 * recently appended entry rather than looked up, so a day's records are expected to arrive
	 * next to each other. Durations and kcal are summed, and circuits rise by one per merged
	 * record. The queried record objects are changed in place.
	 */
	private void consolidateRecords(List<SMRecord> result, List<String> weekAndMonthList) {
		ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
		bbase.loge(records.size() + "<<<consolidateDatas()>>>");
		Set<String> days = new HashSet<String>();
		for (int i = 0; i < records.size(); i++) {
			if (!days.contains(DateUtils2.normalizeDate(records.get(i).getCurrentDay()))) {
				days.add(DateUtils2.normalizeDate(records.get(i).getCurrentDay()));

				SMRecord r = records.get(i);
				r.setCurrentDay(DateUtils2.normalizeDate(records.get(i).getCurrentDay()));
				result.add(r);
			} else {
				SMRecord r = result.get(result.size() - 1);
				r.setDuringTime(r.getDuringTime() + records.get(i).getDuringTime());
				r.setCircuits(String.valueOf((Long.parseLong(r.getCircuits()) + 1)));
				r.setKcal(String.valueOf(Long.parseLong(r.getKcal()) + Long.parseLong(records.get(i).getKcal())));
				result.set(result.size() - 1, r);
			}
		}

		// weekAndMonthList gets each normalized date in first-seen order, the same order as
		// result, so an index in one finds the matching record in the other.
		for (int i = 0; i < records.size(); i++) {
			if (!weekAndMonthList.contains(DateUtils2.normalizeDate(records.get(i).getCurrentDay()))) {
				weekAndMonthList.add(DateUtils2.normalizeDate(records.get(i).getCurrentDay()));
			}
		}
	}

	/**
	 * Same one-bar-per-day lists as toDayEntries, but without the label column or the relabelled
	 * last bar; showTotalDetails sums them.
	 */
	private void toTotalEntries(List<SMRecord> displayRecords, ArrayList<String> xVals, ArrayList<String> xRealVals,
								ArrayList<BarEntry> yVals, ArrayList<String> totalTimeList, ArrayList<String> circuitsList) {
		int size = displayRecords.size();
		for (int i = 0; i < size; i++) {
			xVals.add(DateUtils2.formatYearOrDate(displayRecords.get(i).getCurrentDay()));
			xRealVals.add(displayRecords.get(i).getCurrentDay());
			yVals.add(new BarEntry(displayRecords.get(i).getDuringTime(), i));
			totalTimeList.add(displayRecords.get(i).getCircuits());
			circuitsList.add(displayRecords.get(i).getKcal());
		}
	}

	/**
	 * One bar per day: the value is duration, totalTimeList gets circuits, circuitsList kcal and
	 * kcalList the formatted date used for the header.
	 */
	private void toDayEntries(List<SMRecord> displayRecords, ArrayList<String> xVals, ArrayList<String> xRealVals,
							  ArrayList<BarEntry> yVals, ArrayList<String> totalTimeList, ArrayList<String> circuitsList, ArrayList<String> kcalList) {
		int size = displayRecords.size();
		for (int i = 0; i < size; i++) {
			xVals.add(DateUtils2.formatYearOrDate(displayRecords.get(i).getCurrentDay()));
			xRealVals.add(displayRecords.get(i).getCurrentDay());
			yVals.add(new BarEntry(displayRecords.get(i).getDuringTime(), i));
			totalTimeList.add(displayRecords.get(i).getCircuits());
			circuitsList.add(displayRecords.get(i).getKcal());
			kcalList.add(DateUtils2.formatYearOrDate(displayRecords.get(i).getCurrentDay()));
		}
		// The last day's axis label becomes the today string; this needs at least one day.
		xVals.set(xVals.size() - 1, getResources().getString(R.string.track_this_day));
	}

	/**
	 * Fills the summary from the last day, then maps each BarEntry to its columns so a tapped bar
	 * shows its own day. paramText1 shows the duration floored to an int, paramText2 circuits and
	 * paramText4 kcal; the days fields stay blank.
	 */
	private void showDayDetails(BarChart mChart, final ArrayList<String> xVals, final ArrayList<String> xRealVals,
								final ArrayList<BarEntry> yVals, final ArrayList<String> totalTimeList, final ArrayList<String> circuitsList, final ArrayList<String> kcalList) {
		int lastIndex = xVals.size() - 1;

		String p1 = String.valueOf((int) Math.floor(yVals.get(lastIndex).getVal()));
		String p2 = totalTimeList.get(lastIndex);
		String p3 = circuitsList.get(lastIndex);
		String p4 = kcalList.get(lastIndex);

		paramText1.setText(p1);
		paramText2.setText(p2);
		paramText3.setText("");
		paramText5.setText("");
		paramText4.setText(p3);
		overallText.setText(DateUtils2.formatDateLabel(p4));

		// The maps are keyed by the same BarEntry objects that go into the BarDataSet, so the
		// entry handed to the listener finds its bucket.
		final Map<Entry, String> maps = new HashMap<Entry, String>();
		final Map<Entry, String> maps1 = new HashMap<Entry, String>();
		final Map<Entry, String> maps2 = new HashMap<Entry, String>();
		final Map<Entry, String> maps3 = new HashMap<Entry, String>();
		final Map<Entry, String> maps4 = new HashMap<Entry, String>();

		for (int i = 0; i < yVals.size(); i++) {
			maps.put(yVals.get(i), totalTimeList.get(i));
			maps1.put(yVals.get(i), circuitsList.get(i));
			maps2.put(yVals.get(i), xVals.get(i));
			maps3.put(yVals.get(i), xRealVals.get(i));
			maps4.put(yVals.get(i), kcalList.get(i));

		}
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

				String per1 = String.valueOf((int) Math.floor(e.getVal()));
				String per2 = maps.get(e);
				String per3 = maps1.get(e);
				String per5 = maps4.get(e);
				paramText1.setText(per1);
				paramText2.setText(per2);
				paramText3.setText("");
				paramText4.setText(per3);
				paramText5.setText("");
				
				// Selecting a day also reloads the list with that day's records, using the raw
				// date key.
				trackAdapter.setRecords(RecordQuery.getRecordsByDay(maps3.get(e)));
				overallText.setText(DateUtils2.formatDateLabel(per5));

			}

			@Override
			public void onNothingSelected() {
			}
		});
	}

	/**
	 * Like showDayDetails, but paramText3 shows active days, paramText5 the days unit and the
	 * header the week range; a tap loads records for that week's raw range key.
	 */
	private void showWeekDetails(BarChart mChart, final ArrayList<String> xVals, final ArrayList<String> xRealVals,
								 final ArrayList<BarEntry> yVals, final ArrayList<String> totalTimeList, final ArrayList<Integer> totalDaysList,
								 final ArrayList<String> circuitsList, final ArrayList<String> kcalList) {
		int lastIndex = xVals.size() - 1;
		String p1 = String.valueOf((int) Math.floor(yVals.get(lastIndex).getVal()));
		String p2 = totalTimeList.get(lastIndex);
		String p3 = String.valueOf(totalDaysList.get(lastIndex));
		String p4 = circuitsList.get(lastIndex);
		String p5 = kcalList.get(lastIndex);

		paramText1.setText(p1);
		paramText2.setText(p2);
		paramText3.setText(p3);
		paramText4.setText(p4);
		paramText5.setText(getResources().getString(R.string.track_unit_days));
		overallText.setText(p5);
		final Map<Entry, String> mapYText = new HashMap<Entry, String>();
		final Map<Entry, String> mapYval = new HashMap<Entry, String>();
		final Map<Entry, String> mapYTotalTime = new HashMap<Entry, String>();
		final Map<Entry, Integer> mapYTotalDays = new HashMap<Entry, Integer>();
		final Map<Entry, String> mapYCircuits = new HashMap<Entry, String>();
		final Map<Entry, String> mapYKcal = new HashMap<Entry, String>();
		for (int i = 0; i < yVals.size(); i++) {
			mapYText.put(yVals.get(i), xVals.get(i));
			mapYval.put(yVals.get(i), xRealVals.get(i));
			mapYTotalTime.put(yVals.get(i), totalTimeList.get(i));
			mapYTotalDays.put(yVals.get(i), totalDaysList.get(i));
			mapYCircuits.put(yVals.get(i), circuitsList.get(i));
			mapYKcal.put(yVals.get(i),kcalList.get(i));
		}

		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

				String per1 = String.valueOf((int) Math.floor(e.getVal()));
				String per2 = mapYTotalTime.get(e);
				String per3 = String.valueOf(mapYTotalDays.get(e));
				String per4 = mapYCircuits.get(e);
				String per5 = mapYKcal.get(e);

				paramText1.setText(per1);
				paramText2.setText(per2);
				paramText3.setText(per3);
				paramText4.setText(per4);

				overallText.setText(per5);
				trackAdapter.setRecords(RecordQuery.getRecordsByWeek(mapYval.get(e)));

			}

			@Override
			public void onNothingSelected() {

			}
		});
	}

	/**
	 * Month version of the same flow: the header label goes through toMonthDayLabel, and a tap
	 * lists records by the month key.
	 */
	private void showMonthDetails(BarChart mChart, final ArrayList<String> xVals, final ArrayList<String> xRealVals,
								  final ArrayList<BarEntry> yVals, final ArrayList<String> totalTimeList, final ArrayList<Integer> totalDaysList,
								  final ArrayList<String> circuitsList, final ArrayList<String> kcalList) {
		int lastIndex = xVals.size() - 1;
		String p1 = String.valueOf((int) Math.floor(yVals.get(lastIndex).getVal()));
		String p2 = totalTimeList.get(lastIndex);
		String p3 = String.valueOf(totalDaysList.get(lastIndex));
		String p4 = circuitsList.get(lastIndex);
		String p5 = kcalList.get(lastIndex);

		paramText1.setText(p1);
		paramText2.setText(p2);
		paramText3.setText(p3);
		paramText4.setText(p4);
		paramText5.setText(getResources().getString(R.string.track_unit_days));
		overallText.setText(DateUtils2.toMonthDayLabel(p5));

		final Map<Entry, String> mapYText = new HashMap<Entry, String>();
		final Map<Entry, String> mapYval = new HashMap<Entry, String>();
		final Map<Entry, String> mapYTotalTime = new HashMap<Entry, String>();
		final Map<Entry, Integer> mapYTotalDays = new HashMap<Entry, Integer>();
		final Map<Entry, String> mapYCircuits = new HashMap<Entry, String>();
		final Map<Entry, String> mapYKcal = new HashMap<Entry, String>();

		for (int i = 0; i < yVals.size(); i++) {
			mapYText.put(yVals.get(i), xVals.get(i));
			mapYval.put(yVals.get(i), xRealVals.get(i));
			mapYTotalTime.put(yVals.get(i), totalTimeList.get(i));
			mapYTotalDays.put(yVals.get(i), totalDaysList.get(i));
			mapYCircuits.put(yVals.get(i), circuitsList.get(i));
			mapYKcal.put(yVals.get(i), kcalList.get(i));
		}

		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

				String per1 = String.valueOf((int) Math.floor(e.getVal()));
				String per2 = mapYTotalTime.get(e);
				String per3 = String.valueOf(mapYTotalDays.get(e));
				String per4 = mapYCircuits.get(e);
				String per5 = DateUtils2.toMonthDayLabel(mapYKcal.get(e));

				paramText1.setText(per1);
				paramText2.setText(per2);
				paramText3.setText(per3);
				paramText4.setText(per4);
				overallText.setText(per5);
				trackAdapter.setRecords(RecordQuery.getRecordsByMonth(mapYval.get(e)));

			}

			@Override
			public void onNothingSelected() {

			}
		});
	}

	/**
	 * Sums every bucket into one summary: active days are bars with positive duration, and
	 * circuits and kcal are parsed as longs. Bar taps do not change the figures; they rewrite the
	 * same texts and reload all records.
	 */
	private void showTotalDetails(BarChart mChart, final ArrayList<String> xVals, final ArrayList<String> xRealVals,
								  final ArrayList<BarEntry> yVals, final ArrayList<String> totalTimeList, final ArrayList<String> circuitsList) {
		int size = xVals.size();
		int allDays = 0;
		for (int j = 0; j < yVals.size(); j++) {
			
			if(yVals.get(j).getVal() > 0){
				allDays++;
			}
		}

		long allMins = 0;
		long allTimes = 0;
		long allCircuits = 0;

		for (int i = 0; i < size; i++) {
			// Compound += on a long truncates after each float addition: values 30.5 then 45.7
			// give 30, then 75.
			allMins += yVals.get(i).getVal();
			allTimes += Long.parseLong(totalTimeList.get(i));
			allCircuits += Long.parseLong(circuitsList.get(i));

		}

		int p1 = (int) Math.floor(allMins);
		paramText1.setText(String.valueOf(p1));
		paramText2.setText(String.valueOf(allTimes));
		paramText3.setText(String.valueOf(allDays));
		paramText4.setText(String.valueOf(allCircuits));
		paramText5.setText(getResources().getString(R.string.track_unit_days));
		overallText.setText(getResources().getString(R.string.track_overall));


		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

				paramText1.setText(paramText1.getText());
				paramText2.setText(paramText2.getText());
				paramText3.setText(paramText3.getText());
				paramText4.setText(paramText4.getText());
				trackAdapter.setRecords(RecordQuery.getAllRecords());
				paramText5.setText(getResources().getString(R.string.track_unit_days));

			}

			@Override
			public void onNothingSelected() {

			}
		});
	}


	/**
	 * Styles the bar chart once per binding: no axes, legend, grid or description. Fixed pixel
	 * margins of 5 left and right, 80 top and 120 bottom leave room for labels. The left axis
	 * starts at zero so bar heights stay proportional.
	 */
	private void setupBarChart() {
		barChart.setOnChartGestureListener(this);
		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(false);
		barChart.setScaleEnabled(false);
		barChart.setNoDataText(null);
		barChart.setViewPortOffsets(5f, 80f, 5f, 120f);
		barChart.setDescription("");
		barChart.setTouchEnabled(true);
		barChart.setDrawValueAboveBar(false);
		barChart.setMaxVisibleValueCount(20);

		barChart.getXAxis().setDrawGridLines(false);
		barChart.getAxisRight().setEnabled(false);
		barChart.getAxisLeft().setEnabled(false);
		barChart.getAxisLeft().setAxisMinValue(0);
		barChart.getAxisLeft().setSpaceTop(0);
		barChart.getAxisRight().setSpaceBottom(0);
		barChart.setDrawGridBackground(false);

		XAxis xAxis = barChart.getXAxis();
		xAxis.setTextSize(14f);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(Color.rgb(179, 179, 179));
		xAxis.setLabelsToSkip(0);
		xAxis.setTypeface(Typeface.SANS_SERIF);
		xAxis.setDrawAxisLine(false);

		barChart.getLegend().setEnabled(false);

	}

	/**
	 * SeekBar callbacks are empty; this class registers itself with no seek bar.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Must follow initViews, which binds these buttons; all their clicks route to onClick.
	 */
	private void setClickListeners() {
		shareButton.setOnClickListener(this);
		dayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		totalButton.setOnClickListener(this);
	}

	/**
	 * Puts all four period buttons in the unselected style; each select method then marks one.
	 */
	private void resetPeriodButtons() {
		dayButton.setTextColor(getResources().getColor(R.color.text_dark_color));
		dayButton.setBackgroundResource(R.drawable.button_2radius_not_selected);
		weekButton.setTextColor(getResources().getColor(R.color.text_dark_color));
		weekButton.setBackgroundResource(R.drawable.button_2radius_not_selected);
		monthButton.setTextColor(getResources().getColor(R.color.text_dark_color));
		monthButton.setBackgroundResource(R.drawable.button_2radius_not_selected);
		totalButton.setTextColor(getResources().getColor(R.color.text_dark_color));
		totalButton.setBackgroundResource(R.drawable.button_2radius_not_selected);
	}

	/**
	 * Gesture callbacks registered in setupBarChart; all of them are empty.
	 */
	@Override
	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
	}

	@Override
	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
	}

	@Override
	public void onChartLongPressed(MotionEvent me) {
	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {
	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {

	}

	/**
	 * Dispatches by view id; each branch records a usage event before acting.
	 */
	@Override
	public void onClick(View button) {

		switch (button.getId()) {
			case R.id.share_imagebutton:
				bbase.usage().record("Track_Share_Click", UsageFlags.getEnabled());
				shareReport();
				break;
			case R.id.day_button:
				bbase.usage().record("Track_State_Day_Click", UsageFlags.getEnabled());
				selectDay();
				break;
			case R.id.week_button:
				bbase.usage().record("Track_State_Week_Click", UsageFlags.getEnabled());
				selectWeek();
				break;
			case R.id.month_button:
				bbase.usage().record("Track_State_Month_Click", UsageFlags.getEnabled());
				selectMonth();
				break;
			case R.id.total_button:
				bbase.usage().record("Track_State_Total_Click", UsageFlags.getEnabled());
				selectTotal();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the figures from the summary text views, so it shares whichever bucket is on screen.
	 * Counts and times both come from paramText1, and exercises and circuits both from paramText2.
	 * selectedPeriod sets the total and day flags, and the share type is 1.
	 */
	private void shareReport() {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		i.setClass(getActivity(), ShareDetailActivity.class);
		bundle.putString("PROGRAM_NAME", overallText.getText().toString());
		bundle.putString("PROGRAM_COUNTS", paramText1.getText().toString());
		bundle.putString("PROGRAM_TIMES", paramText1.getText().toString() + " " + getString(R.string.min));
		bundle.putString("PROGRAM_EXERCISES", paramText2.getText().toString());
		bundle.putString("PROGRAM_CIRCUITS", paramText2.getText().toString());
		bundle.putString("PROGRAM_KCAL", paramText4.getText().toString());
		bundle.putString("PROGRAM_DAY", paramText3.getText().toString());

		bundle.putBoolean("NEEDS_SHOW_TOTAL", (selectedPeriod == 4) ? true : false);
		bundle.putBoolean("NEEDS_SHOW_DAY", (selectedPeriod == 1) ? true : false);
		bundle.putInt("PROGRAM_SHARE_TYPE", 1);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * Button style and loadPeriod argument must match; the week, month and total methods follow
	 * the same pattern with 2, 3 and 4.
	 */
	private void selectDay() {
		resetPeriodButtons();
		dayButton.setTextColor(Color.WHITE);
		dayButton.setBackgroundResource(R.drawable.button_2radius_selected);

		loadPeriod(1);
	}

	private void selectWeek() {
		resetPeriodButtons();
		weekButton.setTextColor(Color.WHITE);
		weekButton.setBackgroundResource(R.drawable.button_2radius_selected);

		loadPeriod(2);
	}

	private void selectMonth() {
		resetPeriodButtons();
		monthButton.setTextColor(Color.WHITE);
		monthButton.setBackgroundResource(R.drawable.button_2radius_selected);

		loadPeriod(3);
	}

	private void selectTotal() {
		resetPeriodButtons();
		totalButton.setTextColor(Color.WHITE);
		totalButton.setBackgroundResource(R.drawable.button_2radius_selected);

		loadPeriod(4);
	}

	/**
	 * Month name plus day of month. Calendar.MONTH counts from zero, hence the +1: month index 2
	 * becomes getMonthName(3), and day 7 appends " 7".
	 */
	public String getTodayLabel() {
		Calendar calendar = Calendar.getInstance();
		Integer todayYear = calendar.get(Calendar.YEAR);
		Integer todayMonth = calendar.get(Calendar.MONTH) + 1;
		Integer todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		String label = "" + DateUtils2.getMonthName(todayMonth);

		label += " " + todayDay;
		return label;
	}

	/**
	 * Handles the BMI line chart only, because each show method installs its own listener on the
	 * bar chart. It centres the tapped point over 500 ms on the axis of the series it belongs to.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		bmiChart.centerViewToAnimated(e.getXIndex(), e.getVal(), bmiChart.getData().getDataSetByIndex(dataSetIndex).getAxisDependency(), 500);
	}

	/**
	 * Builds two series over the same x labels: BMI on the left axis at dataset index 0 and weight
	 * in kilograms on the right axis at index 1.
	 */
	private void loadBmiLineData() {
		ArrayList<SMBMI> bmis = getBmiRecords();

		ArrayList<String> xVals = new ArrayList<String>();
		int count = bmis.size();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		Date date = new Date();
		// Each record gets an MM/dd label from its select time; one Date object is reused for
		// formatting.
		for (int i = 0; i < count; i++) {
			date.setTime(bmis.get(i).getSelectTime());
			xVals.add(sdf.format(date));
		}

		ArrayList<Entry> dataVals = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			SMBMI bmi = bmis.get(i);
			// Records with BMI zero get no point but keep their label, and entries use the record
			// index, so later points stay aligned with their dates.
			if (bmi.getBmi() == 0)
				continue;
			if (bmi.isKG())
				dataVals.add(new Entry(bmi.weight_kg, i));
			else
				dataVals.add(new Entry(WorkoutUtils.lbToKg(bmi.getWeight_lb()), i));
		}
		LineDataSet d = new LineDataSet(dataVals, "Weight Set");
		d.setAxisDependency(YAxis.AxisDependency.RIGHT);
		d.setColor(getActivity().getResources().getColor(R.color.common_orange_color));
		d.setCircleColor(getActivity().getResources().getColor(R.color.common_orange_color));
		d.setLineWidth(2f);
		d.setCircleRadius(3f);
		d.setFillAlpha(65);
		d.setFillColor(getActivity().getResources().getColor(R.color.common_orange_color));
		d.setHighLightColor(Color.TRANSPARENT);
		d.setDrawCircleHole(false);


		ArrayList<Entry> bmiVals = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			SMBMI bmi = bmis.get(i);
			if (bmi.getBmi() == 0)
				continue;
			bmiVals.add(new Entry(bmi.getBmi(), i));
		}

		LineDataSet bmiSets = new LineDataSet(bmiVals, "BMI Set");
		bmiSets.setAxisDependency(YAxis.AxisDependency.LEFT);
		bmiSets.setColor(getActivity().getResources().getColor(R.color.bmi_color));
		bmiSets.setCircleColor(getActivity().getResources().getColor(R.color.bmi_color));
		bmiSets.setLineWidth(2f);
		bmiSets.setCircleRadius(3f);
		bmiSets.setFillAlpha(65);
		bmiSets.setFillColor(getActivity().getResources().getColor(R.color.bmi_color));
		bmiSets.setDrawCircleHole(false);
		bmiSets.setHighLightColor(Color.TRANSPARENT);


		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(bmiSets); // add the datasets
		dataSets.add(d);
		LineData data = new LineData(xVals, dataSets);
		// Point value labels are hidden by a transparent text colour.
		data.setValueTextColor(Color.TRANSPARENT);
		data.setValueTextSize(9f);

		// set data
		bmiChart.setData(data);
	}

	@Override
	public void onNothingSelected() {

	}


	/**
	 * A null result becomes an empty list, so callers can iterate without checks.
	 */
	private ArrayList<SMBMI> getBmiRecords() {
		ArrayList<SMBMI> records = dataSource.findBefore(System.currentTimeMillis(), 1);
		if (records == null) {
			records = new ArrayList<SMBMI>();
		}
		return records;
	}

	/**
	 * Count the repository reports before now; it sizes the BMI chart's zoom and its initial
	 * scroll position.
	 */
	private long getDayCount() {
		return dataSource.countBefore(System.currentTimeMillis());
	}

	@Override
	public String getCustomPageName() {
		return "TrackFragment";
	}

}
