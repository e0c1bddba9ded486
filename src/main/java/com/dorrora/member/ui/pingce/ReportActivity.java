/*
 * Hosts a report screen with three bottom tabs (evolution, analyze, educate), each of which puts
 * its own fragment into content_frame through switchContent. onCreate builds the two nav lists,
 * reads the "reportID" extra, shows an evolution fragment first, hides the nav area, and wires
 * both the tab buttons and their text labels to onClick. Each select method swaps the content and
 * sets the nav area: hidden for evolution, shown with navFragment1 for analyze, and shown with
 * navFragment1 hidden for educate. It then disables the chosen tab's button and colors its label
 * orange and the other two gray. monthAge is static, so the value given to setMonthAge is what the
 * educate tab later opens with.
 */
package com.dorrora.member.ui.pingce;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.SimpleModel;
import com.dorrora.member.ui.ModelAcitivity;
import com.dorrora.member.widget.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends ModelAcitivity implements View.OnClickListener {

	private ImageView ivTitle;
	NavigationFragment navFragment1;
	private Fragment evlutinFragment , analyzeFragment,educateFragment;
	String reportId;

	static int monthAge;
	Button ivEvolution, ivAnalyze, ivEducate;
	TextView tvEvolution, tvAnalyze, tvEducate;
	View navView;
	public boolean hasInitNav1;
	/**
	 * Receives only the delayed message posted by selectEducate, and prints the month carried in
	 * arg1.
	 */
	Handler mhaHandler = new Handler() {
		public void handleMessage(Message msg) {
			int month = msg.arg1;
			System.out.println("NavFragment click:"+month);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTitle(R.string.title_report);
		// Both lists are built before anything reads them, because selectEducate reads
		// monthNavList.size().
		loadTypeNavs();
		loadEudcateNavs();
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// With no extras, reportId stays null and is passed as null to the fragment factories.
			reportId = bundle.getString("reportID");
			System.out.println("ReportID :" + reportId);
		}
		// This first evolution fragment is not stored in evlutinFragment, so the first tap on the
		// evolution tab builds another instance.
		switchContent(EvlutionFragment.getInstance(reportId));
		navView = findViewById(R.id.nav_layout);
		navFragment1 = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation1);
		// Must come after navView is looked up on the line above, since hideNav reads navView.
		hideNav();
		
		//底部按钮
		ivEvolution = (Button) findViewById(R.id.icon_tab_evolution);
		ivAnalyze = (Button) findViewById(R.id.icon_analyze);
		ivEducate = (Button) findViewById(R.id.icon_educate);
		ivEvolution.setOnClickListener(this);
		ivAnalyze.setOnClickListener(this);
		ivEducate.setOnClickListener(this);
		
		// Evolution starts selected, so its button starts disabled; label colors keep their layout
		// values until a tab is tapped.
		ivEvolution.setEnabled(false);
		//底部文字
		tvAnalyze = (TextView) findViewById(R.id.tv_tab_analyze);
		tvEducate = (TextView) findViewById(R.id.tv_tab_educate);
		tvEvolution = (TextView) findViewById(R.id.tv_tab_evolution);
		tvAnalyze.setOnClickListener(this);
		tvEducate.setOnClickListener(this);
		tvEvolution.setOnClickListener(this);
		
		
	}

	/**
	 * monthAge is static, so every instance of this activity shares the value and it outlives the
	 * activity.
	 */
	public void setMonthAge(int month) {
		this.monthAge = month;
	}
	public int getMonthAge() {
		return monthAge;
	}

	/**
	 * Shows the nav area with navFragment1 visible; the transaction is committed even when the
	 * fragment was already shown.
	 */
	public void showNav1() {
		navView.setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (navFragment1.isHidden()) {
			ft.show(navFragment1);
		}
		
		ft.commit();
	}

	public NavigationFragment getAnalyNav() {
		return navFragment1;
	}
	/**
	 * Shows the nav area but hides navFragment1 inside it; the educate tab uses this layout.
	 */
	public void showNav2() {
		navView.setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (navFragment1.isVisible()) {
			ft.hide(navFragment1);
		}
		ft.commit();
	}

	public void hideNav() {
		navView.setVisibility(View.GONE);
	}

	/**
	 * replace removes whatever fragment content_frame held, and commit schedules the change rather
	 * than running it at once.
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();
	}

	/**
	 * The evolution fragment is built once and reused on later taps.
	 */
	private void selectEvolution() {
		if (evlutinFragment == null) {
			evlutinFragment = EvlutionFragment.getInstance(reportId);
		}
		switchContent(evlutinFragment);
		hideNav();
		ivEvolution.setEnabled(false);
		ivAnalyze.setEnabled(true);
		ivEducate.setEnabled(true);
		 
		ColorStateList cls =  getResources().getColorStateList(R.color.orange);
		tvEvolution.setTextColor(cls);
		
		cls =  getResources().getColorStateList(android.R.color.darker_gray);
		tvAnalyze.setTextColor(cls);
		tvEducate.setTextColor(cls);
	}

	
	 
	/**
	 * Only while educateFragment is null (the first open), a month below 36 posts message 111
	 * carrying the month after 1000 ms; for example, month 40 posts nothing but still builds
	 * EducateFragment.newInstance(40). A new fragment is made on every call.
	 */
	private void selectEducate(int month) {
		if (educateFragment == null) {
			System.out.println("NavList size:"+monthNavList.size());
			if(month<monthNavList.size()){
				Message msg = mhaHandler.obtainMessage(111);
				msg.arg1 = month;
				mhaHandler.sendMessageDelayed(msg, 1000);
			}

		}
		educateFragment = EducateFragment.newInstance(month);
		switchContent(educateFragment);
		showNav2();
		ivEducate.setEnabled(false);
		ivAnalyze.setEnabled(true);
		ivEvolution.setEnabled(true);
		 
		ColorStateList cls =  getResources().getColorStateList(R.color.orange);
		tvEducate.setTextColor(cls);
		
		cls =  getResources().getColorStateList(android.R.color.darker_gray);
		tvEvolution.setTextColor(cls);
		tvAnalyze.setTextColor(cls);
	}

	private void selectAnalyze() {
		if (analyzeFragment == null) {
			
		}
		// A new analyze fragment is built on every tap, so each visit starts from a fresh
		// instance.
		analyzeFragment = AnalyzFragment.newInstance(reportId);
		switchContent(analyzeFragment);
		showNav1();
		ivEducate.setEnabled(true);
		ivAnalyze.setEnabled(false);
		ivEvolution.setEnabled(true);
		
		
		
		ColorStateList cls =  getResources().getColorStateList(R.color.orange);
		tvAnalyze.setTextColor(cls);
		
		cls =  getResources().getColorStateList(android.R.color.darker_gray);
		tvEvolution.setTextColor(cls);
		tvEducate.setTextColor(cls);
	}
	  private void  loadTypeNavs(){
	    	typeNavList = new ArrayList<SimpleModel>();
	    	// Entries are added with ids 3, 1, 2, 4, so a position in the list does not equal its
	    	// id.
	    	typeNavList.add(new SimpleModel(3, getResources().getString(R.string.lab_yy)));
	    	typeNavList.add(new SimpleModel(1, getResources().getString(R.string.lab_yd)));
	    	typeNavList.add(new SimpleModel(2, getResources().getString(R.string.lab_ts)));
	    	typeNavList.add(new SimpleModel(4, getResources().getString(R.string.lab_sh)));
	
	    }
	    List<SimpleModel> typeNavList;
	    List<SimpleModel> monthNavList;
	    private void  loadEudcateNavs(){
	    	monthNavList = new ArrayList<SimpleModel>();
	    	// Holds 36 entries in which position i-1 has id i and the label i+"月", so
	    	// selectEducate's month < size check accepts 0 to 35.
	    	for(int i =1;i<=36;i++){
	    		monthNavList.add(new SimpleModel(i, i+"月"));
	    	}
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Each button and its text label share a case, so tapping either one opens the same tab.
		switch (v.getId()) {
		case R.id.icon_tab_evolution:
		case R.id.tv_tab_evolution:
			selectEvolution();
			break;
		case R.id.icon_analyze:
		case R.id.tv_tab_analyze:
			selectAnalyze();
			break;
		case R.id.icon_educate:
		case R.id.tv_tab_educate:
			// Passes the static monthAge, which is 0 when setMonthAge was never called.
			selectEducate(monthAge);
			System.out.println("monthAge:"+monthAge);
			break;
		default:
			break;
		}
		
	}
}
