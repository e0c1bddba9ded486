/*
 * Shows per-group development tips on a report screen for a month age passed in through
 * newInstance. onCreate reads the month, and onActivityCreated requests key abilities for month
 * minus one. listen turns each ability group into an HTML snippet, choosing which of four content
 * fields gets it by a keyword in the group name. It then posts to mHandler, which sets each text
 * view or hides that group's heading in the host activity when its snippet is empty. The fragment
 * must be hosted by ReportActivity, since onCreate casts getActivity() to it.
 */
package com.dorrora.member.ui.pingce;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.engine.PingCeEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.fragment.BaseFragment;

import java.util.List;

public class EducateFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "EducateFragment";

	/**
	 * HTML snippets, one per group; each stays null if no group name in the reply matches its
	 * keyword.
	 */
	String ydContent;
	String tsContent;
	String yyContent;
	String shContent;

	ReportActivity reportActivity;

	TextView tvYD;
	TextView tvTS;
	TextView tvYY;
	TextView tvSH;

	/**
	 * Month from the arguments, or 0 when the argument is missing.
	 */
	int monthAge;

	public static EducateFragment newInstance(int month) {
		EducateFragment f = new EducateFragment();

		Bundle args = new Bundle();
		args.putInt("month", month);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportActivity = (ReportActivity) getActivity();

		if (getArguments() != null) {
			monthAge = getArguments().getInt("month", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_educate, null);
		tvYD = (TextView) view.findViewById(R.id.tv_educate_yd);
		tvTS = (TextView) view.findViewById(R.id.tv_educate_ts);
		tvYY = (TextView) view.findViewById(R.id.tv_educate_yy);
		tvSH = (TextView) view.findViewById(R.id.tv_educate_sh);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks for the month before the given age, so month 12 is sent as "11".
		PingCeEngine.getKeyAbility(getActivity(), listen, (monthAge - 1) + "");
	}

	ParseHttpListener listen = new ParseHttpListener<Object>() {

		@Override
		protected Object parseDateTask(String jsonData) {
			// Reads list.get(0) for logging only when the list has an entry.
			KeyAbilitys resultDate = DataParse.parseObjectJson(KeyAbilitys.class, jsonData);
			List<KeyAbilitys.keyAbility> list = resultDate.getKeyAbility();
			System.out.println("Key ability list" + list.size());
			if (!list.isEmpty()) {
				System.out.println("Key ability list getMonthAge:" + list.get(0).getMonthAge());
			}
			// Each ability becomes a colored label, a full-width colon, its tip and a line break,
			// for example <font color='#FF8800'>A</font>：tip<br>.
			for (KeyAbilitys.keyAbility keyModel : list) {
				StringBuffer sb = new StringBuffer();
				List<KeyAbilitys.Abilitie> abiList = keyModel.getAbilities();
				for (KeyAbilitys.Abilitie abili : abiList) {
					sb.append("<font color='#FF8800'>");
					sb.append(abili.getAbility());
					sb.append("</font>");
					sb.append("：");
					sb.append(abili.getTip());
					sb.append("<br>");
				}
				// The first matching keyword decides the field, and a later group with the same
				// keyword overwrites the earlier snippet. A name matching none is dropped.
				if (keyModel.getName().contains("运动")) {
					ydContent = sb.toString();
				} else if (keyModel.getName().contains("语言")) {
					yyContent = sb.toString();
				} else if (keyModel.getName().contains("社会")) {
					shContent = sb.toString();
				} else if (keyModel.getName().contains("探索")) {
					tsContent = sb.toString();
				}
			}
			// Results reach the handler through the four fields, not through the return value.
			return null;
		}

		@Override
		protected void afterParseData(Object object) {

			// handleMessage does not check the code 100; any message triggers the update.
			mHandler.sendEmptyMessage(100);
		}
	};

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The text views are null until onCreateView runs, and nothing is shown once the
			// fragment has left its activity. An empty group hides its heading, which is looked up
			// in the host activity's view.
			if (tvSH != null && getActivity() != null) {
				if (!TextUtils.isEmpty(shContent) && tvSH != null) {
					tvSH.setText(Html.fromHtml(shContent));
				} else {
					TextView tv = (TextView) getActivity().findViewById(R.id.tv_shehuishiying);
					tv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(tsContent) && tvTS != null) {
					tvTS.setText(Html.fromHtml(tsContent));
				} else {
					TextView tv = (TextView) getActivity().findViewById(R.id.tv_tansuoyucaozuo);
					tv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(ydContent) && tvYD != null) {
					tvYD.setText(Html.fromHtml(ydContent));
				} else {
					TextView tv = (TextView) getActivity().findViewById(R.id.tv_shentiyundong);
					tv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(yyContent) && tvYY != null) {
					tvYY.setText(Html.fromHtml(yyContent));
				}else {
					TextView tv = (TextView) getActivity().findViewById(R.id.tv_yuyan);
					tv.setVisibility(View.GONE);
				}
				
			}
		}

	};

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public int setContentLayoutId() {
		// The layout is inflated directly in onCreateView rather than taken from this id.
		return 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

}
