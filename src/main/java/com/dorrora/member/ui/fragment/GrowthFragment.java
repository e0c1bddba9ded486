/*
 * Draws a child growth chart for weight or height on a GraphicalView, as a grid plus three lines:
 * a low band, a high band and the user's own values. Data is requested through GrowthEngine, with
 * "0" for weight at start and "1" for height, and growthListener parses each reply into a Growth.
 * showGraphical files the result under whichever mode is current and rebuilds the renders. Each
 * parsed Growth is kept, so switching back to a mode already loaded redraws from memory. The
 * select buttons show or hide each line by adding or removing its render, and their listeners are
 * detached while a request is pending.
 */
package com.dorrora.member.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.Growth;
import com.dorrora.member.engine.GrowthEngine;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.utils.BBPreferenceManager;
import com.dorrora.member.widget.graphical.GraphicalView;
import com.dorrora.member.widget.graphical.render.GridRender;
import com.dorrora.member.widget.graphical.render.LazyLineRender;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.view_content)
    private View contentView;
    @ViewInject(R.id.tv_high)
    private TextView tvHight;
    @ViewInject(R.id.tv_low)
    private TextView tvLow;

    private GraphicalView mGraphicalView;

    private GridRender gridRender;
    private LazyLineRender lazyLineMin;
    private LazyLineRender lazyLineMax;
    private LazyLineRender lazyLineUser;

    private ImageButton mSelectMax;
    private ImageButton mSelectMin;
    private ImageButton mSelectUser;
    private TextView mUnit;
    private TextView mUserName;

    private Bitmap mBitmapMin;
    private Bitmap mBitmapMax;
    private Bitmap mBitmapUser;
    private Bitmap mBitmapRect;

    /**
     * Whether each line is currently drawn; onClick flips these, and a mode switch resets all
     * three to true because showGraphical re-adds every line.
     */
    private boolean mHasMax = true;
    private boolean mHasUser = true;
    private boolean mHasMin = true;

    /**
     * Current chart mode. Exactly one of these is true; both are flipped together on a switch, and
     * weight is the starting mode.
     */
    private boolean mHasHeight = false;
    private boolean mHasWight = true;

    private int red;
    private int yellow;
    private int blue;

    private String mKG = "kg";
    private String mCM = "cm";

    /**
     * Cached replies per mode; a non-null value lets a mode switch redraw without a new request.
     */
    private Growth mGrowthByHeight;
    private Growth mGrowthByWeight;
    private GrowthEngine mGrowthEngine;
    @ViewInject(R.id.empty_view)
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Line colours are read once: red for the high line, yellow for the user line and blue for
        // the low line.
        red = this.getResources().getColor(R.color.growth_max);
        yellow = this.getResources().getColor(R.color.growth_user);
        blue = this.getResources().getColor(R.color.growth_min);
        mGrowthEngine = new GrowthEngine();
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_growth;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        mGraphicalView = (GraphicalView) v.findViewById(R.id.graphicalview);
        mSelectMax = (ImageButton) v.findViewById(R.id.growth_select_max);
        mSelectMin = (ImageButton) v.findViewById(R.id.growth_select_min);
        mSelectUser = (ImageButton) v.findViewById(R.id.growth_select_user);
        mUserName = (TextView) v.findViewById(R.id.growth_baby_name);
        mUnit = (TextView) v.findViewById(R.id.growth_unit);
        // The unit label starts in kg to match the weight request made in onActivityCreated.
        mUnit.setText(getString(R.string.growth_unit, getString(R.string.unit_kg)));
        mUserName.setText(BBPreferenceManager.getUserName());

        // Marker bitmaps are decoded once here and shared by every render rebuilt in
        // showGraphical.
        mBitmapMin = BitmapFactory.decodeResource(getResources(), R.drawable.pot_low);
        mBitmapMax = BitmapFactory.decodeResource(getResources(), R.drawable.pot_high);
        mBitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.pot_baby);
        mBitmapRect = BitmapFactory.decodeResource(getResources(), R.drawable.background_number);

    }

    /**
     * Does nothing for a null growth. The growth is stored as height or weight according to
     * mHasHeight at the moment of the call, not according to which request produced it.
     */
    private void showGraphical(Growth growth) {
        if (growth != null) {
            float minX;
            float maxX;
            float minY;
            float maxY;
            if (mHasHeight) {
                mGrowthByHeight = growth;

                mUnit.setText(getString(R.string.growth_unit, getString(R.string.unit_cm)));
                // Every render gets the same bounds, taken from the data's min and max points, so
                // the grid and all three lines share one coordinate range.
                minX = mGrowthByHeight.getMinPoint().mX;
                minY = mGrowthByHeight.getMinPoint().mY;
                maxX = mGrowthByHeight.getMaxPoint().mX;
                maxY = mGrowthByHeight.getMaxPoint().mY;

                // Row 0 and row 1 of each array are passed as the x and y values of that line.
                float[][] xy_min_h = mGrowthByHeight.getPointXY(Growth.Type.MIN);
                lazyLineMin = new LazyLineRender(mBitmapMin, minX, maxX, minY, maxY, xy_min_h[0], xy_min_h[1], blue);

                float[][] xy_max_h = mGrowthByHeight.getPointXY(Growth.Type.MAX);
                lazyLineMax = new LazyLineRender(mBitmapMax, minX, maxX, minY, maxY, xy_max_h[0], xy_max_h[1], red);

                float[][] xy_user_h = mGrowthByHeight.getPointXY(Growth.Type.USER);
                lazyLineUser = new LazyLineRender(mBitmapUser, minX, maxX, minY, maxY, xy_user_h[0], xy_user_h[1], yellow);

                gridRender = new GridRender(mBitmapRect, minX, maxX, minY, maxY);
            } else {
                mGrowthByWeight = growth;
                mUnit.setText(getString(R.string.growth_unit, getString(R.string.unit_kg)));
                minX = mGrowthByWeight.getMinPoint().mX;
                minY = mGrowthByWeight.getMinPoint().mY;
                maxX = mGrowthByWeight.getMaxPoint().mX;
                maxY = mGrowthByWeight.getMaxPoint().mY;

                float[][] xy_min_w = mGrowthByWeight.getPointXY(Growth.Type.MIN);
                lazyLineMin = new LazyLineRender(mBitmapMin, minX, maxX, minY, maxY, xy_min_w[0], xy_min_w[1], blue);

                float[][] xy_max_w = mGrowthByWeight.getPointXY(Growth.Type.MAX);
                lazyLineMax = new LazyLineRender(mBitmapMax, minX, maxX, minY, maxY, xy_max_w[0], xy_max_w[1], red);
                float[][] xy_user_w = mGrowthByWeight.getPointXY(Growth.Type.USER);
                lazyLineUser = new LazyLineRender(mBitmapUser, minX, maxX, minY, maxY, xy_user_w[0], xy_user_w[1], yellow);

                gridRender = new GridRender(mBitmapRect, minX, maxX, minY, maxY);
            }

            // Old renders are cleared so lines from the other mode do not linger; the grid is
            // added first, then the three lines.
            mGraphicalView.removeAllRender();
            mGraphicalView.addRender(gridRender);
            mGraphicalView.addRender(lazyLineMin);
            mGraphicalView.addRender(lazyLineMax);
            mGraphicalView.addRender(lazyLineUser);

            // Button listeners are re-attached here because beforeRequest detaches them; the
            // buttons stay inert until data has been drawn.
            mSelectMax.setOnClickListener(this);
            mSelectMin.setOnClickListener(this);
            mSelectUser.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGrowthEngine.growthList(getActivity(), "0", growthListener);
    }

    ParseHttpListener<Growth> growthListener = new ParseHttpListener<Growth>() {

        @Override
        public void beforeRequest() {
            super.beforeRequest();
            // Detaches the buttons while a request is in flight so a toggle cannot act on renders
            // that are about to be replaced. The null check covers a request made before the
            // buttons have been looked up.
            if (mSelectMax != null && mSelectMin != null && mSelectUser != null) {
                mSelectMax.setOnClickListener(null);
                mSelectMin.setOnClickListener(null);
                mSelectUser.setOnClickListener(null);
            }
        }

        @Override
        protected Growth parseDateTask(String jsonData) {
            // Malformed JSON is only logged; the null result then shows the empty view.
            Growth growth = null;
            try {
                JSONObject json = new JSONObject(jsonData);
                growth = mGrowthEngine.analysis(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return growth;
        }

        @Override
        protected void afterParseData(Growth object) {
            // A null result hides the chart and shows the empty view; a valid one draws it and
            // shows the content.
            if (object != null) {
                showGraphical(object);
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The annotation binds the three container rows; the image buttons reach this method through
     * the listener set in showGraphical. Both ids in each case behave the same way.
     */
    @OnClick({R.id.ll_select_max, R.id.ll_select_min, R.id.ll_select_user})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_select_min:
            case R.id.growth_select_min:
                // Hiding a line greys its button, removes its render and sets the label to
                // growth_text; showing it restores the line colour and sets the label to gray.
                if (mHasMin) {
                    mSelectMin.setImageResource(R.color.growth_gray);
                    mGraphicalView.removeRender(lazyLineMin);
                    tvLow.setTextColor(getResources().getColor(R.color.growth_text));
                } else {
                    tvLow.setTextColor(getResources().getColor(R.color.gray));
                    mSelectMin.setImageResource(R.color.growth_min);
                    mGraphicalView.addRender(lazyLineMin);
                }
                mHasMin = !mHasMin;
                break;
            case R.id.ll_select_user:
            case R.id.growth_select_user:
                if (mHasUser) {
                    mUserName.setTextColor(getResources().getColor(R.color.growth_text));
                    mSelectUser.setImageResource(R.color.growth_gray);
                    mGraphicalView.removeRender(lazyLineUser);
                } else {
                    mUserName.setTextColor(getResources().getColor(R.color.gray));
                    mSelectUser.setImageResource(R.color.growth_user);
                    mGraphicalView.addRender(lazyLineUser);
                }
                mHasUser = !mHasUser;
                break;
            case R.id.ll_select_max:
            case R.id.growth_select_max:
                if (mHasMax) {
                    mSelectMax.setImageResource(R.color.growth_gray);
                    tvHight.setTextColor(getResources().getColor(R.color.growth_text));
                    mGraphicalView.removeRender(lazyLineMax);

                } else {
                    mSelectMax.setImageResource(R.color.growth_max);
                    tvHight.setTextColor(getResources().getColor(R.color.gray));
                    mGraphicalView.addRender(lazyLineMax);
                }
                mHasMax = !mHasMax;
                break;
        }
    }

    /**
     * Does nothing when height is already shown. If no height data is cached, it requests type
     * "1"; mHasHeight is already true, so showGraphical files the reply as height.
     */
    public void showHeightGrowth() {
        if (!mHasHeight) {
            mHasWight = !mHasWight;
            mHasHeight = !mHasHeight;
            mHasUser = true;
            mHasMin = true;
            mHasMax = true;
            if (mGrowthByHeight == null) {
                mGrowthEngine.growthList(getActivity(), "1", growthListener);
            } else {
                // A weight answer still on its way would be taken for height: drop it.
                growthListener.stopRequest(true);
                showGraphical(mGrowthByHeight);
            }
        }
    }

    /**
     * Mirror of showHeightGrowth for weight, requesting type "0" when nothing is cached.
     */
    public void showWeightGrowth() {
        if (!mHasWight) {
            mHasWight = !mHasWight;
            mHasHeight = !mHasHeight;
            mHasUser = true;
            mHasMin = true;
            mHasMax = true;
            if (mGrowthByWeight == null) {
                mGrowthEngine.growthList(getActivity(), "0", growthListener);
            } else {
                // Drops a pending height reply for the same reason as in showHeightGrowth: it
                // would otherwise be filed as weight.
                growthListener.stopRequest(true);
                showGraphical(mGrowthByWeight);
            }
        }
    }
}
