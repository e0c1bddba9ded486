/*
 * Shows a growth chart for the logged-in user's baby and lets the user switch between a weight
 * dataset and a height dataset, each fetched in the background through GrowthService. onCreate
 * starts the weight load. When a LoadGrowth task finishes with an OK result, showGraphical caches
 * the Growth under whichever mode is current at that moment. It then rebuilds the grid and the
 * min, max and user line renders on the GraphicalView. onClick shows or hides single lines and
 * swaps modes, reusing a cached Growth when one exists and otherwise starting a new task.
 * showGraphical relies on the views and bitmaps that onCreateView sets up.
 */
package com.daltatra.m.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.activity.YuLeActivity;
import com.daltatra.m.application.App;
import com.daltatra.m.component.graphical.GraphicalView;
import com.daltatra.m.component.graphical.render.GridRender;
import com.daltatra.m.component.graphical.render.LazyLineRender;
import com.daltatra.m.model.Growth;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.GrowthService;
import com.daltatra.m.util.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 宝宝成长记录Fragment,关于成长的图表绘画类
 *
 */
public class GrowthFragment extends Fragment implements View.OnClickListener{
	
	
	/**
	 * 菜单编号 
	 */
	public static final int INDEX = 104;
	
	/**
	 * Tag for the debug log line written when a load returns no result at all.
	 */
	private static final String TAG = "YLBaby";
	//用来绘制图表
	private GraphicalView mGraphicalView;
	
	//显示、隐藏三条线的按钮，以及身高、体重切换按钮
	private ImageButton mSelectMax;
	private ImageButton mSelectMin;
	private ImageButton mSelectUser;
	private View mSelectHeight;
	private View mSelectWeight;
	
	//头部宝宝名称和单位kg/cm
	private TextView mUserName;
	private TextView mUnit;
	

	/**
	 * The renders for the chart now shown; showGraphical replaces all four on each draw, and
	 * onClick adds or removes these same instances, so a line toggle always acts on the current
	 * chart.
	 */
	private LazyLineRender lazyLineMin;
	private LazyLineRender lazyLineMax;
	private LazyLineRender lazyLineUser;
	private GridRender gridRender;
	
	//折线点和数字背景图片
	private Bitmap mBitmapMin;
	private Bitmap mBitmapMax;
	private Bitmap mBitmapUser;
	private Bitmap mBitmapRect;
	
	/**
	 * Line colours resolved once in onCreate: blue is used for the min line, red for max and
	 * yellow for the user line.
	 */
	private int red;
	private int yellow;
	private int blue;
	
	/**
	 * onPostExecute reads both references and drops a result when the activity is gone or
	 * finishing, or when the fragment reference has been cleared.
	 */
	private WeakReference<YuLeActivity> mWeakActivity;
	private WeakReference<GrowthFragment> mWeakFrgment;
	
	//按下按钮呈现和隐藏三条线――默认显示所有线条
	private boolean mHasMax = true;
	private boolean mHasUser = true;
	private boolean mHasMin = true;
	
	//true为身高，false为体重，默认为体重
	private boolean mHasHeight = false;
	/**
	 * Kept as opposites: both tab handlers flip the two together, and showGraphical reads only
	 * mHasHeight to decide which cache receives a result.
	 */
	private boolean mHasWight = true;
	

	private String mKG = "kg";
	private String mCM = "cm";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(null == mWeakActivity)
			mWeakActivity = new WeakReference<YuLeActivity>((YuLeActivity) activity);
		// The host is cast to YuLeActivity, so any other host type throws ClassCastException; the
		// reference is created only on the first attach, but each attach enables the sliding menu.
		mWeakActivity.get().getSlidingMenu().setSlidingEnabled(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(null == mWeakFrgment)
			mWeakFrgment = new WeakReference<GrowthFragment>(GrowthFragment.this);
		// Colours are read here, before any load result can be drawn, since showGraphical passes
		// them to the line renders.
		red = getResources().getColor(R.color.red);
		yellow = getResources().getColor(R.color.yellow);
		blue = getResources().getColor(R.color.blue);
		//加载体重坐标位置百分比，默认为体重
		mLoadTask = new LoadGrowth(getActivity(), GrowthFragment.this, "0");
		mLoadTask.execute();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.growth_fragment, container,false);
		//绘制图表
		mGraphicalView = (GraphicalView) v.findViewById(R.id.graphicalview);
		//最大值折线按钮
		mSelectMax =  (ImageButton) v.findViewById(R.id.growth_select_max);
		//最小值折线按钮
		mSelectMin =  (ImageButton) v.findViewById(R.id.growth_select_min);
		//用户值折线按钮
		mSelectUser =  (ImageButton) v.findViewById(R.id.growth_select_user);
		//身高按钮
		mSelectHeight =  v.findViewById(R.id.growth_select_height);
		//体重按钮
		mSelectWeight =  v.findViewById(R.id.growth_select_weight);
		//头部宝宝名称
		mUserName = (TextView) v.findViewById(R.id.growth_baby_name);
		//头部单位（kg/cm）
		mUnit =  (TextView) v.findViewById(R.id.growth_unit);
		
		
		//默认单位为体重单位:kg
		mUnit.setText(getString(R.string.growth_unit, getString(R.string.unit_kg)));
		//调用application的全局变量，获取用户的名字
		mUserName.setText(App.getInstance().getLogin().getName());
		
		//头部按钮设置
		mLeftView = v.findViewById(R.id.title_left);
		mRightView = v.findViewById(R.id.title_right);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_menu);
		mRightView.setVisibility(View.INVISIBLE);
		
		//根据不同点击设置不同的显示属性
		mSelectHeight.setOnClickListener(this);
		mSelectWeight.setOnClickListener(this);
		// Marker and label bitmaps are decoded each time the view is created; the renders built in
		// showGraphical draw with them.
		mBitmapMin = BitmapFactory.decodeResource(this.getResources(), R.drawable.pot_low);
		mBitmapMax = BitmapFactory.decodeResource(this.getResources(), R.drawable.pot_high);
		mBitmapUser = BitmapFactory.decodeResource(this.getResources(), R.drawable.pot_baby);
		mBitmapRect = BitmapFactory.decodeResource(this.getResources(), R.drawable.background_number);
		return v;
	}
	
	//绘制图表
	private void showGraphical(Growth growth) {
		// A null Growth leaves the chart and buttons as they are. Otherwise all three toggle icons
		// go back to the visible state, matching the fact that every line is added again below.
		if (growth != null) {
			mSelectMax.setImageResource(R.drawable.icon_visible_high);
			mSelectMin.setImageResource(R.drawable.icon_visible_low);
			mSelectUser.setImageResource(R.drawable.icon_visible_baby);
			// The axis range is taken from the Growth's min and max points and shared by the three
			// lines and the grid, so all are drawn on one scale; rows 0 and 1 of each getPointXY
			// result become a line's two coordinate arrays.
			if (mHasHeight) {
				mGrowthByHeight = growth;
				mUnit.setText(getString(R.string.growth_unit, getString(R.string.unit_cm)));
				float minX = mGrowthByHeight.getMinPoint().mX;
				float minY = mGrowthByHeight.getMinPoint().mY;
				float maxX = mGrowthByHeight.getMaxPoint().mX;
				float maxY = mGrowthByHeight.getMaxPoint().mY;
				float[][] xy_min_h = mGrowthByHeight.getPointXY(Growth.Type.MIN);
				lazyLineMin = new LazyLineRender(mBitmapMin, minX, maxX, minY, maxY, xy_min_h[0], xy_min_h[1], blue);
				float[][] xy_max_h = mGrowthByHeight.getPointXY(Growth.Type.MAX);
				lazyLineMax = new LazyLineRender(mBitmapMax, minX, maxX, minY, maxY, xy_max_h[0], xy_max_h[1], red);
				float[][] xy_user_h = mGrowthByHeight.getPointXY(Growth.Type.USER);
				lazyLineUser = new LazyLineRender(mBitmapUser, minX, maxX, minY, maxY, xy_user_h[0], xy_user_h[1], yellow);
				gridRender = new GridRender(mBitmapRect, minX, maxX, minY, maxY);
			}else {
				mGrowthByWeight = growth;
				mUnit.setText(getString(R.string.growth_unit, getString(R.string.unit_kg)));
				float minX = mGrowthByWeight.getMinPoint().mX;
				float minY = mGrowthByWeight.getMinPoint().mY;
				float maxX = mGrowthByWeight.getMaxPoint().mX;
				float maxY = mGrowthByWeight.getMaxPoint().mY;
				float[][] xy_min_w = mGrowthByWeight.getPointXY(Growth.Type.MIN);
				lazyLineMin = new LazyLineRender(mBitmapMin, minX, maxX, minY, maxY, xy_min_w[0], xy_min_w[1], blue);
				float[][] xy_max_w = mGrowthByWeight.getPointXY(Growth.Type.MAX);
				lazyLineMax = new LazyLineRender(mBitmapMax, minX, maxX, minY, maxY, xy_max_w[0], xy_max_w[1], red);
				float[][] xy_user_w = mGrowthByWeight.getPointXY(Growth.Type.USER);
				lazyLineUser = new LazyLineRender(mBitmapUser, minX, maxX, minY, maxY, xy_user_w[0], xy_user_w[1], yellow);
				gridRender = new GridRender(mBitmapRect, minX, maxX, minY, maxY);
			}
			
			//添加渲染，是图标显示
			mGraphicalView.removeAllRender();
			mGraphicalView.addRender(gridRender);
			mGraphicalView.addRender(lazyLineMin);
			mGraphicalView.addRender(lazyLineMax);
			mGraphicalView.addRender(lazyLineUser);
			
			//按钮监听，点击呈现或隐藏三条线
			mSelectMax.setOnClickListener(this);
			mSelectMin.setOnClickListener(this);
			mSelectUser.setOnClickListener(this);
		}
		
	}

	private LoadGrowth mLoadTask;
	
	private View mLeftView;
	private View mRightView;
	
	 
	
	/**
	 * 按钮监听，点击呈现或隐藏三条线，点击有2个分支：
	 * 
 	 * if(!mHasWight)判断最顶部的体重与身高按钮，根据点击选择的项（栏目）来呈现该项的图表
	 * 
	 *if (mGrowthByWeight == null) 而判断是否已经缓存了某个数值的折线数据
	 *
	 *if-else: 呈现或隐藏三条折线，即呈现“绘画线条”部分
	 *
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.growth_select_min:
			// Each line toggle removes the render when its flag is true and adds it back when
			// false, then inverts the flag; for example two taps on min first remove lazyLineMin
			// and then re-add it.
			if (mHasMin) {
				mSelectMin.setImageResource(R.drawable.icon_hidden);
				mGraphicalView.removeRender(lazyLineMin);
			} else {
				mSelectMin.setImageResource(R.drawable.icon_visible_low);
				mGraphicalView.addRender(lazyLineMin);
			}
			mHasMin = mHasMin ? false: true;
			break;
		case R.id.growth_select_user:
			
			if (mHasUser) {
				mSelectUser.setImageResource(R.drawable.icon_hidden);
				mGraphicalView.removeRender(lazyLineUser);
			} else {
				mSelectUser.setImageResource(R.drawable.icon_visible_baby);
				mGraphicalView.addRender(lazyLineUser);
			}
			mHasUser = mHasUser ? false: true;
			break;
		case R.id.growth_select_max:
			if (mHasMax) {
				mSelectMax.setImageResource(R.drawable.icon_hidden);
				mGraphicalView.removeRender(lazyLineMax);
			} else {
				mSelectMax.setImageResource(R.drawable.icon_visible_high);
				mGraphicalView.addRender(lazyLineMax);
			}
			mHasMax = mHasMax ? false: true;
			break;
		case R.id.growth_select_weight:
			// Acts only when weight is not already selected, so a tap on the active tab does
			// nothing. The mode flags flip before any load starts so that the arriving result is
			// cached as weight, and the line flags reset to true to match showGraphical adding
			// every line.
			if (!mHasWight) {	
				mHasWight = mHasWight ? false : true;
				mHasHeight = mHasHeight ? false : true;
				mHasUser = true;
				mHasMin = true;
				mHasMax = true;
				// Each type is fetched once and then drawn from its cached Growth. The running
				// task is cancelled first, on both paths, because a result is filed under
				// whichever mode is current when it arrives.
				if (mGrowthByWeight == null) {
					//取消异步请求
					mLoadTask.cancel(true);
					//加载体重坐标线和折线位置百分比,为0，表示为体重
					mLoadTask = new LoadGrowth(getActivity(), GrowthFragment.this, "0");
					mLoadTask.execute();
				} else {
					mLoadTask.cancel(true);
					showGraphical(mGrowthByWeight);
				}
				mSelectHeight.setBackgroundResource(R.drawable.tab_right_normal);
				mSelectWeight.setBackgroundResource(R.drawable.tab_left_select);
			}
			break;
		case R.id.growth_select_height:
			// Mirror of the weight branch: type "1" requests height data, and the tab backgrounds
			// switch at once, even while the load is still running.
			if (!mHasHeight) {
				mHasWight = mHasWight ? false : true;
				mHasHeight = mHasHeight ? false : true;
				mHasUser = true;
				mHasMin = true;
				mHasMax = true;
				if(mGrowthByHeight == null){
					mLoadTask.cancel(true);
					//加载身高坐标线和折线位置百分比,为1，表示为身高
					mLoadTask = new LoadGrowth(getActivity(), GrowthFragment.this, "1");
					mLoadTask.execute();
				}else{
					mLoadTask.cancel(true);
					showGraphical(mGrowthByHeight);
				}

				mSelectHeight.setBackgroundResource(R.drawable.tab_right_select);
				mSelectWeight.setBackgroundResource(R.drawable.tab_left_normal);
			}
			break;
		case R.id.title_left:
			mWeakActivity.get().toggle(256);
			break;
		default:
			break;
		}
	}
	
	private Growth mGrowthByWeight;
	private Growth mGrowthByHeight;
	
	
	/**
	 * 初始化资源的异步类
	 *
	 */
	private class LoadGrowth extends AsyncTask<Object, Void, ModelData<Growth>> {
		/**
		 * type is "0" for weight and "1" for height as the callers pass it; the same value picks
		 * the fallback tab in onPostExecute.
		 */
		private Context context;
		private GrowthFragment fragment;
		private String type;
		
		
		public LoadGrowth(Context context, GrowthFragment fragment, String type) {
			this.context = context;
			this.fragment = fragment;
			this.type = type;
		}
	
		@Override
		protected ModelData<Growth> doInBackground(Object... params) {
			// Runs in the background; a null return is reported as a network problem in
			// onPostExecute.
			return GrowthService.growth(context, type);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The null check covers a task whose onPreExecute runs before onCreateView has found
			// the buttons, as with the load started in onCreate.
			if (mSelectMax != null && mSelectMin != null && mSelectUser != null) {
				mSelectMax.setOnClickListener(null);
				mSelectMin.setOnClickListener(null);
				mSelectUser.setOnClickListener(null);
			}
		}
	
		@Override
		protected void onPostExecute(ModelData<Growth> result) {
			// Returning here means no toast is shown and no redraw happens once the host activity
			// or this fragment is no longer usable.
			if((null == mWeakActivity.get() || mWeakActivity.get().isFinishing()) || (null == mWeakFrgment.get()))
				return;
			
			if (result == null) {
				Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "onPostExecute result == null");
			} else {
				// Only Response.OK draws a chart; the three listed error codes show the message
				// from the result, and any other code shows nothing.
				switch (result.getResultCode()) {
				case Response.ServerError:
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				case Response.OK:
					fragment.showGraphical(result.getInfo());
					break;
				case Response.NotLogin:
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				case Response.LogicalErrors:
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// A failed load for a newly picked tab goes back to the other tab when its chart is
			// cached, so the mode, the tabs and the line toggles match the chart still shown.
			if ((result == null || result.getResultCode() != Response.OK)
					&& ("1".equals(type) ? mGrowthByWeight : mGrowthByHeight) != null) {
				// Example: a height load (type "1") fails while height is still selected and
				// weight is cached; onClick on the weight tab finds mHasWight false, flips the
				// flags back, restores the tabs and redraws the cached weight chart.
				fragment.onClick("1".equals(type) ? mSelectWeight : mSelectHeight);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mLoadTask is not null here, since onCreate always assigns it before any view or click
		// exists.
		mLoadTask.cancel(true);
	}
}
