/*
 * Opens the question list for one category or search, titled with the given name. newIntent packs
 * the values under its own extra keys. onCreate reads them back and hands them to
 * FragmentDetailList.newInstance as the content.
 */
package com.dorrora.member.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrora.member.ui.ModelAcitivity;

/**
 * 专家知识点问答列表界面
 * 
 *
 */
public class KnowledgeDetailActivity extends ModelAcitivity {

	/**
	 * 
	 *
	 * @param context
	 * @param id
	 * @param title
	 * @param isSearch
	 * @param resId
	 * @param month
	 * @return
	 */
	public static Intent newIntent(Context context, String id, String title, boolean isSearch, int resId, int month){
		Intent intent = new Intent(context, KnowledgeDetailActivity.class);
		intent.putExtra("detailID", id);
		intent.putExtra("detailTitle", title);
		// The search flag travels under "type" and the icon id under "titleRes"; handleExtras
		// reads the same keys.
		intent.putExtra("type", isSearch);
		intent.putExtra("titleRes", resId);
		intent.putExtra("month", month);
		return intent;
	}
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			handleExtras(bundle);
		}
	}

	private void handleExtras(Bundle extras) {
		String detaiID = extras.getString("detailID");
		String name = extras.getString("detailTitle");
		boolean isSearch = extras.getBoolean("type");
		// Missing int and boolean extras read as 0 and false.
		int resId = extras.getInt("titleRes");
		int month = extras.getInt("month");

		setTitle(name);
		replaceContent(FragmentDetailList.newInstance(detaiID, name, isSearch, resId, month));
	}
	
}
