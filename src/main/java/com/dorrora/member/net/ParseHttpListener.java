/*
 * Adds parsing in onSuccess and an optional ProgressDialog that lives exactly as long as one
 * request. A setter only records the context and the cancel flag; beforeRequest builds and shows
 * the dialog and requestCallBack dismisses it, so the setter has to be called before the request
 * starts. Calls run in that order: beforeRequest, then onSuccess with the parsed result, then
 * requestCallBack.
 */
package com.dorrora.member.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A listener that turns the envelope's data into T with parseDateTask and hands the result,
 * null included, to afterParseData. Requests run off the main thread and their answers arrive
 * on it, so both steps run on the main thread. The loading-dialog setters return the listener
 * itself so that it can be passed straight to an engine.
 */
public abstract class ParseHttpListener<T> extends BasicHttpListener {

	private Context dialogContext;
	private boolean dialogCancelable;
	private ProgressDialog loadingDialog;

	protected abstract T parseDateTask(String jsonData);

	protected abstract void afterParseData(T object);

	@Override
	public void onSuccess(String data) {
		afterParseData(parseDateTask(data));
	}

	/** Shows a loading dialog while the request runs; cancelling it drops the answer. */
	public ParseHttpListener<T> setLoadingDialog(Context context) {
		return setUncancelLoadingDialog(context, true);
	}

	/** Shows a loading dialog that can't be cancelled while the request runs. */
	public ParseHttpListener<T> setUncancelLoadingDialog(Context context) {
		return setUncancelLoadingDialog(context, false);
	}

	/**
	 * The flag decides whether the dialog can be cancelled: setLoadingDialog passes true, the
	 * one-argument form of this method passes false.
	 */
	public ParseHttpListener<T> setUncancelLoadingDialog(Context context, boolean cancelable) {
		dialogContext = context;
		dialogCancelable = cancelable;
		return this;
	}

	@Override
	public void beforeRequest() {
		super.beforeRequest();
		stopRequest(false);
		// With no context set no dialog is shown; once set, the context is never cleared, so every
		// later request through the same listener shows a dialog too.
		if (dialogContext != null) {
			loadingDialog = new ProgressDialog(dialogContext);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCancelable(dialogCancelable);
			// Cancelling calls stopRequest(true), while the call at the top of beforeRequest
			// passes false.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					stopRequest(true);
				}
			});
			loadingDialog.show();
		}
	}

	@Override
	public void requestCallBack() {
		super.requestCallBack();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Nulled so a second callback finds nothing to dismiss and the next request builds a
			// fresh dialog.
			loadingDialog = null;
		}
	}
}
