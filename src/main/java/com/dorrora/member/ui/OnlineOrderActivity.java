/*
 * Booking screen that hosts an OrderListFragment and lets the user switch between the baby and
 * child listings with the two title tabs, open booked history with the right button, and change
 * store with the second right button. The disabled tab button marks the active listing. That state
 * is set from the login's baby type, flipped by tab clicks, and read back when a store is picked
 * so the reload keeps the same listing. Picking a store in the popup writes it to the shared app
 * config as the current shop before reloading.
 */
package com.dorrora.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.SimpleModel;
import com.dorrora.member.ui.fragment.OrderListFragment;
import com.dorrora.member.utils.PromptManager;

import java.util.List;

/**
 * 预约
 */
public class OnlineOrderActivity extends ModelAcitivity {

    Button btnBaby, btnChild;
    Button btnSecond;
    private ListPopupWindow morePopupWindow;
    private List<SimpleModel> mStoreList;
    private OrderListFragment mOrderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View titleTab = getTitleTabView();
        App.getInstance().mTabIndex = 2;
        btnBaby = (Button) titleTab.findViewById(R.id.btn_titletab_right);
        btnChild = (Button) titleTab.findViewById(R.id.btn_titletab_left);
        btnBaby.setOnClickListener(this);
        btnChild.setOnClickListener(this);
        btnSecond = getSecondRightButton();
        btnSecond.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_titlebar_change));
        btnSecond.setOnClickListener(this);

        // A baby type of "0" disables the baby button, marking the baby listing active; any other
        // non-empty value disables the child button; an empty value leaves both enabled.
        String babyType = App.getInstance().getLoginBean().getBabyType();
        if (!TextUtils.isEmpty(babyType)) {
            if (babyType.equals("0")) {
                btnBaby.setEnabled(false);
            } else {
                btnChild.setEnabled(false);
            }
        }


        mOrderListFragment = new OrderListFragment();
        replaceContent(mOrderListFragment);
        Button btnRgiht = getRightButton();
        btnRgiht.setBackgroundResource(R.drawable.ic_def);
        btnRgiht.setOnClickListener(this);

        if (App.getInstance().getAppConfigBean() != null) {
            mStoreList = App.getInstance().getAppConfigBean().getStores();
            // The store button is wired a second time only when the config holds at least two
            // stores, for example two stores yes, one store no.
            if (mStoreList != null && !mStoreList.isEmpty() && mStoreList.size() > 1) {
                Button btnSecondRight = getSecondRightButton();
                btnSecondRight.setBackgroundResource(R.drawable.icon_titlebar_change);
                btnSecondRight.setOnClickListener(this);
            }
        }

    }


    /**
     * Builds a new popup on every call, listing mStoreList with the current shop highlighted. It
     * needs the app config to be non-null, which holds whenever mStoreList was set in onCreate.
     */
    private void initShopList() {
        morePopupWindow = new ListPopupWindow(this);
        morePopupWindow.setAdapter(new PopUpAdatper(App.getInstance().getAppConfigBean().getCurrentShop()));
        morePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                morePopupWindow.dismiss();
                // The clicked position indexes mStoreList directly, the same list the adapter
                // draws rows from, so row 0 is store 0.
                App.getInstance().getAppConfigBean().setCurrentShop(mStoreList.get(position));
                // A disabled baby button means the baby listing is active, so the reload keeps the
                // listing the user was on.
                if (!btnBaby.isEnabled()) {
                    mOrderListFragment.loadByBaby();
                } else {
                    mOrderListFragment.loadByChiid();
                }
                PromptManager.showToast("选择了：" + mStoreList.get(position).getName());
            }
        });
        // Anchors the list under the header view so it drops below the title bar.
        morePopupWindow.setAnchorView(findViewById(R.id.includeHead));
        morePopupWindow.setModal(true);
        morePopupWindow.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                Intent intent = new Intent(this, OrderHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_right_second:
                // The button shows even without a store list; then it opens nothing.
                if (mStoreList != null) {
                    initShopList();
                }
                break;
            // Each tab disables its own button and enables the other, so exactly one listing is
            // marked active after any tab click.
            case R.id.btn_titletab_right:// 宝宝
                btnBaby.setEnabled(false);
                btnChild.setEnabled(true);
                mOrderListFragment.loadByBaby();
                break;
            case R.id.btn_titletab_left:// 儿童
                btnBaby.setEnabled(true);
                btnChild.setEnabled(false);
                mOrderListFragment.loadByChiid();
                break;
        }
    }


    /**
     * Reads mStoreList live for count and items, but captures the highlighted shop when
     * constructed, so a popup built earlier keeps its old highlight.
     */
    private class PopUpAdatper extends BaseAdapter {
        private SimpleModel selectShop;

        public PopUpAdatper(SimpleModel shop) {
            selectShop = shop;
        }

        @Override
        public int getCount() {
            return mStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView.
            View view = View.inflate(OnlineOrderActivity.this,R.layout.item_popup_store, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_shopname);
            SimpleModel item = (SimpleModel) getItem(position);
            // Shops are matched by name, so a null or blank current shop highlights nothing, and
            // two stores sharing a name are both highlighted.
            if (selectShop != null && !TextUtils.isEmpty(selectShop.getName())) {
                if (selectShop.getName().equals(item.getName())) {
                    tvName.setTextColor(getResources().getColor(R.color.orange));
                }
            }
            tvName.setText(item.getName());
            return view;
        }
    }
}
