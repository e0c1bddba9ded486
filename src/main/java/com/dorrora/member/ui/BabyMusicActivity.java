package com.dorrora.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.CourseModel;
import com.dorrora.member.ui.music.BabyMusicFragment;
import com.dorrora.member.ui.music.PlayMusicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝音乐列表
 *
 */
public class BabyMusicActivity extends ModelAcitivity {
    /**
     * Static, so the course list outlives this activity and is shared with code that reads it by
     * index.
     */
    public static List<CourseModel> mCourseList = new ArrayList<CourseModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_baby_music);
        replaceContent(new BabyMusicFragment());
        // Reopens the player when music is still playing and both indices are set; -1 means none.
        if (!mCourseList.isEmpty() && App.getInstance().isMusicPlay &&
                PlayMusicActivity.mCourseIndex != -1 && PlayMusicActivity.mPlayListIndex != -1){
            startPlayActivity(PlayMusicActivity.mCourseIndex);
        }
    }

    /**
     * Added to the back stack, so Back returns to the previous fragment.
     */
    public void addFragment(Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.layoutContent, newFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * position must be a valid index into mCourseList; it is passed under the key
     * "current_postion".
     */
    public void startPlayActivity(int position){
        Intent intent = new Intent(this, PlayMusicActivity.class);
        intent.putExtra("course",mCourseList.get(position));
        intent.putExtra("current_postion", position);
        startActivity(intent);
    }
}
