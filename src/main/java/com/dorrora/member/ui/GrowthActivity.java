/*
 * Shows a growth fragment with two title-bar tabs that switch it between weight and height views.
 * On a fresh start the fragment is created and placed; after recreation the restored one is looked
 * up in the content layout, so clicks reach the instance on screen.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrora.member.R;
import com.dorrora.member.ui.fragment.GrowthFragment;

public class GrowthActivity extends ModelAcitivity {

	private Button btnWeight,btnHight;
	private GrowthFragment mGrowthFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		if (savedInstanceState == null) {
			mGrowthFragment = new GrowthFragment();
			replaceContent(mGrowthFragment);
		}else{
			mGrowthFragment = (GrowthFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
		}
	}
	
	private void initView(){
		View titleTab = getTitleTabView();
		btnWeight = (Button) titleTab.findViewById(R.id.btn_titletab_right);
		btnHight = (Button) titleTab.findViewById(R.id.btn_titletab_left);
		btnWeight.setText("体重");
		btnHight.setText("身高");
		btnWeight.setOnClickListener(this);
		btnHight.setOnClickListener(this);
		// The disabled button marks the tab in view, so weight starts as the current one. Each
		// click disables the pressed button and enables the other.
		btnWeight.setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_titletab_right:
			btnWeight.setEnabled(false);
			btnHight.setEnabled(true);
			mGrowthFragment.showWeightGrowth();
			break;
		case R.id.btn_titletab_left:
			btnHight.setEnabled(false);
			btnWeight.setEnabled(true);
			mGrowthFragment.showHeightGrowth();
			break;
		}
	}
}
