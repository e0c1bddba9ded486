/*
 * Sets the title, inflates the layout into ModelAcitivity's content area, then writes "版本 "
 * followed by BuildConfig.VERSION_NAME into tv_version; nothing changes after onCreate.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dorrora.member.BuildConfig;
import com.dorrora.member.R;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends ModelAcitivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于我们");
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
	}
}
