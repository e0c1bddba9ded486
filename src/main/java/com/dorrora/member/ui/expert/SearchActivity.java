/*
 * Search screen: it hides the header, places a FragmentDetailList in search mode and forwards each
 * edit of the search box to it. The fragment starts with an empty id, so nothing is fetched until
 * text is typed. btn_cancel closes the screen.
 */
package com.dorrora.member.ui.expert;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrora.member.R;
import com.dorrora.member.ui.ModelAcitivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 搜索界面
 * 
 *
 */
public class SearchActivity extends ModelAcitivity {

	private FragmentDetailList mFragmentDetail;
	
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.btn_cancel)
	private Button btnCancel;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		hideHead();
		
		setContentView(R.layout.activity_knowledge_search);
		
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		
		// Held so afterTextChanged can reach this same fragment instance.
		mFragmentDetail = FragmentDetailList.newInstance("", "", true,0,0) ;
		t.replace(R.id.item_content, mFragmentDetail);

		t.commit();
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit; updataSearch ignores empty text, so clearing the box
				// keeps the last results.
				mFragmentDetail.updataSearch(s.toString());
			}
		});
	}
	
	@Override
	@OnClick(R.id.btn_cancel)
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			finish();
		}
	}

	
}
