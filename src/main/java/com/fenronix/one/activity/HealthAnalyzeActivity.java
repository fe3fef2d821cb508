/*
 * Shows health statistics on two tabs: a personal tab with a line chart of six duration counts, a
 * pie chart of place counts and three count text views, and an all-people tab with a ratio list.
 * Every value shown is read from MyApplication getters: weekly or period data chosen by the
 * week/month mode, and non-personal data for the all-people counts and list. onCreate binds views,
 * styles the charts, wires listeners and builds fallback data, then draws once before starting
 * three loaders. When the week-one or month-all loader finishes, the charts or the ratio list are
 * redrawn from those getters. Missing data makes the line chart show six zeros and the pie chart
 * three sample places.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.HealthCountBean;
import com.fenronix.one.bean.HealthDataBean;
import com.fenronix.one.bean.HealthDurationBean;
import com.fenronix.one.bean.HealthRatioInfoBean;
import com.fenronix.one.custom.adapter.HealthDataAdapter;
import com.fenronix.one.custom.loader.HealthDataLoader;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanPersonalHealthData;
import com.fenronix.view.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class HealthAnalyzeActivity extends BaseActivity {

    LinearLayout myDataTab;
    LinearLayout allPeopleDataTab;
    View myDataLayout;
    LinearLayout allPeopleDataLayout;
    LinearLayout dividerLayout;
    LineChart lineChart;
    PieChart pieChart;
    ListView dataList;
    SegmentedGroup durationSegment;
    RadioButton weekRadio;
    RadioButton monthRadio;
    LinearLayout ratioViewParent;
    TextView sexCount;
    TextView sexPartnerCount;
    TextView sexRate;
    ImageButton backButton;

    private Typeface lineTypeface;

    /**
     * Six zeros, one per duration label, plotted by createLineData when there is no count list.
     */
    ArrayList<Integer> zeroCounts;
    /**
     * Sample place counts (1, 2 and 3) that the pie chart shows when it has no map or the map's
     * counts add up to zero.
     */
    HashMap<String, Integer> placeCounts;

    Typeface pieTypeface;

    /**
     * The mode picks both the data source (weekly or period) and the label set (weeks or months);
     * it starts on week and only the duration segment changes it.
     */
    int modeWeek = 0;
    int modeMonth = 1;
    int mode = modeWeek;

    /**
     * These must stay final with literal values: they are compile-time constants, which the switch
     * in onCreateLoader needs for its case labels.
     */
    public final int loaderWeekOneId = 3;
    public final int loaderMonthOneId = 4;
    public final int loaderMonthAllId = 5;

    HealthDataAdapter dataAdapter;

    public HealthAnalyzeActivity() {
        super();
    }

    protected LoaderManager.LoaderCallbacks<Void> loaderCallbacks = new LoaderManager.LoaderCallbacks<Void>() {
        @Override
        public Loader<Void> onCreateLoader(int id, Bundle args) {
            // An id other than the three below leaves this null, and null is returned.
            HealthDataLoader loader = null;
            switch (id) {
                case loaderWeekOneId:
                    loader = new HealthDataLoader(HealthAnalyzeActivity.this);
                    loader.setStatDuration("Week");
                    loader.setStatType("One");
                    break;
                case loaderMonthOneId:
                    loader = new HealthDataLoader(HealthAnalyzeActivity.this);
                    loader.setStatDuration("Month");
                    loader.setStatType("One");
                    break;
                case loaderMonthAllId:
                    loader = new HealthDataLoader(HealthAnalyzeActivity.this);
                    loader.setStatDuration("Month");
                    loader.setStatType("All");
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void resultStatus) {
            // The loader yields Void, so the redraws below read their data through MyApplication
            // getters rather than from the loader.
            int id = loader.getId();
            // Destroying the loader means getLoader returns null for this id on the next
            // initLoaders call, so the load runs again then instead of being reused.
            getLoaderManager().destroyLoader(id);
            // Only the week-one and month-all ids trigger a redraw here.
            if (id == loaderWeekOneId) {
                refreshCharts();
            }
            if (id == loaderMonthAllId) {
                updateRatioViews();
            }
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenronix_activity_health_analyze);

        // Views must be bound first: initCharts, setListeners and refreshCharts all use these
        // fields.
        initViews();
        initCharts();
        setListeners();
        // zeroCounts and placeCounts must exist before the first draw, because createLineData and
        // createPieData fall back to them.
        initData();
        refreshCharts();
        // Loaders start after the first draw, so the screen shows whatever data is already held
        // (or the fallbacks) while loading.
        initLoaders();

    }

    @Override
    protected void onResume() {
        // Redrawing on each resume picks up data that changed while the screen was hidden.
        refreshCharts();
        super.onResume();
    }

    /**
     * Does nothing until the bean from MyApplication.getNonPersonalHealthData() and its ratio list exist. At the
     * initViews call this can still be empty, and the month-all loader calls this again when it
     * finishes. A stat named "Place" in any letter case goes to slot 1, and every other stat goes
     * to slot 2.
     */
    public void updateRatioViews(){
        JsonBeanPersonalHealthData bean = MyApplication.getNonPersonalHealthData();
        if(bean == null){
            return;
        }
        ArrayList<HealthRatioInfoBean> ratioInfoList = bean.getRatiostatinfo();
        if(ratioInfoList == null){
            return;
        }
        // Each stat overwrites its slot, so if several non-Place stats arrive, the last one in the
        // list is what slot 2 keeps.
        for(HealthRatioInfoBean ratioInfoBean:ratioInfoList){
            if(ratioInfoBean. getStatname().equalsIgnoreCase("Place")){
                dataAdapter.setCounts(1, ratioInfoBean.getItemcountlist());
            }else{
                dataAdapter.setCounts(2, ratioInfoBean.getItemcountlist());
            }
        }
        // Tells the ListView to rebind its rows after setCounts.
        dataAdapter.notifyDataSetChanged();
    }

    public void refreshCharts(){
        updateLineChart();
        updatePieChart();
        // The count views are shared, so the tab on show decides which counts they get.
        if (allPeopleDataLayout.getVisibility() == View.VISIBLE) {
            updateAllCounts();
        } else {
            updateCounts();
        }
    }

    public void initLoaders() {
        // Each of the three loaders is started only when the manager holds none with that id.
        Loader dailyLoader = getLoaderManager().getLoader(loaderWeekOneId);
        if (dailyLoader == null) {
            getLoaderManager().initLoader(loaderWeekOneId, null, loaderCallbacks);
        }


        dailyLoader = getLoaderManager().getLoader(loaderMonthOneId);
        if (dailyLoader == null) {
            getLoaderManager().initLoader(loaderMonthOneId, null, loaderCallbacks);
        }

        dailyLoader = getLoaderManager().getLoader(loaderMonthAllId);
        if (dailyLoader == null) {
            getLoaderManager().initLoader(loaderMonthAllId, null, loaderCallbacks);
        }
    }

    public void initData() {
        initLineData();
        initPieData();
    }

    private void initLineData() {
        zeroCounts = new ArrayList<Integer>();
        // Six entries, to match the six duration labels.
        for (int i = 0; i < 6; i++) {
            zeroCounts.add(new Integer(0));
        }
    }

    private void initPieData() {
        placeCounts = new HashMap<String, Integer>();
        String[] loc = new String[]{"示例地址一", "示例地址二", "示例地址三"};
        for (int i = 0; i < 3; i++) {
            // Counts start at 1, so the sample total is 6 and never zero.
            placeCounts.put(loc[i], i + 1);
        }
    }

    public LineData createLineData(ArrayList<Integer> integerArrayList) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        if (integerArrayList == null) {
            // A null list plots six zero points, one per label.
            integerArrayList = zeroCounts;
        }
        for (int i = 0; i < integerArrayList.size(); i++) {
            // Entry takes the value and then the x index, so for [0,1,2,0,3,4] the value 4 sits at
            // index 5, under the last label.
            Entry value = new Entry(integerArrayList.get(i), i);
            yVals.add(value);
        }
        LineDataSet set = new LineDataSet(yVals, "性爱频率");

        set.setLineWidth(1f);
        set.setCircleSize(5f);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setColor(Color.rgb(0, 172, 130));
        set.setCircleColor(Color.rgb(0, 172, 130));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set);
        // The x labels are read from the current mode at build time, so mode must be set before
        // this is called.
        LineData data = new LineData(getDurationLabels(), dataSets);

        return data;
    }

    public void sortByCount(ArrayList<HealthDataBean> beanList) {
        Collections.sort(beanList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Subtracting o1's count from o2's gives descending order: counts 1, 3, 2 become
                // 3, 2, 1.
                return ((HealthDataBean) o2).getCount() - ((HealthDataBean) o1).getCount();
            }
        });
    }

    public PieData createPieData(HashMap<String, Integer> countMap) {
        // A null map uses the sample places directly.
        if (countMap == null) {
            countMap = placeCounts;
        }
        // Sums all counts so an all-zero map can be detected: {A=0, B=0} sums to 0 and is replaced
        // below.
        int count = 0;
        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
            count += entry.getValue();
        }
        // without any counts the sample places are shown
        if (count == 0) {
            countMap = placeCounts;
        }
        // The map is copied into beans because a HashMap has no order of its own to sort.
        ArrayList<HealthDataBean> list = new ArrayList<HealthDataBean>();
        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
            HealthDataBean bean = new HealthDataBean();
            bean.setType(entry.getKey());
            bean.setCount(entry.getValue());
            list.add(bean);
        }
        sortByCount(list);
        ArrayList<Entry> values = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();

        // At most the ten largest counts become slices; with 12 places the two smallest are left
        // out, and with 3 all three are kept.
        int tenCount = list.size() > 10 ? 10 : list.size();
        for (int i = 0; i < tenCount; i++) {
            values.add(new Entry(list.get(i).getCount(), i));
            xVals.add(list.get(i).getType());
        }

        PieDataSet dataSet = new PieDataSet(values, "地点分布");
        dataSet.setSliceSpace(3f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The five template palettes and holo blue are joined in this order, and the chart gives
        // slices their colors by index from this list.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());


        dataSet.setColors(colors);

        // Labels and values share the index i, so each slice keeps its place name.
        PieData data = new PieData(xVals, dataSet);
        return data;
    }

    public void initViews() {
        myDataTab = (LinearLayout) findViewById(R.id.my_data_tab);
        allPeopleDataTab = (LinearLayout) findViewById(R.id.all_people_data_tab);
        myDataLayout = findViewById(R.id.my_data_layout);
        allPeopleDataLayout = (LinearLayout) findViewById(R.id.all_people_data_layout);
        dividerLayout = (LinearLayout) findViewById(R.id.divider_layout);
        lineChart = (LineChart) findViewById(R.id.chart_line);
        pieChart = (PieChart) findViewById(R.id.chart_pie);
        dataList = (ListView) findViewById(R.id.data_list);
        durationSegment = (SegmentedGroup) findViewById(R.id.duration_segment);
        weekRadio = (RadioButton) findViewById(R.id.radio_week);
        monthRadio = (RadioButton) findViewById(R.id.radio_month);
        ratioViewParent = (LinearLayout) findViewById(R.id.ratio_view_parent);
        sexCount = (TextView) findViewById(R.id.sex_count);
        sexPartnerCount = (TextView) findViewById(R.id.sex_parter_count);
        sexRate = (TextView) findViewById(R.id.sex_rate);
        backButton = (ImageButton) findViewById(R.id.goback);
        // The adapter must exist before updateRatioViews, which writes counts into it.
        dataAdapter = new HealthDataAdapter();
        dataList.setAdapter(dataAdapter);
        updateRatioViews();
    }

    public void initCharts() {
        initLineChart();
        initPieChart();
    }

    public void initLineChart() {
        // The font is loaded from assets only once, even if initLineChart runs again.
        if (lineTypeface == null) {
            lineTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        }

        // Point values, the vertical grid, the grid background and the legend are turned off; the
        // chart holds a single data set.
        lineChart.setDrawYValues(false);
        lineChart.setDescription("");
        lineChart.setDrawVerticalGrid(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawLegend(false);

        XLabels xLabels = lineChart.getXLabels();
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setTypeface(lineTypeface);

        YLabels yLabels = lineChart.getYLabels();
        yLabels.setTypeface(lineTypeface);
        // The Y axis shows five labels.
        yLabels.setLabelCount(5);

    }

    public void initPieChart() {
        if (pieTypeface == null) {
            pieTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        }
        pieChart.setValueTypeface(pieTypeface);
        pieChart.setHoleRadius(50f);
        pieChart.setDescription("");
        pieChart.setDrawYValues(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(0);
        pieChart.setDrawXValues(true);
        pieChart.setRotationEnabled(true);
        // Slices are shown as percentages of the total, not as raw counts.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawXValues(false);
        pieChart.setValueTextColor(Color.rgb(0, 0, 0));
        // Both axes animate over 1500 ms when the chart is set up.
        pieChart.animateXY(1500, 1500);
        Legend l = pieChart.getLegend();
        if (l != null) {
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(5f);
        }
    }

    public ArrayList<String> getDurationLabels() {
        String[] times1 = new String[]{"前5周", "前4周", "前3周", "前2周", "前1周", "本周"};
        String[] times2 = new String[]{"前5月", "前4月", "前3月", "前2月", "前1月", "本月"};
        ArrayList<String> xVals1 = new ArrayList<String>();
        ArrayList<String> xVals2 = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            xVals1.add(times1[i]);
            xVals2.add(times2[i]);
        }
        // Both label arrays are built each call, and the mode picks one: week mode returns the
        // week labels, otherwise the month labels.
        return mode == modeWeek ? xVals1 : xVals2;
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myDataTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The divider color marks the selected tab.
                dividerLayout.setBackgroundResource(R.color.fenronix_health_tab1);
                myDataLayout.setVisibility(View.VISIBLE);
                allPeopleDataLayout.setVisibility(View.GONE);
                // Fills the shared count views with the personal values for the current mode.
                updateCounts();
            }
        });

        allPeopleDataTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dividerLayout.setBackgroundResource(R.color.fenronix_health_tab2);
                myDataLayout.setVisibility(View.GONE);
                allPeopleDataLayout.setVisibility(View.VISIBLE);
                // Both tabs write the same three text views. This one shows the values from
                // MyApplication.getNonPersonalHealthData(), and the other tab shows the week or month values for the
                // current mode.
                updateAllCounts();
            }
        });

        durationSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching neither button leaves mode unchanged.
                if (checkedId == weekRadio.getId()) {
                    mode = modeWeek;
                } else if (checkedId == monthRadio.getId()) {
                    mode = modeMonth;
                }
                // Only the line chart is rebuilt here; the pie chart and the count views keep
                // their data until refreshCharts runs.
                updateLineChart();
            }
        });
    }

    public void updateLineChart() {
        // Chart setup from initLineChart is kept; only the data is replaced, and the animations on
        // both axes redraw it over 2000 ms.
        lineChart.setData(buildLineData());
        lineChart.animateX(2000);
        lineChart.animateY(2000);
    }

    public void updatePieChart() {
        // update pie chart
        pieChart.setData(buildPieData());

        // The legend settings are applied again after setData.
        Legend pieChartLegend = pieChart.getLegend();
        if (pieChartLegend != null) {
            pieChartLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
            pieChartLegend.setXEntrySpace(7f);
            pieChartLegend.setYEntrySpace(5f);
        }
        // Clearing the highlight keeps an old selected index from pointing at a slice the new data
        // may not have; invalidate then redraws.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    public LineData buildLineData() {
        ArrayList<Integer> countlist = null;
        JsonBeanPersonalHealthData bean;
        if (mode == modeWeek) {
            // Week mode reads weekly data, month mode reads period data; buildPieData and
            // updateCounts choose their source the same way.
            bean = MyApplication.getWeeklyHealthData();
        } else {
            bean = MyApplication.getPeriodHealthData();
        }
        // A missing bean or duration info falls back to the zero line.
        if (bean == null || bean.getDurationstatinfo() == null) {
            return createLineData(null);
        } else {
            if (bean.getDurationstatinfo().getStatitemlist() == null
                    || bean.getDurationstatinfo().getStatitemlist().isEmpty()) {
                return createLineData(null);
            } else {
                // Only the first stat item's duration counts are plotted; any further items are
                // ignored.
                HealthDurationBean item = bean.getDurationstatinfo().getStatitemlist().get(0);
                countlist = item.getDurationcountlist();
                return createLineData(countlist);
            }
        }
    }

    public void updateCounts() {
        JsonBeanPersonalHealthData bean = null;
        if (mode == modeWeek) {
            bean = MyApplication.getWeeklyHealthData();
        } else {
            bean = MyApplication.getPeriodHealthData();
        }
        // Without data the text views keep whatever they showed before.
        if(bean == null){
            return;
        }
        HealthCountBean countBean = bean.getCountlist();
        if(countBean != null){
            // Daily count, partner count and period count go to the three views in that order.
            sexCount.setText(String.valueOf(countBean.getDairyCount()));
            sexPartnerCount.setText(String.valueOf(countBean.getPartnerCount()));
            sexRate.setText(String.valueOf(countBean.getPeriodCount()));
        }
    }

    public void updateAllCounts() {
        // Same mapping as updateCounts, but always from the non-personal data, whatever the mode.
        JsonBeanPersonalHealthData bean = MyApplication.getNonPersonalHealthData();
        if(bean == null){
            return;
        }
        HealthCountBean countBean = bean.getCountlist();
        if(countBean != null){
            sexCount.setText(String.valueOf(countBean.getDairyCount()));
            sexPartnerCount.setText(String.valueOf(countBean.getPartnerCount()));
            sexRate.setText(String.valueOf(countBean.getPeriodCount()));
        }
    }

    public PieData buildPieData() {
        ArrayList<HealthRatioInfoBean> beans = null;
        JsonBeanPersonalHealthData bean;
        if (mode == modeWeek) {
            bean = MyApplication.getWeeklyHealthData();
        } else {
            bean = MyApplication.getPeriodHealthData();
        }

        // A missing bean or an empty ratio list makes createPieData fall back to the sample
        // places.
        if (bean == null || bean.getRatiostatinfo() == null || bean.getRatiostatinfo().isEmpty()) {
            return createPieData(null);
        } else {
            // Only the first ratio stat feeds the pie chart, while updateRatioViews goes through
            // every stat for the list.
            HealthRatioInfoBean item = bean.getRatiostatinfo().get(0);
            return createPieData(item.getItemcountlist());
        }
    }
}
