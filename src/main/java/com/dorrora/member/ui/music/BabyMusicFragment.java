/*
 * Shows the baby music course list and hands a tapped course to the hosting activity. A tip text
 * is chosen from the logged-in user's year. A list view is bound over the course list that
 * BabyMusicActivity holds statically. The first time that shared list is empty, BabyMusicEngine is
 * asked to load courses for the user's month age. The listener parses the "courses" JSON array and
 * refills the shared list in place, so the adapter, which holds the same list, shows the new rows
 * after notifyDataSetChanged.
 */
package com.dorrora.member.ui.music;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.CourseModel;
import com.dorrora.member.engine.BabyMusicEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.BabyMusicActivity;
import com.dorrora.member.ui.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class BabyMusicFragment extends BaseFragment implements View.OnClickListener {
    private WeakReference<BabyMusicActivity> musicActivity;
    /**
     * This field is BabyMusicActivity's static list object itself, so courses loaded here stay
     * there after this fragment goes, and a later showing skips the network load.
     */
    private List<CourseModel> mCourseList = BabyMusicActivity.mCourseList;
    private ListView lvCourse;

    private CourseAdapter mAdapter;

    @Override
    public void onClick(View view) {

    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_babymusic;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first attach stores the activity, and only weakly, so this fragment does not
        // keep the activity reachable; attaching to any other activity type fails the cast.
        if (musicActivity == null) {
            musicActivity = new WeakReference<BabyMusicActivity>((BabyMusicActivity) activity);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView tvContent = (TextView) view.findViewById(R.id.tv_music_content);
        // The year defaults to "0" when no one is logged in, which picks the low tip; for example
        // year "3" gives 3 > 2 and the high tip, while "2" gives the low one.
        String year = "0";
        if (App.getInstance().getLoginBean() != null) {
            year = App.getInstance().getLoginBean().getYear();
        }
        if (Integer.valueOf(year) > 2) {
            tvContent.setText(R.string.music_tips2high);
        } else {
            tvContent.setText(R.string.music_tips2low);
        }

        lvCourse = (ListView) view.findViewById(R.id.lv_music);
        mAdapter = new CourseAdapter(getActivity(), mCourseList);
        lvCourse.setAdapter(mAdapter);
        lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index is passed on unchanged, so it is the index into mCourseList.
                if (musicActivity.get() != null) {
                    musicActivity.get().startPlayActivity(i);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Courses load only while the shared list is empty; without a login the month age sent
            // is "0".
            if (mCourseList.isEmpty()) {
                BabyMusicEngine.loadInfo(getActivity(),
                        App.getInstance().getLoginBean() != null ? App.getInstance().getLoginBean().getMonthAge() + ""
                                : "0", musicListener);
            }
        } catch (Exception e) {
            // Any exception thrown in the block above retries the load with month age "0".
            BabyMusicEngine.loadInfo(getActivity(),
                    "0", musicListener);
        }

    }

    /**
     * parseDateTask turns the response text into a list, and afterParseData receives that result.
     */
    ParseHttpListener<List<CourseModel>> musicListener = new ParseHttpListener<List<CourseModel>>() {
        @Override
        protected List<CourseModel> parseDateTask(String jsonData) {
            List<CourseModel> datalist = DataParse.parseArrayJson(CourseModel.class, jsonData, "courses");
            if (datalist != null) {
                System.out.println("List<CourseModel> size:" + datalist.size());
            }
            return datalist;
        }

        @Override
        protected void afterParseData(List<CourseModel> object) {
            if (object != null) {
                // Clearing and refilling keeps the same list object, which the adapter and
                // BabyMusicActivity share; a null parse result leaves the old rows in place.
                mCourseList.clear();
                mCourseList.addAll(object);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
