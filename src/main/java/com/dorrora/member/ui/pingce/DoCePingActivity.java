/*
 * Never calls setContentView, so replaceContent puts the fragment into content_layout as
 * ModelAcitivity's base layout provides it.
 */
package com.dorrora.member.ui.pingce;

import android.os.Bundle;

import com.dorrora.member.ui.ModelAcitivity;

/**
 * 测评: hosts DoCePingFragment, which closes this screen once the answers are submitted.
 */
public class DoCePingActivity extends ModelAcitivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("测评");
		replaceContent(new DoCePingFragment());
	}
}
