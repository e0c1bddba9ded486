/*
 * Runs a four-tab bottom bar in which each tab has a button, a label and a container view.
 * itemClick maps a click on any of these twelve views to a tab number from 1 to 4. clickTab then
 * shows that tab as selected by disabling its button and coloring its label orange while resetting
 * the other three. It also asks the hosting MainActivity to show the matching content and records
 * the number both in tabIndex and in the App singleton. onCreateView draws tab 1 as selected at
 * startup.
 */
package com.dorrora.member.ui.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.MainActivity;

public class MenuItemFragment extends Fragment {

	private OnItemSelectedListener listener;

	Button btnOnline;
	Button btnJiangtan;
	Button btnCeping;
	Button btnUserInfo;
	private TextView tvOnline, tvJiangtan, tvCeping, tvUserinfo;

	public interface OnItemSelectedListener {
		public void onRssItemSelected(String link);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before the two select calls, because they use the button and label
		// fields it fills. Tab 1 is only drawn as selected here, so tabIndex stays 0 until
		// clickTab runs.
		View view = inflater.inflate(R.layout.layout_bottom, null);
		initView(view);
		setSelectId(btnOnline);
		setSelectText(tvOnline);
		return view;
	}

	/**
	 * Shared by all twelve clickable views. The label, the button and the container of one tab all
	 * lead to the same clickTab number, so tapping anywhere in a tab has one effect.
	 */
	View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_online:
				clickTab(1);
				break;
			case R.id.tv_jiangtan:
				clickTab(2);
				break;
			case R.id.tv_ceping:
				clickTab(3);
				break;
			case R.id.tv_userinfo:
				clickTab(4);
				break;
			case R.id.btnUserinfo:
				clickTab(4);
				break;
			case R.id.btnCeping:
				clickTab(3);
				break;
			case R.id.btnJiangtan:
				clickTab(2);
				break;
			case R.id.btnOnline:
				clickTab(1);
				break;
			case R.id.tab_1:
				clickTab(1);
				break;
			case R.id.tab_2:
				clickTab(2);
				break;
			case R.id.tab_3:
				clickTab(3);
				break;
			case R.id.tab_4:
				clickTab(4);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Index 1 to 4 picks the tab to style. Any other value skips the styling but is still passed
	 * to MainActivity and stored. The cast requires the fragment to be hosted by MainActivity and
	 * attached to it.
	 */
	public void clickTab(int index) {
		tabIndex = index;
		if (index == 1) {
			setSelectId(btnOnline);
			setSelectText(tvOnline);
		} else if (index == 2) {
			setSelectText(tvJiangtan);
			setSelectId(btnJiangtan);
		} else if (index == 3) {
			setSelectText(tvCeping);
			setSelectId(btnCeping);
		} else if (index == 4) {
			setSelectText(tvUserinfo);
			setSelectId(btnUserInfo);
		}
		((MainActivity) getActivity()).showContentIndex(index);
		App.getInstance().mTabIndex = index;
	}

	private void initView(View view) {
		btnOnline = (Button) view.findViewById(R.id.btnOnline);
		btnJiangtan = (Button) view.findViewById(R.id.btnJiangtan);
		btnCeping = (Button) view.findViewById(R.id.btnCeping);
		btnUserInfo = (Button) view.findViewById(R.id.btnUserinfo);

		tvOnline = (TextView) view.findViewById(R.id.tv_online);
		tvJiangtan = (TextView) view.findViewById(R.id.tv_jiangtan);
		tvCeping = (TextView) view.findViewById(R.id.tv_ceping);
		tvUserinfo = (TextView) view.findViewById(R.id.tv_userinfo);
		tvOnline.setOnClickListener(itemClick);
		tvJiangtan.setOnClickListener(itemClick);
		tvCeping.setOnClickListener(itemClick);
		tvUserinfo.setOnClickListener(itemClick);
		btnUserInfo.setOnClickListener(itemClick);
		btnCeping.setOnClickListener(itemClick);
		btnJiangtan.setOnClickListener(itemClick);
		btnOnline.setOnClickListener(itemClick);

		btnOnline.setEnabled(false);
		
		view.findViewById(R.id.tab_1).setOnClickListener(itemClick);
		view.findViewById(R.id.tab_2).setOnClickListener(itemClick);
		view.findViewById(R.id.tab_3).setOnClickListener(itemClick);
		view.findViewById(R.id.tab_4).setOnClickListener(itemClick);
		
	}

	/**
	 * A disabled button marks the selected tab, and a disabled view does not deliver clicks, so
	 * the current tab's own button ignores taps. All four are re-enabled first so that exactly one
	 * stays disabled.
	 */
	private void setSelectId(Button rButton) {
		btnOnline.setEnabled(true);
		btnJiangtan.setEnabled(true);
		btnCeping.setEnabled(true);
		btnUserInfo.setEnabled(true);
		rButton.setEnabled(false);
	}

	/**
	 * Resets all four labels to the text_press color state list, then overrides the chosen one
	 * with orange. The reset must come first, or a previously selected label would stay orange.
	 */
	private void setSelectText(TextView tvSelect) {

		ColorStateList cls = getResources().getColorStateList(
				R.color.text_press);
		tvOnline.setTextColor(cls);
		tvJiangtan.setTextColor(cls);
		tvCeping.setTextColor(cls);
		tvUserinfo.setTextColor(cls);
		cls = getResources().getColorStateList(R.color.orange);
		tvSelect.setTextColor(cls);
	}

	int tabIndex;
	
	/**
	 * Returns the last tab number passed to clickTab, or 0 if no tab has been clicked since the
	 * fragment was created.
	 */
	public int getIndex() {
		return tabIndex;
	}

}
