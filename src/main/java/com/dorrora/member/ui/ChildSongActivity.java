/*
 * Sets the title from R.string.title_baby_mtv, stores 3 in the shared App tab index, then puts a
 * CategoryFragment into the content area.
 */
package com.dorrora.member.ui;

import android.os.Bundle;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.professor.CategoryFragment;

public class ChildSongActivity extends ModelAcitivity {
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle(R.string.title_baby_mtv);
		App.getInstance().mTabIndex = 3;
		replaceContent(CategoryFragment.newInstance("", true));
	}


}
