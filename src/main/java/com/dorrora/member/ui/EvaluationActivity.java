/*
 * Builds an evaluation screen with a sliding menu on the right: the main content area holds a
 * PingCeFragment and the menu behind it holds a PingCeRightFragment. onCreate sets the layout, the
 * title bar and the shared tab index, installs or recovers both fragments, then configures the
 * SlidingMenu. The title bar's right button and showHideMenu both open or close the menu through
 * toggle, and the back button finishes the activity.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.pingce.PingCeFragment;
import com.dorrora.member.ui.pingce.PingCeRightFragment;
import com.dorrora.member.widget.sliding.SlidingFragmentActivity;
import com.dorrora.member.widget.sliding.SlidingMenu;

public class EvaluationActivity extends SlidingFragmentActivity {
	protected Fragment mFrag;

	protected PingCeRightFragment mHideFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.activity_evaluation);
		
		App.getInstance().mTabIndex = 3;

		setBehindContentView(R.layout.menu_frame);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.evaluation);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluationActivity.this.finish();
			}
		});
		
		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.ic_report_history);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		// Fragments are created only on a fresh start; after recreation the fragment manager has
		// already put them back into their containers, so they are looked up by container id
		// instead of being built again.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			
			mHideFragment = new PingCeRightFragment();
			mFrag = new PingCeFragment();
			t.replace(R.id.menu_frame, mHideFragment);
			t.replace(R.id.content_layout, mFrag);
			t.commit();
		} else {
			mHideFragment = (PingCeRightFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
			mFrag = (PingCeFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.content_layout);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		sm.setBehindWidthRes(R.dimen.menu_width);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
	}

	/**
	 * Public wrapper around toggle, so code holding this activity can open or close the menu.
	 */
	public void showHideMenu() {
		this.toggle();
	}

}
