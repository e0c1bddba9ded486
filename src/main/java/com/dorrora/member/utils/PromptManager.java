/*
 * Shows toasts through the App instance rather than an activity, so callers pass no context.
 * Builds dialogs with the fixed Holo light dialog theme.
 */
package com.dorrora.member.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.dorrora.member.app.App;

/**
 * Toasts shown through the application context, and the app's dialog theme.
 */
public class PromptManager {

	public static void showToast(String text) {
		Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(App.getInstance(), resId, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(String text) {
		Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	/** A short toast for a server message. */
	public static void showSShortToast(String text) {
		// Same as showShortToast: a LENGTH_SHORT toast, nothing shorter.
		showShortToast(text);
	}

	public static AlertDialog getThemeDialog(Context context) {
		// The dialog is only created, not shown; the caller sets its content and calls show().
		return new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog).create();
	}
}
