/*
 * Satisfaction screen that records tab index 2 on the App singleton, the same index the booking
 * screen sets, sets its title and shows a SatisfactionListFragment.
 */
package com.dorrora.member.ui;

import android.os.Bundle;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.fragment.SatisfactionListFragment;

public class SatisfactionActivity extends ModelAcitivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        App.getInstance().mTabIndex = 2;
		setTitle(R.string.satisfaction);
		replaceContent(new SatisfactionListFragment());
	}
}
