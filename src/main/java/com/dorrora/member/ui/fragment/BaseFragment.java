/*
 * A subclass supplies only a layout id. onCreateView inflates it without attaching it to the
 * container, as a fragment's view has to be returned unattached, and injection runs before the
 * view is returned, so annotated fields are already set when onViewCreated runs.
 */
package com.dorrora.member.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Base of the app's fragments: inflates setContentLayoutId() and binds its xUtils @ViewInject
 * fields and @OnClick methods.
 */
public abstract class BaseFragment extends Fragment {

	public abstract int setContentLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(setContentLayoutId(), container, false);
		ViewUtils.inject(this, view);
		return view;
	}
}
