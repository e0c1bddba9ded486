/*
 * Test fragment that prints each lifecycle step to standard output and shows the fragment_test
 * layout. Its background colour comes from ColorTemplate.getRaddomColor and is picked again each
 * time the view is created.
 */
package com.dorrora.member.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrora.member.R;
import com.dorrora.member.utils.ColorTemplate;

public class TestFragment extends Fragment{

	/**
	 * Returns a new instance on every call, with no arguments set.
	 */
	public static TestFragment getInstance(){
		System.out.println("+++++++++++++TestFragment getInstance+++++++++++++");
		return new TestFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("+++++++++++++TestFragment onCreate+++++++++++++");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("+++++++++++++TestFragment onAttach+++++++++++++");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("+++++++++++++TestFragment onCreateView+++++++++++++");
		// The layout is inflated with a null parent, so it is not attached to the container here,
		// and the framework adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_test, null);
		initView(view);
		view.setBackgroundColor(ColorTemplate.getRaddomColor());
		return view;
	}
	
	private void initView(View view){
		
	}
}
