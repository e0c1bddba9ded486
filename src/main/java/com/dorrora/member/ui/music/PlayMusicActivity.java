/*
 * Hosts a play view and a track list for one course, swapping them in a single container by hide
 * and show. The static mCourseIndex and mPlayListIndex record which course and track are playing
 * across activity instances, and PlayListFragment reads and writes them too. They are reset on
 * destroy only when App's media player is not playing. The right title button opens the list and
 * is hidden while the list shows; back from the list returns to the play view, otherwise the
 * activity closes.
 */
package com.dorrora.member.ui.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.CourseModel;
import com.dorrora.member.ui.ModelAcitivity;

public class PlayMusicActivity extends ModelAcitivity {

    /**
     * -1 means no course is playing; mPlayListIndex likewise uses -1 for no track.
     */
    public static int mCourseIndex = -1;
    public static int mPlayListIndex = -1;
    private Fragment mContent;
    private PlayMusicFragment playFragment;
    private PlayListFragment listFragment;
    private Button btnMore;

    public CourseModel mCourseModel;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setTitle(R.string.title_baby_music);
        btnMore = getRightButton();
        // Hidden at first; the showPlayView call at the end of onCreate makes it visible.
        btnMore.setVisibility(View.GONE);
        btnMore.setBackgroundResource(R.drawable.icon_titlebar_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayList();
            }
        });

        mCourseModel = (CourseModel) getIntent().getExtras().getSerializable("course");

        // Both fragments are created on each onCreate; only the play fragment is added now,
        // through showPlayView, and the list is added on the first showPlayList.
        playFragment = PlayMusicFragment.newInstance();
        listFragment = PlayListFragment.newInstance();
        // A kept track position belongs to the course that was playing; another course starts at
        // its first track.
        if (mCourseIndex != getIntent().getExtras().getInt("current_postion")) {
            mPlayListIndex = -1;
        }
        mCourseIndex = getIntent().getExtras().getInt("current_postion");
        mCourseIndex = mCourseIndex;
        // On first call mContent is null, so switchContent adds playFragment and skips hiding
        // listFragment, which is not added yet.
        showPlayView(mPlayListIndex);
    }

    /**
     * Adds both fragments to the same container in one transaction, the play fragment last.
     */
    public void addFragement() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layoutContent, listFragment).add(R.id.layoutContent,
                playFragment).commit();
    }

    public void showPlayList() {
        btnMore.setVisibility(View.GONE);
        switchContent(playFragment, listFragment);
    }

    public void showPlayView(int postion) {
        btnMore.setVisibility(View.VISIBLE);
        switchContent(listFragment, playFragment);
    }

    /**
     * 用于替换Fragment
     *
     * @param fromFragment
     * @param toFragment
     */
    public void switchContent(Fragment fromFragment, Fragment toFragment) {
        // mContent keeps a repeated switch to the current fragment from doing anything. For
        // example, the first showPlayView adds play; showPlayList then hides play and adds list;
        // the next showPlayView hides list and shows play.
        if (mContent != toFragment) {
            mContent = toFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!toFragment.isAdded()) { // 先判断是否被add过
                if (fromFragment.isAdded()) {
                    transaction.hide(fromFragment);
                }
                transaction.add(R.id.layoutContent, toFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                if (fromFragment.isAdded()) {
                    transaction.hide(fromFragment);
                }
                transaction.show(toFragment).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While music still plays the statics are kept, so reopening the same course keeps its
        // track highlighted.
        if (App.getInstance().getMediaPlay().isPlaying() == false) {
            mCourseIndex = -1;
            mPlayListIndex = -1;
        }
    }


    @Override
    public void onBackPressed() {
        getSupportFragmentManager().beginTransaction();
        System.out.println("onBackPressed playFragment.isHidden:" + playFragment.isHidden());
        System.out
                .println("onBackPressed playListfragment.isVisible:" + listFragment.isVisible());
        // isVisible is true only when the list is added, shown and attached; back then returns to
        // the play view instead of finishing.
        if (listFragment.isVisible()) {
            showPlayView(mPlayListIndex);

        } else {
            // 退出播发
            super.onBackPressed();
        }
    }
}
