/*
 * Loads one month's ability report and draws it as a bar graph, with each result's advice text
 * below it. onStart asks PingCeEngine for the report of the month taken from the arguments. The
 * listener parses the reply into a ReportState, keeps its report in reportModel, passes the month
 * age to the host ReportActivity and posts MSG_FILLDATA, whose handler calls fillBar. The
 * listener, fillBar and the bar click listener all share reportModel, so fillBar must only run
 * after a report has arrived. The host must be a ReportActivity, because onCreate casts
 * getActivity() to it.
 */
package com.dorrora.member.ui.pingce;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.engine.PingCeEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.fragment.BaseFragment;
import com.dorrora.member.widget.pingce.Bar;
import com.dorrora.member.widget.pingce.BarGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力评测
 *
 */
public class EvlutionFragment extends BaseFragment implements View.OnClickListener {

    protected static final int FULL_BAR_HEIGHT = 100;
    /**
     * Scale constant: fillBar turns each month age into a bar value with FULL_LINE_HEIGHT * 10 /
     * maxHeight, and into the average index with FULL_LINE_HEIGHT * monthAge / maxHeight.
     */
    protected static final int FULL_LINE_HEIGHT = 10;
    public static final String TAG = "EvlutionFragment";
    /**
     * Read from the "month" argument in onCreate and sent as-is to getTestReport; it stays null
     * when the fragment was built without arguments.
     */
    private String mMonth;
    private View mEmptyView;
    /**
     * Message code the listener posts after a report is parsed; mHandler answers it by calling
     * fillBar.
     */
    protected static final int MSG_FILLDATA = 80;
    BarGraph barGraphView;
    ReportActivity reportActivity;
    /**
     * Last report parsed by the listener; null until the first reply arrives.
     */
    TestReportModel reportModel;
    ArrayList<Bar> points;
    TextView tvContent;

    /**
     * Receives the getTestReport reply: parseDateTask turns the JSON into a ReportState, and
     * afterParseData hands the result on to the UI.
     */
    ParseHttpListener listener = new ParseHttpListener<ReportState>() {

        @Override
        protected ReportState parseDateTask(String jsonData) {
            return DataParse.parseObjectJson(ReportState.class, jsonData);
        }

        @Override
        protected void afterParseData(ReportState rpBean) {
            // A null parse result is dropped, so the graph keeps whatever it last showed.
            if (rpBean != null) {
                EvlutionFragment.this.reportModel = rpBean.getReport();
                System.out.println("Report monthage:"+reportModel.getMonthAge());
                reportActivity.setMonthAge(reportModel.getMonthAge());
                // Drawing is posted to mHandler instead of being done here, so fillBar runs on the
                // handler's looper.
                mHandler.obtainMessage(MSG_FILLDATA).sendToTarget();
            }
        }
    };

    /**
     * Created without a Looper, so it delivers on the looper of the thread that constructed the
     * fragment; only MSG_FILLDATA has an action.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_FILLDATA:
                    fillBar();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Puts the month under the "month" key that onCreate reads back.
     */
    public static EvlutionFragment getInstance(String month) {
        EvlutionFragment mfragment = new EvlutionFragment();

        Bundle bundle = new Bundle();
        bundle.putString("month", month);
        mfragment.setArguments(bundle);
        return mfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that afterParseData can push the report's month age to the activity.
        reportActivity= (ReportActivity) getActivity();
        if (getArguments() != null) {
            mMonth = getArguments().getString("month");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment asks for the report again and redraws
        // when it arrives.
        PingCeEngine.getTestReport(getActivity(), listener, mMonth);
    }

    /**
     * Builds bars from reportModel, scaling each ability month age against the largest of those
     * ages and the child's own month age. It does nothing if onCreateView has not set
     * barGraphView, and it expects reportModel to be set.
     */
    private void fillBar() {
        if (barGraphView != null) {
            points = new ArrayList<Bar>();
            // fill the bar;
            Bar bar1 = new Bar();

            List<TestResult> resultList = reportModel.getTestResult();
            int maxHeight = 0;
            // With an empty result list nothing is drawn, and neither the graph nor the text is
            // touched.
            if (reportModel.getTestResult().size() != 0) {
                for (TestResult model : resultList) {
                    if (maxHeight > model.getAbilityMonthAge()) {

                    } else {
                        maxHeight = model.getAbilityMonthAge();
                    }
                }
                if(maxHeight < reportModel.getMonthAge()){
                    maxHeight= reportModel.getMonthAge();
                }
                // leave some room above the tallest value
                maxHeight+=2;
                System.out.println("Max Height is:" + maxHeight);
                // Example: ability ages 8, 12, 10, 9 and month age 14 give maxHeight 14 + 2 = 16,
                // so tempItemHeight is 100 / 16 = 6.25 and the first bar's value is (int)(6.25 *
                // 8) = 50.
                float tempItemHeight = FULL_LINE_HEIGHT * 10.0F / maxHeight;
                System.out.println("tempItemHeight:" + tempItemHeight);
                // Only the first four results become bars, in list order; a shorter list gives as
                // many bars as it has results.
                int barHeigh = (int) (tempItemHeight * reportModel.getTestResult().get(0).getAbilityMonthAge());
                // Colours are tied to position, so the first result is always drawn in the first
                // colour, the second in the second, and so on.
                bar1.setColor(Color.parseColor("#50C3E4"));
                System.out.println("bar1 Heigh="+barHeigh);
                bar1.setValue(barHeigh);
                points.add(bar1);
                Bar bar2 = new Bar();
                bar2.setColor(Color.parseColor("#4DCE98"));
                if (resultList.size() > 1) {
                    bar2.setValue((int) (tempItemHeight * reportModel.getTestResult().get(1).getAbilityMonthAge()));
                    points.add(bar2);
                }

                Bar bar3 = new Bar();
                bar3.setColor(Color.parseColor("#E9B529"));
                if (resultList.size() > 2) {
                    bar3.setValue((int) (tempItemHeight * reportModel.getTestResult().get(2).getAbilityMonthAge()));
                    points.add(bar3);
                }

                Bar bar4 = new Bar();
                bar4.setColor(Color.parseColor("#ED7376"));
                if (resultList.size() > 3) {
                    bar4.setValue((int) (tempItemHeight * reportModel.getTestResult().get(3).getAbilityMonthAge()));
                    points.add(bar4);
                }


                ArrayList<String> titles = new ArrayList<String>();
                // Above 10, nine labels run from maxHeight - 9 to maxHeight - 1, so maxHeight 16
                // gives 7月 to 15月; otherwise the eleven labels 0月 to 10月 are used.
                if (maxHeight > 10) {
                    for (int i = 9; i > 0; i--) {
                        titles.add((maxHeight - i) + "月");
                    }
                } else {
                    for (int i = 0; i <= 10; i++) {
                        titles.add(i + "月");
                    }
                }

                assert barGraphView != null;
                barGraphView.setRightTitles(titles);

                // The child's month age as a fraction of maxHeight, scaled by FULL_LINE_HEIGHT and
                // truncated: month age 14 with maxHeight 16 gives (int)(10 * 0.875) = 8.
                float aHeight = (float)reportModel.getMonthAge() / maxHeight;
                System.out.println("aHeight:"+aHeight);
                int averIndex = (int) (FULL_LINE_HEIGHT * aHeight);
                System.out.println("averIndex :"+averIndex);
                System.out.println();
                barGraphView.setAverageIndex(averIndex);
                barGraphView.setBars(points);

                // The reported index goes straight into the result list, whose order matches the
                // order the bars were added, and the text then shows only that result's direction.
                barGraphView.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
                    @Override
                    public void onClick(int index) {
                        tvContent.setText(reportModel.getTestResult().get(index).getDirection());
                    }
                });
                // The default text lists every result, including any beyond the four drawn bars,
                // as name, colon and direction, each followed by a blank line.
                StringBuilder sbContent = new StringBuilder();
                for (TestResult resultMode : reportModel.getTestResult()) {
                    sbContent.append(resultMode.getName());
                    sbContent.append(":");
                    sbContent.append(resultMode.getDirection());
                    sbContent.append("\n");
                    sbContent.append("\n");
                }
                tvContent.setText(sbContent.toString());
                // The graph's shouldUpdate flag is raised before invalidate asks for a redraw with
                // the new bars.
                barGraphView.shouldUpdate = true;
                barGraphView.invalidate();


            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void fillBarData() {

        List<TestResult> resultList = reportModel.getTestResult();
        int maxHeight = 0;
        for (TestResult model : resultList) {
            if (maxHeight > model.getAbilityMonthAge()) {

            } else {
                maxHeight = model.getAbilityMonthAge();
            }
        }
        if(maxHeight < reportModel.getMonthAge()){
            maxHeight= reportModel.getMonthAge();
        }
        maxHeight+=3;
        System.out.println("Max Height is:" + maxHeight);
        int tempItemHeight = FULL_LINE_HEIGHT * 10 / maxHeight;
        System.out.println("tempItemHeight:" + tempItemHeight);
         points = new ArrayList<Bar>();
        Bar bar1 = new Bar();
        bar1.setColor(Color.parseColor("#50C3E4"));
        bar1.setName("Test1");
        bar1.setValue(10);
        Bar bar2 = new Bar();
        bar2.setColor(Color.parseColor("#4DCE98"));
        bar2.setName("Test2");
        bar2.setValue(20);
        Bar bar3 = new Bar();
        bar3.setColor(Color.parseColor("#E9B529"));
        bar3.setName("Test2");
        bar3.setValue(50);
        Bar bar4 = new Bar();
        bar4.setColor(Color.parseColor("#ED7376"));
        bar4.setName("Test2");
        bar4.setValue(80);
        points.add(bar1);
        points.add(bar2);
        points.add(bar3);
        points.add(bar4);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add("01月");
        titles.add("02月");
        titles.add("03月");
        titles.add("04月");
        titles.add("05月");
        titles.add("06月");
        titles.add("07月");
        titles.add("08月");
        titles.add("09月");
        titles.add("10月");
        assert barGraphView != null;
        barGraphView.setRightTitles(titles);

        float aHeight = (float)reportModel.getMonthAge() / maxHeight;
        int averIndex = (int) (FULL_LINE_HEIGHT * aHeight);
        barGraphView.setAverageIndex(averIndex);
        barGraphView.setBars(points);

        barGraphView.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

            @Override
            public void onClick(int index) {
            }
        });
        barGraphView.shouldUpdate = true;
        barGraphView.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied; fillBar
        // writes to the two views found here.
        View v = inflater.inflate(R.layout.fragment_evlution, null);
        assert v != null;
        barGraphView = (BarGraph) v.findViewById(R.id.bargraph);
        tvContent = (TextView) v.findViewById(R.id.tv_evlution_content);

        return v;

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int setContentLayoutId() {
        return 0;
    }

}
