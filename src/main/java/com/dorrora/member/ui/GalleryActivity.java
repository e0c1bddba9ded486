/*
 * Shows the gallery in either grid or list form and switches between them from the title bar's
 * right button. Each switch puts a new fragment into the content area and changes the button icon.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.fragment.GalleryFragment;
import com.dorrora.member.ui.fragment.GalleryListFragment;

public class GalleryActivity extends ModelAcitivity {
	
	private  Button btnRight;
	/**
	 * True while the grid fragment is shown; the click handler shows the other form and then flips
	 * this flag.
	 */
	private boolean isShowGird = true;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle(R.string.title_gallery);
		App.getInstance().mTabIndex = 2;
		
		btnRight = getRightButton();
		showGalleyGrid();
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowGird) {
					showGalleryList();
				} else {
					showGalleyGrid();
				}
				
				isShowGird = !isShowGird;
			}
		});
	}
	
	private void showGalleyGrid() {
		
		replaceContent(new GalleryFragment());
		setButtonBackgroud(btnRight, R.drawable.icon_titlebar_ablumlist);
	}
	
	private void showGalleryList() {
		setButtonBackgroud(btnRight, R.drawable.icon_titlebar_ablumgrid);
		replaceContent(new GalleryListFragment());
	}
	
}
