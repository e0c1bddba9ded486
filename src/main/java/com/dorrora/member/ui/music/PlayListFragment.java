/*
 * Lists the tracks of one course and highlights the one playing. The course and its position come
 * from the hosting activity's intent extras "course" and "current_postion". The playing track is
 * shared with PlayMusicActivity through its static mCourseIndex and mPlayListIndex. A tap writes
 * both statics, sets App's music-play flag, switches the activity to its play view and posts a
 * MusicePlayEvent on the Otto bus. While resumed, the fragment listens on that bus and moves its
 * highlight on each event.
 */
package com.dorrora.member.ui.music;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.BabyMusic;
import com.dorrora.member.bean.CourseModel;
import com.dorrora.member.eventbus.BusProvider;
import com.dorrora.member.eventbus.MusicePlayEvent;
import com.dorrora.member.ui.fragment.BaseFragment;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends BaseFragment {

    private CourseModel mCourseModel;

    /**
     * Stays empty unless handleArguments replaces it with the course's music list, so a missing
     * course shows no rows.
     */
    private List<BabyMusic> mList = new ArrayList<BabyMusic>();

    private ListView itemLV;

    /**
     * -1 means no track has been chosen in this fragment.
     */
    private int musicListIndex = -1;

    private PlayItemAdapter itemAdapter;

    private int mCourseIndex;

    /**
     * Set on the first attach only; held weakly so the fragment does not keep the activity
     * reachable.
     */
    private WeakReference<PlayMusicActivity> musicActivity;


    public PlayListFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle is empty; it exists so getArguments is non-null and onCreate goes on to
     * handleArguments.
     */
    public static PlayListFragment newInstance() {
        PlayListFragment fragment = new PlayListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (musicActivity == null) {
            musicActivity = new WeakReference<PlayMusicActivity>((PlayMusicActivity) activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so play events reach this fragment only
        // while it is resumed.
        BusProvider.getInstance().register(this);

        // When returning to the course that is playing, the highlight moves to the activity's
        // current track, which may have changed while this fragment was paused.
        if (mCourseIndex == PlayMusicActivity.mCourseIndex) {
            musicListIndex = PlayMusicActivity.mPlayListIndex;
            updatePostion(musicListIndex);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the activity's intent, not the fragment arguments; a missing
        // "current_postion" yields 0, getInt's default.
        mCourseModel = (CourseModel) getActivity().getIntent().getExtras().getSerializable(
                "course");
        mCourseIndex = getActivity().getIntent().getExtras().getInt("current_postion");
        Bundle arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);
        }
    }

    private void handleArguments(Bundle arguments) {
        if (mCourseModel != null) {
            mList = mCourseModel.getMusics();
        }

    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        itemLV = (ListView) view.findViewById(R.id.lv_musicitem);
        itemAdapter = new PlayItemAdapter();
        itemLV.setAdapter(itemAdapter);
        itemLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The statics are written before showPlayView and before the event is posted, so
                // they already hold the new course and track when those run.
                itemAdapter.setSelectIndex(i);
                musicListIndex = i;
                App.getInstance().isMusicPlay = true;
                PlayMusicActivity.mPlayListIndex = musicListIndex;
                PlayMusicActivity.mCourseIndex = mCourseIndex;
                musicActivity.get().showPlayView(musicListIndex);
                //发消息通知播放
                BusProvider.getInstance().post(new MusicePlayEvent(musicListIndex));

            }
        });

        // On view creation the highlight is restored only for the course that is playing and only
        // if a track was chosen. For example, with course 2 and track 5 playing, a list for course
        // 2 selects row 5, while a list for course 3 shows no highlight.
        if (musicActivity.get() != null) {
            int selectPlayListIndex = PlayMusicActivity.mPlayListIndex;
            int selectCourseIndex = mCourseIndex;
            int currentCourseIndex = PlayMusicActivity.mCourseIndex;
            if (selectCourseIndex == currentCourseIndex && selectPlayListIndex != -1) {
                itemAdapter.setSelectIndex(PlayMusicActivity.mPlayListIndex);
            }
        }
    }


    /**
     * Also called from the bus subscriber; setSelectIndex redraws every row.
     */
    public void updatePostion(int position) {
        musicListIndex = position;
        itemAdapter.setSelectIndex(position);
    }


    @Subscribe
    public void musicPlay(MusicePlayEvent event) {
        // Events are skipped while the fragment is not attached, because redrawing rows needs
        // getActivity and getResources.
        if (!isAdded())
            return;
        if (event != null) {
            updatePostion(event.position);
        }
    }


    class PlayItemAdapter extends BaseAdapter {

        /**
         * -1 matches no row, so nothing is highlighted until an index is set.
         */
        int selectIndex = -1;

        public void setSelectIndex(int index) {
            this.selectIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup rootView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_music_playlist, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_music_item_title);
                holder.ivPlayStatu = (ImageView) convertView.findViewById(R.id.iv_play_statu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BabyMusic item = mList.get(position);
            // Both tests are needed: selectIndex alone would highlight a row of this course while
            // another course is playing.
            if (PlayMusicActivity.mCourseIndex == mCourseIndex && selectIndex == position) {
                ColorStateList cls = getResources().getColorStateList(R.color.white);
                holder.titleText.setTextColor(cls);
                convertView.setBackgroundResource(R.color.bg_dackgray);
                holder.ivPlayStatu.setBackgroundResource(R.drawable.ic_list_play);
            } else {
                ColorStateList cls = getResources().getColorStateList(android.R.color.black);
                holder.titleText.setTextColor(cls);
                convertView.setBackgroundResource(R.color.white);
                holder.ivPlayStatu.setBackgroundResource(R.drawable.ic_list_pause);
            }

            holder.titleText.setText(item.getName());
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView titleText;
            ImageView ivPlayStatu;
            TextView timeText;
            DecimalFormat df;
        }

    }

}
