/*
 * Teacher-selection screen. newIntent packs baby type, date, hour and minute as string extras
 * under the EXTRA_ constants. onCreate passes any extras bundle to handleExtras before it sets the
 * title and places a TeacherSelectFragment.
 */
package com.dorrora.member.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrora.member.ui.fragment.TeacherSelectFragment;

public class SelectTeacherActivity extends ModelAcitivity {
	public static final String EXTRA_DATE = "extra_date";
	public static final String EXTRA_HOUR = "extra_hour";
	public static final String EXTRA_MINUTE = "extra_minute";
	public static final String EXTRA_BABYTYPE = "extra_babytype";

	/**
	 * Builds the launching intent so callers use the same keys as the EXTRA_ constants. All four
	 * values travel as strings, including hour and minute.
	 */
	public static Intent newIntent(Context context, String babytype,
			String date, String hour, String minute) {
		Intent intent = new Intent(context, SelectTeacherActivity.class);
		intent.putExtra(EXTRA_BABYTYPE, babytype);
		intent.putExtra(EXTRA_DATE, date);
		intent.putExtra(EXTRA_HOUR, hour);
		intent.putExtra(EXTRA_MINUTE, minute);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			handleExtras(extras);
		}
		setTitle("选择教师");
		replaceContent(new TeacherSelectFragment());
	}

	private void handleExtras(Bundle extras) {
	}

}
