/*
 * Shows overall test statistics and starts a quick test. onActivityCreated asks PingCeEngine for
 * the stats, and testStatListen parses them and posts MSG_UPDATE_TESTSTAT with the model. mHandler
 * then writes the test count, person count and four beat percentages into the text views found in
 * onCreateView. The fast-test button opens DoCePingActivity only for a logged-in child whose month
 * age is 0 to 36, using login info read once in onCreate.
 */
package com.dorrora.member.ui.pingce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.bean.StatsTestModel;
import com.dorrora.member.engine.PingCeEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;

/**
 * 测评Fragment，显示当前测评信息，其中包括：当前参作测评总人数，能力评测四项各自的成绩分布
 *
 */
public class PingCeFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "PingCeFragment";
    LoginBean userInfo;
    Button btFastTest;
    View viewBoby, viewLanguage, viewDiscover, viewSocial;
    TextView tvTimes, tvPeoples, tvBobyNum, tvDicoverNum, tvLanguageNum, tvSocialNum;
    /**
     * Parses the stats reply from its "stats" key; a null result posts nothing, so the views keep
     * their layout text.
     */
    ParseHttpListener<StatsTestModel> testStatListen = new ParseHttpListener<StatsTestModel>() {

        @Override
        protected StatsTestModel parseDateTask(String jsonData) {
            return DataParse.parseObjectJson(StatsTestModel.class, jsonData, "stats");
        }

        @Override
        protected void afterParseData(StatsTestModel object) {
            if (object != null) {
                // The parsed model travels as msg.obj and is cast back in mHandler.
                Message msg = mHandler.obtainMessage(MSG_UPDATE_TESTSTAT, object);
                msg.sendToTarget();
            }
        }

    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has already set the text views that mHandler will write when
        // the reply arrives.
        PingCeEngine.getTestStat(getActivity(), testStatListen);
    }

    protected static final int MSG_UPDATE_TESTSTAT = 0x39;

    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TESTSTAT:
                    StatsTestModel testModel = (StatsTestModel) msg.obj;
                    // Counts are joined to an empty string to make text, because setText with a
                    // plain int would be taken as a resource id.
                    tvTimes.setText("" + testModel.getTestCount());
                    tvPeoples.setText("" + testModel.getTestPerson());
                    // The percentages are shown only when at least four ability types arrive,
                    // taken by position: index 0 to tvBobyNum, 1 to tvDicoverNum, 2 to
                    // tvLanguageNum, 3 to tvSocialNum. Any extra types are ignored, and a shorter
                    // list leaves all four views unchanged.
                    if (testModel.getAbilityTypes().size() >= 4) {
                        String strPer0 = testModel.getAbilityTypes().get(0).getBeatPercent() + "%";
                        String strPer1 = testModel.getAbilityTypes().get(1).getBeatPercent() + "%";
                        String strPer2 = testModel.getAbilityTypes().get(2).getBeatPercent() + "%";
                        String strPer3 = testModel.getAbilityTypes().get(3).getBeatPercent() + "%";
                        tvBobyNum.setText(strPer0);
                        tvDicoverNum.setText(strPer1);
                        tvLanguageNum.setText(strPer2);
                        tvSocialNum.setText(strPer3);
                    }
                    break;
            }
        }

    };
    Handler updateHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only once, so onClick does not see a login change made after the fragment was
        // created.
        userInfo = App.getInstance().getLoginBean();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pingce, null);
        btFastTest = (Button) view.findViewById(R.id.bt_pingce_fast);
        // 测试总次数
        tvTimes = (TextView) view.findViewById(R.id.tv_pingce_times);
        tvPeoples = (TextView) view.findViewById(R.id.tv_pingce_people);
        // 优于百分之多少的人
        tvBobyNum = (TextView) view.findViewById(R.id.tv_boby_pernum);
        tvDicoverNum = (TextView) view.findViewById(R.id.tv_dicover_pernum);
        tvLanguageNum = (TextView) view.findViewById(R.id.tv_language_pernum);
        tvSocialNum = (TextView) view.findViewById(R.id.tv_social_pernum);
        viewBoby = view.findViewById(R.id.rl_pingce_boby);
        viewDiscover = view.findViewById(R.id.rl_pingce_dicover);
        viewLanguage = view.findViewById(R.id.rl_pingce_language);
        viewSocial = view.findViewById(R.id.rl_pingce_social);
        btFastTest.setOnClickListener(this);
        viewBoby.setOnClickListener(this);
        viewLanguage.setOnClickListener(this);
        viewDiscover.setOnClickListener(this);
        viewSocial.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_pingce_fast:
                // 最快的方式开始测评
                if (userInfo != null && Integer.parseInt(userInfo.getMonthAge()) >= 0 && Integer.parseInt(userInfo.getMonthAge()) <= 36) {
                    Intent intent = new Intent(getActivity(), DoCePingActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "本系统仅提供0-36个月大宝宝测评，谢谢", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
