/*
 * Home screen with four tabs (home, service, baby and shop) in one content layout. Tabs switch by
 * showing one and hiding the others rather than by replacing them. A bottom menu fragment drives
 * the switch through showContentIndex, and onResume shows again the tab it reports. The title-bar
 * person button opens the account screen when a login is held and the login screen otherwise, and
 * it is visible only on the home tab. On destroy the app's tab index and playback flags are reset
 * and media play is stopped.
 */
package com.dorrora.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.ui.fragment.FragmentHome;
import com.dorrora.member.ui.fragment.FragmentInfant;
import com.dorrora.member.ui.fragment.FragmentService;
import com.dorrora.member.ui.fragment.MenuItemFragment;
import com.dorrora.member.ui.fragment.WebViewFragment;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends ModelAcitivity {

	LoginBean userLogin;
	private Button btnPerson;
	protected MenuItemFragment mMenuFrag;
	
	//首页
	private FragmentHome fragmentA;
	//服务
	private FragmentService mServiceFragment;
	//宝宝
	private FragmentInfant fragmentC;
	
	//购物
	private WebViewFragment fragmentD;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Starts the update check and sets up media play on every create; onResume sets media play
		// up again.
		UmengUpdateAgent.update(this);
		App.getInstance().initMediaPlay();
		hideBackButton();
		userLogin = App.getInstance().getLoginBean();
		btnPerson = getRightButton();
		btnPerson.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// userLogin is read when the button is clicked, not when the listener is set, so
				// the value refreshed in onResume takes effect.
				if (userLogin != null) {
					intent = new Intent(MainActivity.this,
							AccountInfoActivity.class);
				} else {
					intent = new Intent(MainActivity.this, LoginActivity.class);
				}
				startActivity(intent);
			}
		});
		btnPerson.setBackgroundResource(R.drawable.icon_titlebar_accout);
		 // The bottom menu is created only on a fresh start. After recreation the restored one is
		 // found in the bottom layout, so it is not added twice.
		 if (savedInstanceState == null) {
			  FragmentTransaction t =
			          this.getSupportFragmentManager().beginTransaction();
			  mMenuFrag = new MenuItemFragment();
			  mMenuFrag.setArguments(new Bundle());
			  t.replace(R.id.bottom_layout, mMenuFrag);
			  t.commit();
		 } else {
			  mMenuFrag = (MenuItemFragment)this.getSupportFragmentManager()
					  .findFragmentById(R.id.bottom_layout);
		 }
		 // Tabs are added with tags A to D. The show and hide branches depend on isAdded for these
		 // exact instances, so a tab the fragment manager restored is taken again by its tag.
		 fragmentA = (FragmentHome) getSupportFragmentManager().findFragmentByTag("A");
		 mServiceFragment = (FragmentService) getSupportFragmentManager().findFragmentByTag("B");
		 fragmentC = (FragmentInfant) getSupportFragmentManager().findFragmentByTag("C");
		 fragmentD = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("D");
		 if (fragmentA == null) fragmentA = new FragmentHome();
		 if (mServiceFragment == null) mServiceFragment = FragmentService.getInstance();
		 if (fragmentC == null) fragmentC = new FragmentInfant();
		 // Shop is a web view fragment made for "tag_shop", and service comes from
		 // FragmentService.getInstance rather than a constructor.
		 if (fragmentD == null) fragmentD = WebViewFragment.getTagIntent("tag_shop");
		 displayFragmentA();
		 
	}
	
	/**
	 * Maps menu positions 1 to 4 to home, service, baby and shop. Only home keeps the person
	 * button visible, and any other index changes nothing.
	 */
	public void showContentIndex(int index) {
		switch (index) {
		case 1:
			displayFragmentA();
			showPersonButton();
			break;
		case 2:
			displayFragmentB();
			hidePersonButton();
			break;
		case 3:
			displayFragmentC();
			hidePersonButton();
			break;
		case 4:
			displayFragmentD();
			hidePersonButton();
			break;
		}
	}
	
	private void showPersonButton() {
		if(btnPerson != null){
			btnPerson.setVisibility(View.VISIBLE);
		}
	}

	private void hidePersonButton() {
		if(btnPerson != null){
			btnPerson.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Every display method follows one pattern in a single commit: add the tab with its tag the
	 * first time, show it afterwards, and hide each other tab already added. Only home also
	 * scrolls to top when shown again, and it has makeView called on every display.
	 */
	protected void displayFragmentA() {
		setTitle(R.string.tab_home);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fragmentA != null && fragmentA.isAdded()) {
			ft.show(fragmentA);
			fragmentA.scrollTop();
		} else {
			ft.add(R.id.content_layout, fragmentA, "A");
		}
		if (mServiceFragment.isAdded()) {
			ft.hide(mServiceFragment);
		}
		if (fragmentC.isAdded()) {
			ft.hide(fragmentC);
		}
		if (fragmentD.isAdded()) {
			ft.hide(fragmentD);
		}
		fragmentA.makeView();
		ft.commit();
	}

	protected void displayFragmentB() {
		setTitle(R.string.tab_service);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mServiceFragment.isAdded()) {
			ft.show(mServiceFragment);
		} else {
			ft.add(R.id.content_layout, mServiceFragment, "B");
		}
		if (fragmentA.isAdded()) {
			ft.hide(fragmentA);
		}
		if (fragmentC.isAdded()) {
			ft.hide(fragmentC);
		}
		if (fragmentD.isAdded()) {
			ft.hide(fragmentD);
		}
		ft.commit();
	}

	protected void displayFragmentC() {
		setTitle(R.string.tab_baby);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fragmentC.isAdded()) {
			ft.show(fragmentC);
		} else {
			ft.add(R.id.content_layout, fragmentC, "C");
		}
		if (mServiceFragment.isAdded()) {
			ft.hide(mServiceFragment);
		}
		if (fragmentA.isAdded()) {
			ft.hide(fragmentA);
		}
		if (fragmentD.isAdded()) {
			ft.hide(fragmentD);
		}
		ft.commit();
	}
	
	protected void displayFragmentD() {
		setTitle(R.string.tab_shop);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fragmentD.isAdded()) {
			ft.show(fragmentD);
		} else {
			ft.add(R.id.content_layout, fragmentD, "D");
		}
		if (mServiceFragment.isAdded()) {
			ft.hide(mServiceFragment);
		}
		if (fragmentC.isAdded()) {
			ft.hide(fragmentC);
		}
		if (fragmentA.isAdded()) {
			ft.hide(fragmentA);
		}
		ft.commit();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().initMediaPlay();
		hideBackButton();
		// The login is read again on every resume, so after signing in or out the person button
		// opens the matching screen.
		userLogin = App.getInstance().getLoginBean();
		btnPerson = getRightButton();
		btnPerson.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				if (userLogin != null) {
					intent = new Intent(MainActivity.this,
							AccountInfoActivity.class);
				} else {
					intent = new Intent(MainActivity.this, LoginActivity.class);
				}
				startActivity(intent);
			}
		});
		btnPerson.setBackgroundResource(R.drawable.icon_titlebar_accout);
		// The tab that mMenuFrag reports is shown again, using the same mapping as
		// showContentIndex. The tab instances made in onCreate stay, so no tab is added twice.
		// mMenuFrag is set in onCreate, before the first onResume.
		switch (mMenuFrag.getIndex()) {
			case 1:
				displayFragmentA();
				showPersonButton();
				break;
			case 2:
				displayFragmentB();
				hidePersonButton();
				break;
			case 3:
				displayFragmentC();
				hidePersonButton();
				break;
			case 4:
				displayFragmentD();
				hidePersonButton();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the app-wide tab index and the FM and music playing flags, then stops media play.
		App.getInstance().mTabIndex = 0;
		App.getInstance().isFMPlay = false;
		App.getInstance().isMusicPlay = false;
		App.getInstance();
		App.getInstance().exitMediaPlay();
	}
}
