/*
 * Booked-appointments screen that sets its title and shows an OrderHistoryFragment as its content;
 * the booking screen's right button opens it.
 */
package com.dorrora.member.ui;

import android.os.Bundle;

import com.dorrora.member.ui.fragment.OrderHistoryFragment;

public class OrderHistoryActivity extends ModelAcitivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("已预约");
		replaceContent(new OrderHistoryFragment());
	}
}
