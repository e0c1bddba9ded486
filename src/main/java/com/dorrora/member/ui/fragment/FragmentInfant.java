/*
 * Shows a grid of infant feature tiles from InfantFunctionAdapter under a banner image. Each
 * tapped position maps to an activity, and users without a LoginBean are sent to LoginActivity for
 * the teacher, evaluation and demo-lesson entries.
 */
package com.dorrora.member.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.ui.BabyMusicActivity;
import com.dorrora.member.ui.ChildSongActivity;
import com.dorrora.member.ui.EvaluationActivity;
import com.dorrora.member.ui.InfantGuideActivity;
import com.dorrora.member.ui.KnowledgeActivity;
import com.dorrora.member.ui.LoginActivity;
import com.dorrora.member.ui.ProfessorVideoActivity;
import com.dorrora.member.ui.adpater.InfantFunctionAdapter;
import com.dorrora.member.utils.DisplayUtils;

/**
 * 婴里界面
 */
public class FragmentInfant extends BaseFragment
{

    private GridView mGridView;
    private InfantFunctionAdapter mAdapter;

    /**
     * Factory that returns a new fragment without arguments.
     */
    public static FragmentInfant getInstance()
    {
        return new FragmentInfant();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate so it already exists when onViewCreated attaches it to
        // the grid.
        mAdapter = new InfantFunctionAdapter(getActivity());
    }

    /**
     * Maps a grid position to an activity. Positions 0, 1 and 3 need a login and fall back to
     * LoginActivity; positions 2, 4 and 5 open directly. Any other position leaves the intent
     * null, so nothing starts.
     */
    private void startIntentByPosition(int position)
    {
        Intent intent = null;
        // Login state is read at tap time, so a login made elsewhere takes effect without
        // rebuilding the grid.
        LoginBean userLogin = App.getInstance().getLoginBean();
        
        switch (position)
        {
        case 0:// 名师
            if (userLogin == null)
            {
                intent = new Intent(getActivity(), LoginActivity.class);
            } else
            {
                intent = new Intent(getActivity(),
                        ProfessorVideoActivity.class);
            }

            break;
        case 1:// 测评
            if (userLogin == null)
            {
                intent = new Intent(getActivity(), LoginActivity.class);
            } else
            {
                intent = new Intent(getActivity(), EvaluationActivity.class);
            }
            break;
        case 2:// 百宝箱
            intent = new Intent(getActivity(), KnowledgeActivity.class);

            break;

        case 3:// 示范课
            if (userLogin == null)
            {
                intent = new Intent(getActivity(), LoginActivity.class);
            } else
            {
                intent = new Intent(getActivity(), InfantGuideActivity.class);
            }
            break;

        case 4:// 早教音乐
            intent = new Intent(getActivity(), BabyMusicActivity.class);
            break;

        case 5:// 儿歌
            intent = new Intent(getActivity(), ChildSongActivity.class);

            break;

        }

        if (intent != null)
        {
            startActivity(intent);
        }
    }

    @Override
    public int setContentLayoutId()
    {
        return R.layout.fragment_customer_service;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        mGridView = (GridView) view.findViewById(R.id.gv_function);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                startIntentByPosition(position);
            }
        });

        // Returning true for ACTION_MOVE consumes drags, so the grid does not scroll by itself.
        // Down and up events still reach it, so taps keep working.
        mGridView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        View barView = view.findViewById(R.id.view_top);
        barView.setBackgroundResource(R.drawable.menu_banner_1);
        // The banner height is three sixteenths of the screen width: a screen 1080 pixels wide
        // gives 202.5, which the int cast truncates to 202.
        barView.getLayoutParams().height = (int) (DisplayUtils.getDisplayMetrics().widthPixels * 3.0f / 16.0f);
    }
}
