/*
 * Lists the teachers free for a chosen reservation slot and books the one the user taps. onCreate
 * reads the baby type, date, hour and minute from the host activity's intent, and
 * onActivityCreated requests the teachers for that slot at the current shop. teacherListener
 * refills mTeacherList, which the adapter reads directly. Tapping a row sends a reservation
 * confirmation for that teacher. confirmListener then takes the returned order id to showDialog,
 * which opens AddDialogFragment. Its confirm button closes the activity and opens TextActivity for
 * an order remark, and its cancel button only closes the activity.
 */
package com.dorrora.member.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.OrderTeacher;
import com.dorrora.member.bean.SimpleModel;
import com.dorrora.member.engine.OrderEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.TextActivity;
import com.dorrora.member.utils.PromptManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherSelectFragment extends BaseFragment {
private ListView mListview;
private TeacherSelectAdapter mAdapter;
/**
 * The adapter and teacherListener share this one list, which is changed in place so the adapter
 * never needs a new reference.
 */
private List<OrderTeacher> mTeacherList=new ArrayList<OrderTeacher>();
private String babyType;
private String date;
private String hour;
private String minute;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getActivity().getIntent().getExtras();
		if(extra!=null)handleExtras(extra);
	}
	
	private void handleExtras(Bundle extras){
		// Each missing key falls back to an empty string, and that value is passed on to both
		// requests as is.
		babyType = extras.getString("extra_babytype", "");
		date = extras.getString("extra_date", "");
		hour = extras.getString("extra_hour", "");
		minute = extras.getString("extra_minute", "");
	}
	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_teacher_select;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mListview=(ListView)view.findViewById(R.id.listview);
		mAdapter=new TeacherSelectAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes mTeacherList directly, because the adapter shows that
				// same list in the same order.
				String teacherId=mTeacherList.get(position).getId();
				// Confirm the reservation with the chosen teacher
						String shopId="";
						// shopId stays empty when no shop is selected. Otherwise the id is turned
						// into a string, for example 12 becomes "12".
						SimpleModel shopModel =App.getInstance().getAppConfigBean().getCurrentShop();
						if(shopModel!=null)shopId=shopModel.getId()+"";
						OrderEngine.reserveConfirm(getActivity(),date,babyType,hour,minute,teacherId,shopId,confirmListener.setLoadingDialog(getActivity()));
				
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Load the teachers available for the chosen time
				String shopId="";
				SimpleModel shopModel =App.getInstance().getAppConfigBean().getCurrentShop();
				if(shopModel!=null)shopId=shopModel.getId()+"";
				// Unlike the confirmation request, this request is not given a loading dialog.
				OrderEngine.reserveTeacher(getActivity(),date,babyType,hour,minute,shopId,teacherListener);
				System.out.println("======onActivityCreated======");
	}
	
	
	private class TeacherSelectAdapter extends BaseAdapter{
		private final Context mContext;
		BitmapUtils bitmapUtilis;
		public TeacherSelectAdapter(Context context) {
			mContext=context;
			bitmapUtilis = new BitmapUtils(mContext);
		}

		@Override
		public int getCount() {
			// Reads the shared list each time, so notifyDataSetChanged in teacherListener is
			// enough to show new data.
			return mTeacherList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTeacherList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			// A recycled row reuses the child views cached in its holder, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_teacher, null);
				holder = new ViewHolder();
				holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tvOften = (TextView) convertView.findViewById(R.id.tv_often);
				holder.tvServerCount = (TextView) convertView.findViewById(R.id.tv_servertimes);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderTeacher item = mTeacherList.get(position);
			bitmapUtilis.display(holder.ivHeader, item.getImg());
			holder.tvName.setText(item.getName());
			holder.tvServerCount.setText(mContext.getString(R.string.format_server_count,item.getNum()));
			
			try{
				// The badge is shown only when the status is exactly "1". It is hidden on every
				// other bind, because recycled rows would otherwise keep the visibility of an
				// earlier teacher.
				if(!TextUtils.isEmpty(item.getStatus())&&item.getStatus().equals("1")){
					holder.tvOften.setVisibility(View.VISIBLE);
				}else{
					holder.tvOften.setVisibility(View.GONE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView ivHeader;
			TextView tvName, tvOften, tvServerCount;
		}
	}
	

	/**
	 * The title and order id travel in the arguments Bundle, which the framework restores when the
	 * dialog fragment is recreated.
	 */
	public static class AddDialogFragment extends DialogFragment {
		String mTitle,id;

		static AddDialogFragment newInstance(String title,String id) {
			AddDialogFragment f = new AddDialogFragment();
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("id", id);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mTitle = getArguments().getString("title");
			id=getArguments().getString("id");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog alert = PromptManager.getThemeDialog(getActivity());
			alert.setCanceledOnTouchOutside(true);
			alert.setMessage(mTitle);
			alert.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.dialog_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Confirm dismisses the dialog, finishes the host, and starts
							// TextActivity on the order-remark page with the order id and request
							// code 1000.
							dismiss();
							getActivity().finish();
							 Intent intent = new Intent(getActivity(), TextActivity.class);
		                      intent.putExtra("index", TextActivity.INDEX_ORDERREMARK);
		                      intent.putExtra("order_id", id);
		                      getActivity().startActivityForResult(intent, 1000);
						}
					});
			alert.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							getActivity().finish();
						}
					});
			return alert;
		}
	}
	
	/**
	 * A null parse result opens no dialog.
	 */
	ParseHttpListener<IDBean> confirmListener = new ParseHttpListener<IDBean>() {

        @Override
        protected IDBean parseDateTask(String data) {
            return DataParse.parseObjectJson(IDBean.class, data);
        }

        @Override
        protected void afterParseData(IDBean object) {
            if (object != null ) {
            	
            	showDialog(object.id);
                
            }
        }
    };
  /**
   * Holds the order id parsed from the confirmation response.
   */
  public class IDBean{
    	String id;
    }
    
  void showDialog(String id){
	  System.out.println("order return id:"+id);
		 // Any earlier "dialog" child fragment is removed in the same transaction, so only one
		 // prompt shows. The back-stack entry lets Back pop the dialog.
		 FragmentTransaction ft = getChildFragmentManager().beginTransaction();
	        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);
	        DialogFragment newFragment = AddDialogFragment.newInstance(getString(R.string.dialog_order_comfir),id);
	        newFragment.show(ft, "dialog"); 
  }
   

    
   ParseHttpListener<List<OrderTeacher>> teacherListener = new ParseHttpListener<List<OrderTeacher>>() {

        @Override
        protected List<OrderTeacher> parseDateTask(String data) {
        	// The teachers are parsed from the "list" array of the response.
        	List<OrderTeacher> teacheList=DataParse.parseArrayJson(OrderTeacher.class, data,"list");
        	System.out.println("teacherList size:"+teacheList.size());
            return teacheList;
        }

        @Override
        protected void afterParseData(List<OrderTeacher> object) {
            // The list is cleared first, so a null or empty response leaves no rows instead of
            // stale ones.
            mTeacherList.clear();
            if (object != null && object.size()>0) {
            	mTeacherList.addAll(object);
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
