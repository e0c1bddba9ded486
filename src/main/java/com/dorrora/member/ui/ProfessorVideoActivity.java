/*
 * Expert video screen that sets its title from a resource, records tab index 3 on the App
 * singleton, and shows a CategoryFragment as content.
 */
package com.dorrora.member.ui;

import android.os.Bundle;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.professor.CategoryFragment;

public class ProfessorVideoActivity extends ModelAcitivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_professor_video);
		App.getInstance().mTabIndex = 3;
		replaceContent(new CategoryFragment());
	}
}
