/*
 * Screen with a fixed knowledge-base title that places a new FragmentKnowledge as its content on
 * every create.
 */
package com.dorrora.member.ui;

import android.os.Bundle;

import com.dorrora.member.ui.expert.FragmentKnowledge;

public class KnowledgeActivity extends ModelAcitivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("知识库");
		replaceContent(new FragmentKnowledge());
	}
}
