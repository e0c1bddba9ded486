/*
 * Stand-in for Umeng's auto-update SDK (com.umeng.update), which no registry here serves: a plain
 * stand-in for the update check. The service is discontinued, so the check always finds no
 * update and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * The body is empty, so nothing happens here, unlike the Umeng SDK, whose update asks its
	 * server in the background and can show an update dialog.
	 */
	public static void update(Context context) {
	}

}
