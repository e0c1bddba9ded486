/*
 * Shows one question's detail: newIntent stores the id as "detailID", and onCreate sets the page
 * title and places a FragmentQuestion built from that id.
 */
package com.dorrora.member.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrora.member.ui.ModelAcitivity;

/**
 * 问答详情页面
 * 
 *
 */
public class QuestionDetailActivity extends ModelAcitivity {

	/**
	 * 
	 *
	 * @param context
	 * @param id
	 * @return
	 */
	public static Intent newIntent(Context context, String id){
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra("detailID", id);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setTitle("问答详情");
		
		Bundle bundle = getIntent().getExtras();
		// With no extras, no fragment is placed and only the title shows.
		if (bundle != null) {
			handleExtras(bundle);
		}
	}
	
	private void handleExtras(Bundle extras) {
		String detaiID = extras.getString("detailID");
		replaceContent(FragmentQuestion.newInstance(detaiID));
	}

}
