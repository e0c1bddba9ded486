package com.dorrora.member.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.GuideBean;
import com.dorrora.member.engine.InfantEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.fragment.GuideFragment;
import com.dorrora.member.ui.fragment.InfantGuideRightFragment;
import com.dorrora.member.widget.sliding.SlidingFragmentActivity;
import com.dorrora.member.widget.sliding.SlidingMenu;

import java.util.List;

/**
 * 婴幼儿指南
 */
public class InfantGuideActivity extends SlidingFragmentActivity {


	protected InfantGuideRightFragment mHideFragment;
	protected GuideFragment mGuideFrag;

	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		super.setContentView(R.layout.activity_evaluation);
		setBehindContentView(R.layout.menu_frame);
		
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_infant_guide);
		View v_back = findViewById(R.id.btn_back);
		v_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.icon_titlebar_more);
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		
		// After recreation the fragment manager restores the fragments, if any, without their list,
		// so the guide list is loaded on every create and both are built again once it arrives.
		if(arg0 != null){
			mHideFragment = (InfantGuideRightFragment) getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
			mGuideFrag = (GuideFragment) getSupportFragmentManager()
					.findFragmentById(R.id.content_layout);
		}
		InfantEngine.guideList(this, guideListener );

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		sm.setBehindWidthRes(R.dimen.infant_menu_width);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	ParseHttpListener<List<GuideBean>> guideListener = new ParseHttpListener<List<GuideBean>>() {
		
		@Override
		protected List<GuideBean> parseDateTask(String jsonData) {
			return DataParse.parseArrayJson(GuideBean.class, jsonData, "list");
		}

		@Override
		protected void afterParseData(List<GuideBean> object) {
			// A null or empty list leaves both frames empty.
			if(object != null && object.size() > 0){
				System.out.println("guide list size:" + object.size());
				//渲染
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				mHideFragment = new InfantGuideRightFragment(object);
				mGuideFrag = new GuideFragment(object);
				// Menu and content are replaced in one transaction, so both are built from the
				// same list. The list may arrive after the state was saved; a recreated screen
				// loads it again.
				t.replace(R.id.menu_frame, mHideFragment);
				t.replace(R.id.content_layout, mGuideFrag);
				t.commitAllowingStateLoss();
			}
		}
		
	};
	
	/**
	 * Swaps only the content frame; the menu keeps its fragment.
	 */
	public void replaceContent(Fragment fragment) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.content_layout, fragment);
		t.commit();
	}

	public void showHideMenu() {
		toggle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A list that arrives once this screen is gone is dropped; a recreated screen loads its own.
		guideListener.stopRequest(true);
	}

}
