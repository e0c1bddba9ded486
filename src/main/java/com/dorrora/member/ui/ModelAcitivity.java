/*
 * onCreate installs activity_model through super.setContentView, because this class's own
 * setContentView is overridden to fill layoutContent instead. A subclass has to call
 * super.onCreate before its own setContentView, or layoutContent is still null. The right-button
 * getters make a button visible as they hand it out, so a button nobody asks for keeps whatever
 * visibility the layout gives it.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrora.member.R;
import com.lidroid.xutils.ViewUtils;

/**
 * Base of the app's screens: a title bar (back button, title or title tabs, two right buttons,
 * a message badge and a loading text) over a content area. setContentView puts the screen's
 * layout into the content area; replaceContent puts a fragment into content_layout.
 */
public class ModelAcitivity extends FragmentActivity implements View.OnClickListener {

	private View head;
	private TextView tvTitle;
	private View titleTab;
	private Button btnBack;
	private Button btnRight;
	private Button btnRightSecond;
	private TextView tvMessageCount;
	private TextView tvLoading;
	private ViewGroup layoutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_model);
		head = findViewById(R.id.includeHead);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		titleTab = findViewById(R.id.layout_title_tab);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRightSecond = (Button) findViewById(R.id.btn_right_second);
		tvMessageCount = (TextView) findViewById(R.id.tv_messagecount);
		tvLoading = (TextView) findViewById(R.id.tv_loading);
		layoutContent = (ViewGroup) findViewById(R.id.layoutContent);
		// The back button only finishes this activity; no result is set.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Replaces rather than appends: a second call drops the previous layout, and the xUtils inject
	 * then binds the subclass's annotated fields against the new views.
	 */
	@Override
	public void setContentView(int layoutResID) {
		layoutContent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, layoutContent, true);
		ViewUtils.inject(this);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// tvTitle is null until onCreate has looked it up, so a title change that arrives earlier
		// is skipped.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Does nothing here; subclasses such as LoginActivity register this as their click listener
	 * and override it.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * The container is looked up by id in the current view tree; DoCePingActivity calls this
	 * without its own setContentView, so there content_layout has to come from activity_model.
	 */
	public void replaceContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
	}

	public Button getRightButton() {
		btnRight.setVisibility(View.VISIBLE);
		return btnRight;
	}

	public Button getSecondRightButton() {
		btnRightSecond.setVisibility(View.VISIBLE);
		return btnRightSecond;
	}

	public TextView getMessageCountText() {
		return tvMessageCount;
	}

	/** Shows the two title tabs in place of the title text. */
	public View getTitleTabView() {
		// The title is set GONE so the tabs take its place, and no method here brings it back.
		tvTitle.setVisibility(View.GONE);
		titleTab.setVisibility(View.VISIBLE);
		return titleTab;
	}

	/**
	 * Works on any button and makes it visible, as the right-button getters do.
	 */
	public void setButtonBackgroud(Button button, int resId) {
		button.setBackgroundResource(resId);
		button.setVisibility(View.VISIBLE);
	}

	public void hideBackButton() {
		btnBack.setVisibility(View.GONE);
	}

	public void hideHead() {
		head.setVisibility(View.GONE);
	}

	/**
	 * A single TextView is reused, so a second call replaces the text instead of adding another.
	 */
	public void showLoadingText(String text) {
		tvLoading.setText(text);
		tvLoading.setVisibility(View.VISIBLE);
	}

	public void hideLoadingText() {
		tvLoading.setVisibility(View.GONE);
	}
}
