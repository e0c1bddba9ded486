/*
 * Binds a list of CourseModel to rows showing the course name, a count line and an image that
 * xUtils BitmapUtils loads from the model's image URI. The list given to the constructor is kept
 * by reference, not copied, so callers refresh rows by changing that list and calling
 * notifyDataSetChanged. Row views are recycled through a holder stored as the view's tag.
 */
package com.dorrora.member.ui.music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.CourseModel;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This empty list is replaced in the constructor by the caller's list.
     */
    private List<CourseModel> datalist = new ArrayList<CourseModel>();
    private BitmapUtils bitmapUtils;

    public CourseAdapter(Context context, List<CourseModel> list) {
        mContext = context;
        datalist = list;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler viewHolder;
        // A null view means nothing to recycle, so a row is inflated and its three child views are
        // cached in a holder set as its tag; a recycled row reuses its holder, so findViewById
        // runs once per row view.
        if (view == null) {
            viewHolder = new ViewHodler();
            view = View.inflate(mContext, R.layout.listitem_music_item, null);
            viewHolder.tvCourse = (TextView) view.findViewById(R.id.tv_coursetitle);
            viewHolder.ivCourse = (ImageView) view.findViewById(R.id.iv_course);
            viewHolder.tvCount = (TextView) view.findViewById(R.id.tv_course_num);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHodler) view.getTag();
        }

        CourseModel model = datalist.get(i);
        // The course_num string receives the model's total music count as its format argument.
        viewHolder.tvCount.setText(mContext.getString(R.string.course_num, model.getTotalMusics()));
        // Because rows are recycled, every bind sets the image again for the current model rather
        // than keeping a previous row's picture.
        bitmapUtils.display(viewHolder.ivCourse, model.getImgUri());
        viewHolder.tvCourse.setText(model.getName());
        System.out.println("course url:"+model.getImgUri());
        return view;
    }

    final static class ViewHodler {
        private TextView tvCourse;
        private ImageView ivCourse;
        private TextView tvCount;
    }
}
