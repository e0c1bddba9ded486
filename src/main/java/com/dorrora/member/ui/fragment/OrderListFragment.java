/*
 * Shows the bookable time slots of one day and lets the user pick a day and then a slot.
 * onActivityCreated requests the day list, and orderListener selects the first day, fills the day
 * grid and triggers loadHoursList. loadHoursList asks for that day's hours with the current baby
 * type and shop id, and orderHourListener replaces mHourList and refreshes OrderListAdapter.
 * Tapping a day in the grid changes mSelectIndex and mSelectOrderDay and reloads the hours, while
 * tapping a bookable slot opens SelectTeacherActivity. No hour request is sent before a day is
 * selected, because loadHoursList does nothing while mSelectOrderDay is null.
 */
package com.dorrora.member.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.OrderDay;
import com.dorrora.member.bean.OrderHour;
import com.dorrora.member.bean.OrderHourData;
import com.dorrora.member.bean.SimpleModel;
import com.dorrora.member.engine.OrderEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.SelectTeacherActivity;
import com.dorrora.member.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment {
	/**
	 * Position of the highlighted day in the grid; it starts at 0, which matches the first day
	 * that orderListener selects by default.
	 */
	private int mSelectIndex;
	private ListView plListview;
	private List<OrderHour> mHourList = new ArrayList<OrderHour>();
	private OrderListAdapter mAdapter;
	private SelectDayAdapter mDayAdapter;
	private GridView mGridLayout;
	/**
	 * Holds "0" or "1", or stays null when the login bean has no baby type; loadHoursList sends
	 * "1" for anything but "0", including null.
	 */
	private String mBabyType;
	/**
	 * Filled while parsing the shop response; the dialog's click handler looks shops up here by
	 * list position.
	 */
	private List<SimpleModel> mShopList;
	/**
	 * Null until the day list arrives, so the onStart call to loadHoursList on first start sends
	 * nothing.
	 */
	private OrderDay mSelectOrderDay;
	private List<OrderDay> mOrderDayList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any non-empty value other than "0" becomes "1", so "2" maps to "1"; an empty value
		// leaves mBabyType null.
		String babyType=App.getInstance().getLoginBean().getBabyType();
		if(!TextUtils.isEmpty(babyType))
		{
			if(babyType.equals("0")){
				mBabyType="0";
			}else{
				mBabyType="1";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_orderlist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The response goes to orderListener, which makes the first hour request once a day is
		// known.
		OrderEngine.orderDays(getActivity(), "0", orderListener);
	}

	ParseHttpListener<String[]> shopListener = new ParseHttpListener<String[]>()
	{

		@Override
		protected String[] parseDateTask(String jsonData)
		{
			// The shops are read from the "list" field of the response.
			mShopList = DataParse.parseArrayJson(
					SimpleModel.class, jsonData, "list");
			String[] ss = null;
			// Returns null for a null or empty shop list, which makes afterParseData skip the
			// dialog.
			if (mShopList != null && mShopList.size() > 0)
			{
				ss = new String[mShopList.size()];
				int index = 0;
				for (SimpleModel shop : mShopList)
				{
					// Names are stored in the same order as mShopList, so a row position in the
					// dialog points at the matching SimpleModel.
					ss[index++] = shop.getName();
				}
			}
			return ss;
		}

		@Override
		protected void afterParseData(String[] object)
		{
			if (object != null && object.length > 0)
			{
				showShopListDialog(object);
			}
		}

	};

	/**
	 * 店铺选择对话框
	 * 
	 * @param names 店铺名称
	 */
	private void showShopListDialog(String[] names)
	{
		// The dialog is built on a themed wrapper so it uses the Holo light dialog style without
		// an action bar.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		final AlertDialog dialog = alertDialog.create();
		View convertView = View.inflate(getActivity(),
				R.layout.dialog_select_shop, null);
		dialog.setView(convertView);
		dialog.setTitle("请选择店铺");
		ListView lv = (ListView) convertView.findViewById(R.id.listView1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				dialog.dismiss();
				// Position indexes mShopList directly, because the dialog's adapter was built from
				// names in that same order.
				PromptManager.showToast("选择了店铺:"
						+ mShopList.get(position).getName());
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, names);
		lv.setAdapter(adapter);
		dialog.show();

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reloads the hours each time the fragment starts again; on the first start no day is
		// selected yet, so nothing is sent.
		loadHoursList();
	}

	ParseHttpListener<List<OrderDay>> orderListener = new ParseHttpListener<List<OrderDay>>()
	{

		@Override
		protected List<OrderDay> parseDateTask(String jsonData)
		{
			return DataParse.parseArrayJson(
					OrderDay.class, jsonData);
		}

		@Override
		protected void afterParseData(List<OrderDay> orderDaylist)
		{
			// A null or empty day list leaves the current selection and grid as they were.
			if (orderDaylist != null && orderDaylist.size() > 0)
			{
				System.out.println("order list size:" + orderDaylist.size());
				// Defaults to the first day, the one highlighted while mSelectIndex is still 0.
				mSelectOrderDay = orderDaylist.get(0);
				hideDaySelectView();
				loadHoursList();
				// loadHoursList only starts an asynchronous request, so filling the grid
				// afterwards does not delay the hour load.
				setHeaderList(orderDaylist);
			}
		}

	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		plListview = (ListView) view.findViewById(R.id.listview);
		mAdapter = new OrderListAdapter(getActivity());
		mGridLayout = (GridView) view.findViewById(R.id.order_date_layout);
		mDayAdapter = new SelectDayAdapter(getActivity());
		mGridLayout.setAdapter(mDayAdapter);
		initSelectDay(getActivity());
		plListview.setAdapter(mAdapter);
		plListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The list has no header rows, so the position indexes mHourList directly.
				OrderHour orderHour = mHourList.get(position);
				// Slots whose flag is false, drawn with the full icon and a gray background, do
				// nothing on tap.
				if (orderHour.isFlag())
				{
					startActivity(SelectTeacherActivity.newIntent(
							getActivity(), mBabyType,mSelectOrderDay.getDay(),
							orderHour.getHour(),orderHour.getMinute()));
				}
			}

		});
	}
	/**
	 * 宝妈预约课程
	 */
	public void loadByBaby(){
		// Switches to the mother course type and reloads; nothing is sent until a day has been
		// selected.
		mBabyType="0";
		loadHoursList();
	}
	/**
	 * 幼儿预约课程
	 */
	public void loadByChiid(){
		mBabyType="1";
		loadHoursList();
	}

	ParseHttpListener<List<OrderHour>> orderHourListener = new ParseHttpListener<List<OrderHour>>()
	{

		@Override
		protected List<OrderHour> parseDateTask(String jsonData)
		{
			OrderHourData hourData = DataParse.parseObjectJson(
					OrderHourData.class, jsonData);
			// Only the inner slot list of the parsed object is handed to afterParseData.
			return hourData.getList();
		}

		@Override
		protected void afterParseData(List<OrderHour> orderHourlist)
		{
			// A null or empty result empties the list, so no slot of the previously selected day
			// stays bookable.
			mHourList.clear();
			if (orderHourlist != null && orderHourlist.size() > 0)
			{
				System.out.println("OrderHour list size:" + orderHourlist.size());
				mHourList.addAll(orderHourlist);
			}
			// Notifying after the list is replaced lets getCount report the new size.
			mAdapter.notifyDataSetChanged();
		}

	};
	/**
	 * 载入OrderHourList列表
	 */
	private void loadHoursList(){
		// Needs both a selected day and an app config; without either the call returns silently
		// and the list keeps its old slots.
		if(mSelectOrderDay!=null&& App.getInstance().getAppConfigBean()!=null){
			SimpleModel shopModel=App.getInstance().getAppConfigBean().getCurrentShop();
			// The shop id stays empty when no current shop is set; otherwise it is the shop's id
			// turned into a string.
			String shopId="";
			if (shopModel!=null) {
				shopId=""+shopModel.getId();
			}
			// The comparison ignores case, and a null type falls through to the "1" request.
			if (mBabyType!=null && mBabyType.equalsIgnoreCase("0")) {
				OrderEngine
				.reserveHours(getActivity(), mSelectOrderDay.getDay(),
						"0", shopId, orderHourListener);
			}else{
				OrderEngine
				.reserveHours(getActivity(), mSelectOrderDay.getDay(),
						"1",shopId, orderHourListener);
			}

		}
	}
	/**
	 * Maps an hour string to a clock picture: hours 8 to 18 each get their own image, and any
	 * other number, such as "7" or "20", gets clock_1900. A string that does not parse, such as ""
	 * or null, throws before the switch, so the empty_photo default is returned.
	 */
	private int getHourImageResource(String hour){
		int clockRes=R.drawable.empty_photo;
		try {
			int iHour=Integer.parseInt(hour);
			switch(iHour){
			case 8:
				clockRes=R.drawable.clock_0800;
				break;
			case 9:
				clockRes=R.drawable.clock_0900;
				break;
			case 10:
				clockRes=R.drawable.clock_1000;
				break;
			case 11:
				clockRes=R.drawable.clock_1100;
				break;
			case 12:
				clockRes=R.drawable.clock_1200;
				break;
			case 13:
				clockRes=R.drawable.clock_1300;
				break;
			case 14:
				clockRes=R.drawable.clock_1400;
				break;
			case 15:
				clockRes=R.drawable.clock_1500;
				break;
			case 16:
				clockRes=R.drawable.clock_1600;
				break;
			case 17:
				clockRes=R.drawable.clock_1700;
				break;
			case 18:
				clockRes=R.drawable.clock_1800;
				break;
			default:
				clockRes=R.drawable.clock_1900;
				break;
			}
		} catch (Exception e) {

		}
		return clockRes;
	}
	/**
	 * Reads mHourList of the fragment directly, so a change to that list shows after
	 * notifyDataSetChanged.
	 */
	private class OrderListAdapter extends BaseAdapter{
		private final Context mContext;

		public OrderListAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return mHourList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mHourList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflates a row only when there is no recycled view, and keeps its child views in a
			// ViewHolder stored as the tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_order_list, null);
				holder = new ViewHolder();
				holder.ivTick = (ImageView) convertView
						.findViewById(R.id.iv_select);
				holder.ivClock = (ImageView) convertView
						.findViewById(R.id.ic_clock);
				holder.tvHour = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tv_tip);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			OrderHour item = mHourList.get(position);
			// The hour and minute are joined as given, so "9" and "30" show as "9:30" with no zero
			// padding.
			holder.tvHour.setText(item.getHour()+":"+item.getMinute());
			holder.tvHour.setTypeface(App.getInstance().helveticaNeueface);
			holder.tvInfo.setText(item.getInfo());
			holder.ivClock.setImageResource(getHourImageResource(item.getHour()));

			// A slot the user already has shows a tick, a full slot shows the full icon, and any
			// other slot hides the icon; the hide is needed because a recycled row may still show
			// an earlier icon.
			if (item.isHas())
			{
				holder.ivTick.setImageResource(R.drawable.ic_tick);
				holder.ivTick.setVisibility(View.VISIBLE);
			}
			else{
				if (!item.isFlag())
				{
					holder.ivTick.setImageResource(R.drawable.icon_full);
					holder.ivTick.setVisibility(View.VISIBLE);
				}else{
					holder.ivTick.setVisibility(View.GONE);

				}
			}
			// A row is gray when it is not bookable or already taken, for example has true with
			// flag true, and white otherwise.
			if(!item.isFlag()||item.isHas()){
				convertView.setBackgroundResource(R.color.select_gray);
			}else{
				convertView.setBackgroundResource(R.color.white);
			}
			return convertView;
		}

		class ViewHolder
		{
			ImageView ivTick;
			ImageView ivClock;
			TextView tvHour;
			TextView tvInfo;
		}

	}
	private void initSelectDay(Context context)
	{
		// The grid is one cell high, so the days show as a single row.
		mGridLayout.getLayoutParams().height = (int) getResources()
				.getDimension(R.dimen.gridlayout_cell_height);
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The index is set before the refresh so the highlight moves to the tapped day.
				mSelectIndex = position;
				mDayAdapter.notifyDataSetChanged();
				// mOrderDayList is set by setHeaderList, which also fills the grid, so every
				// tappable position exists in it.
				mSelectOrderDay = mOrderDayList.get(position);
				hideDaySelectView();
				loadHoursList();
			}

		});
	}
	public void setHeaderList(List<OrderDay> dayList)
	{
		mOrderDayList = dayList;
		// With exactly 8 days the grid is made wider than the screen by one cell-height dimension
		// and given 8 columns; any other count keeps the screen width and the column count from
		// the layout.
		if (dayList.size() == 8){
			mGridLayout.getLayoutParams().width = App.getInstance()
					.getResources().getDisplayMetrics().widthPixels
					+ getResources().getDimensionPixelOffset(
							R.dimen.gridlayout_cell_height);
			mGridLayout.setNumColumns(dayList.size());
		} else {
			mGridLayout.getLayoutParams().width = App.getInstance()
					.getResources().getDisplayMetrics().widthPixels;
		}
		// The adapter copies the days into its own list.
		mDayAdapter.setOrderDay(dayList);

	}

	private void hideDaySelectView()
	{

	}
	/**
	 * Shows the days of the grid from its own copy of the list and draws the dot on the row at the
	 * fragment's mSelectIndex.
	 */
	private class SelectDayAdapter extends BaseAdapter
	{
		private List<OrderDay> mDataList = new ArrayList<OrderDay>();
		private final Context mContext;
		private AbsListView.LayoutParams mItemViewLayoutParams;

		public SelectDayAdapter(Context context)
		{
			mContext = context;

			// Each cell fills its column and is one cell-height dimension tall.
			mItemViewLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					mContext.getResources().getDimensionPixelOffset(
							R.dimen.gridlayout_cell_height));

		}

		public void setOrderDay(List<OrderDay> dayList)
		{
			mDataList.clear();
			mDataList.addAll(dayList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_day, null);
				holder = new ViewHolder();

				holder.weekText = (TextView) convertView
						.findViewById(R.id.tv_weekday);
				holder.dayText = (TextView) convertView
						.findViewById(R.id.tv_monthday);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is cleared on the other rows because a recycled view may still carry
			// the dot.
			if (position == mSelectIndex)
			{
				holder.dayText.setBackgroundResource(R.drawable.dot_normal);
			}
			else
			{
				holder.dayText.setBackgroundDrawable(null);
			}

			OrderDay item = mDataList.get(position);
			holder.weekText.setText(item.getShowWeek());
			holder.dayText.setText(item.getShowDay());
			// The layout params are applied on every bind so that a height set by setItemHeight
			// reaches recycled views too.
			convertView.setLayoutParams(mItemViewLayoutParams);
			return convertView;
		}

		public void setItemHeight(int height)
		{

			// Replaces the cell params and redraws the grid so all cells take the new height.
			mItemViewLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			notifyDataSetChanged();
		}

		class ViewHolder
		{
			TextView timeText;
			TextView weekText;
			TextView dayText;
			Button cancelBtn;
			TextView infoText;
			TextView typeText;

		}

	}
	@Override
	public int setContentLayoutId()
	{
		// Returns the same layout that onCreateView inflates.
		return R.layout.fragment_orderlist;
	}
}
