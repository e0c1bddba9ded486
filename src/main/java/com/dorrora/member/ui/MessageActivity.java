/*
 * Screen titled with the message menu label that places a new MessageFragment as its content on
 * every create.
 */
package com.dorrora.member.ui;

import android.os.Bundle;

import com.dorrora.member.R;
import com.dorrora.member.ui.message.MessageFragment;

public class MessageActivity extends ModelAcitivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_msg);
		replaceContent(new MessageFragment());
	}
}
