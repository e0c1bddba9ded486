/*
 * Side menu that highlights the current section and reports taps to the host YuLeActivity.
 * onCreate reads the current section index from the fragment arguments. onCreateView wires all ten
 * menu views to onClick and applies the highlight. onClick maps the tapped view to a section
 * index, re-highlights, and calls onViewChange on the host. The logo and exit entries leave the
 * section alone: the logo opens the about screen, and exit finishes the host and starts the login
 * screen.
 */
package com.daltatra.m.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltatra.m.LoginActivity;
import com.daltatra.m.R;
import com.daltatra.m.activity.YuLeAboutActivity;
import com.daltatra.m.activity.YuLeActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {

	private View menuGuide;
	private View menuAlbum;
	private View menuReward;
	private View menuSatisfaction;
	private View menuGrowth;
	private View menuOrder;
	private View menuMessage;
	private View menuGrowthStep;
	private View menuExit;
	private View menuIcon;

	private int mIndex;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle, because getArguments returns null when none was set; a
		// missing "index" key reads as 0, which matches no case in setSelect, so no entry is
		// highlighted.
		mIndex = getArguments().getInt("index");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_layout, container, false);
		menuIcon = view.findViewById(R.id.menu_logo);
		menuGuide = view.findViewById(R.id.menu_guide);
		menuAlbum = view.findViewById(R.id.menu_album);
		menuReward = view.findViewById(R.id.menu_reward);
		menuSatisfaction = view.findViewById(R.id.menu_satisfaction);
		menuGrowth = view.findViewById(R.id.menu_growth);
		menuOrder = view.findViewById(R.id.menu_reserve);
		menuMessage = view.findViewById(R.id.menu_message);
		menuGrowthStep = view.findViewById(R.id.menu_growth_step);
		menuExit = view.findViewById(R.id.menu_exit);

		menuIcon.setOnClickListener(this);
		menuGuide.setOnClickListener(this);
		menuAlbum.setOnClickListener(this);
		menuReward.setOnClickListener(this);
		menuSatisfaction.setOnClickListener(this);
		menuGrowth.setOnClickListener(this);
		menuOrder.setOnClickListener(this);
		menuMessage.setOnClickListener(this);
		menuGrowthStep.setOnClickListener(this);
		menuExit.setOnClickListener(this);

		setSelect(mIndex);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 根据带入的参数index来设置哪项菜单处于选择状态
	 * 
	 * @param index
	 */
	public void setSelect(int index) {
		// Every section entry is reset to its normal background first, so the previous highlight
		// is cleared; then only the entry for index is marked. An index with no case leaves all
		// entries in the reset state, and the logo and exit views are never changed.
		menuGuide.setBackgroundResource(R.drawable.selector_button_menu);
		menuAlbum.setBackgroundResource(R.drawable.selector_button_menu);
		menuReward.setBackgroundResource(R.drawable.selector_button_menu);
		menuSatisfaction.setBackgroundResource(R.drawable.selector_button_menu);
		menuGrowth.setBackgroundResource(R.drawable.selector_button_menu);
		menuOrder.setBackgroundResource(R.drawable.selector_button_red_menu);
		menuMessage.setBackgroundResource(R.drawable.selector_button_menu);
		menuGrowthStep.setBackgroundResource(R.drawable.selector_button_menu);
		switch (index) {
		case 100:
			menuGuide.setBackgroundResource(R.drawable.button_menu_down);
			break;
		case 101:
			menuAlbum.setBackgroundResource(R.drawable.button_menu_down);
			break;
		case RewardFragment.INDEX:
			menuReward.setBackgroundResource(R.drawable.button_menu_down);
			break;
		case 103:
			menuSatisfaction.setBackgroundResource(R.drawable.button_menu_down);
			break;
		case GrowthFragment.INDEX:
			menuGrowth.setBackgroundResource(R.drawable.button_menu_down);
			break;
		case OrderFragment.INDEX:
			menuOrder.setBackgroundResource(R.drawable.selector_button_red_menu);
			break;
		case MessageFragment.INDEX:
			menuMessage.setBackgroundResource(R.drawable.button_menu_down);
			break;
		case 107:
			menuGrowthStep.setBackgroundResource(R.drawable.button_menu_down);
			break;
		}
	}

	/**
	 * 监听菜单点击事件，给出相应栏目的索引并切换栏目
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Section entries only set index and fall through to the highlight and the host call
		// below; the logo and exit cases return early, so neither changes the selection.
		int index = -1;
		switch (v.getId()) {
		case R.id.menu_logo:
			Intent aboutIntent = new Intent(getActivity(),YuLeAboutActivity.class); 
			startActivity(aboutIntent);
			return;
		case R.id.menu_guide:
			index = 100;
			break;
		case R.id.menu_album:
			index = 101;
			break;
		case R.id.menu_reward:
			index = RewardFragment.INDEX;
			break;
		case R.id.menu_satisfaction:
			index = 103;
			break;
		case R.id.menu_growth:
			index = GrowthFragment.INDEX;
			break;
		case R.id.menu_reserve:
			index = OrderFragment.INDEX;
			break;
		case R.id.menu_message:
			index = MessageFragment.INDEX;
			break;
		case R.id.menu_growth_step:
			index = 107;
			break;
		case R.id.menu_exit:
			// The host is finished first and LoginActivity is then started with the "auto" extra
			// set to false.
			getActivity().finish();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("auto", false);
			startActivity(intent);
			return;
		}
		// The menu is redrawn before the host is told about the change; the cast below requires
		// the host to be a YuLeActivity.
		setSelect(index);
		((YuLeActivity) getActivity()).onViewChange(index);
	}
}
