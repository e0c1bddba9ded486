/*
 * Lists past monthly reports under a header and opens one when it is tapped. onActivityCreated
 * builds datalist and the adapter around it, then asks PingCeEngine for the month list.
 * monthListener refills that same datalist in place and tells the adapter to redraw. Tapping a row
 * opens ReportActivity with that item's month age as the "reportID" extra.
 */
package com.dorrora.member.ui.pingce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.MonthListItem;
import com.dorrora.member.engine.PingCeEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测评详情--测评报表
 *
 */
public class PingCeRightFragment extends ListFragment {

    SampleAdapter adapter;
    ListView lv;
    /**
     * Replaced with a fresh list in onActivityCreated; both the adapter and the click handler read
     * this field, so the listener must fill it in place.
     */
    List<MonthListItem> datalist = new ArrayList<MonthListItem>();
    ParseHttpListener monthListener = new ParseHttpListener<List<MonthListItem>>() {

        @Override
        protected List<MonthListItem> parseDateTask(String jsonData) {

            // Items come from the "monthList" array of the reply.
            return DataParse.parseArrayJson(MonthListItem.class, jsonData, "monthList");
        }

        @Override
        protected void afterParseData(List<MonthListItem> object) {
            if (object != null) {
                // Cleared and refilled rather than reassigned, because the adapter holds this same
                // list object; a null result keeps the old rows.
                datalist.clear();
                datalist.addAll(object);
                adapter.notifyDataSetChanged();
            }

        }

    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_list, null);
        lv = (ListView) view.findViewById(android.R.id.list);
        TextView tvHead = new TextView(getActivity());
        tvHead.setText("我的历史报表");
        tvHead.setGravity(Gravity.CENTER_VERTICAL);
        tvHead.setTextSize(16);
        int paddingPX = DisplayUtils.dip2px(getActivity(), 15);
        tvHead.setPadding(paddingPX, paddingPX, 0, paddingPX);
        tvHead.setId(R.id.pingce_leftheader);
        tvHead.setTextColor(Color.WHITE);
        // Added in onCreateView, before setListAdapter runs in onActivityCreated, which older
        // ListView versions require for header views.
        lv.addHeaderView(tvHead);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        datalist = new ArrayList<MonthListItem>();
        adapter = new SampleAdapter(getActivity(), datalist);
        setListAdapter(adapter);
        // 获取list列表
        PingCeEngine.getMonthList(getActivity(), monthListener);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // The header row is recognised by the id set on it in onCreateView, and tapping it does
        // nothing; list positions count the header, so position 1 maps to datalist index 0.
        if (v.getId() != R.id.pingce_leftheader) {
            Intent intent = new Intent(getActivity(), ReportActivity.class);
            // position is shifted by one because of the header view
            intent.putExtra("reportID", "" + datalist.get(position - 1).getMonthAge());
            startActivity(intent);

        }
    }

    public class SampleAdapter extends BaseAdapter {

        List<MonthListItem> list;
        Context context;

        public SampleAdapter(Context context, List<MonthListItem> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            if (convertView == null) {

                // Inflated only when no recycled view is given; the HolderView tag saves looking
                // up tvYear again.
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_pingceitemrow, null);

                holder = new HolderView();
                holder.tvYear = (TextView) convertView.findViewById(R.id.tv_pingce_year);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            MonthListItem item = list.get(position);

            // 测评时间
            String strTime = item.getCreateTime();
            // Reformats "yyyy-MM-dd HH:mm:ss" into "yyyy.MM"; a null or differently shaped time
            // throws, the exception is swallowed, and the row's text is not set.
            try {

                String pat1 = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sd1 = new SimpleDateFormat(pat1);
                Date df = sd1.parse(strTime);
                SimpleDateFormat sd2 = new SimpleDateFormat("yyyy.MM");
                String dateText = sd2.format(df);
                holder.tvYear.setText(dateText);
            } catch (Exception e) {

            }

            return convertView;
        }

        @Override
        public int getCount() {
            return list.size();

        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is refilled.
            return position;
        }

        public void setDataList(List<MonthListItem> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        class HolderView {
            TextView tvYear, tvMonth;
        }

    }

}
