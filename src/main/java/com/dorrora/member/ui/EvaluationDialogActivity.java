/*
 * Presents four rating choices and returns the chosen one to the caller: clicking rating view 1 to
 * 4 sends that number back as the int extra "rating_type" with RESULT_OK and closes the screen.
 */
package com.dorrora.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrora.member.R;

public class EvaluationDialogActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dialog_evaluation);
		initView();
	}

	private void initView() {
		findViewById(R.id.view_rating_1).setOnClickListener(this);
		findViewById(R.id.view_rating_2).setOnClickListener(this);
		findViewById(R.id.view_rating_3).setOnClickListener(this);
		findViewById(R.id.view_rating_4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.view_rating_1:
			setSelectBack(1);
			break;
		case R.id.view_rating_2:
			setSelectBack(2);
			break;
		case R.id.view_rating_3:
			setSelectBack(3);
			break;
		case R.id.view_rating_4:
			setSelectBack(4);
			break;
		}
	}
	/**
	 * The caller reads the result in its onActivityResult; a click on any other view matches no
	 * case and leaves the dialog open.
	 */
	private void setSelectBack(int type){
		Intent intent = new Intent();
		intent.putExtra("rating_type", type);
		setResult(RESULT_OK, intent);
		finish();
	}
}
