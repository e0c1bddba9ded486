/*
 * Builds one course card view from item_course for a single CourseModel. The fields clickListener,
 * tag and courseNum are read inside initView, so they must be set before it runs. setTitle and
 * setCount only work after initView, since they use the text views it finds. A tag from 1 to 4
 * picks one of four default drawables for the card image.
 */
package com.dorrora.member.ui.music;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.CourseModel;

public class CouseItem {

    private ImageView ivCourse;

    private TextView tvCourse;

    private TextView tvCount;

    int tag;

    /**
     * Indexed 0 to 3 by tag values 1 to 4 in initView.
     */
    int[] ic_course = new int[]{R.drawable.course_default1, R.drawable.course_default2, R.drawable.course_default3, R.drawable.course_default4};
    String courseNum;
    private Context context;
    View.OnClickListener clickListener;
    private CourseModel model;

    public CouseItem(Context context, CourseModel model) {
        this.context = context;
        this.model = model;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

   public enum CouseType{
        Type1, Type2, Type3, Type4
    }

    public View initView(CouseType type) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_course, null);
        tvCourse = (TextView) view.findViewById(R.id.tv_coursetitle);
        ivCourse = (ImageView) view.findViewById(R.id.iv_course);
        tvCount = (TextView) view.findViewById(R.id.tv_course_num);

        // The listener is read once here, so calling setItemClick after initView does not reach
        // this view.
        view.setOnClickListener(clickListener);

        if (model != null) {
            // courseNum is the format pattern and the total music count is its argument; a null
            // model leaves both texts as inflated.
            String strNum = String.format(courseNum, model.getTotalMusics());
            tvCount.setText(strNum);
            tvCourse.setText(model.getName());
        }

        // Tag 1 selects ic_course[0] and so on up to tag 4 with ic_course[3]; any other tag,
        // including the default 0, leaves the image as inflated.
        switch (tag) {
            case 1:
                ivCourse.setImageDrawable(context.getResources().getDrawable(ic_course[0]));
                break;
            case 2:
                ivCourse.setImageDrawable(context.getResources().getDrawable(ic_course[1]));
                break;
            case 3:
                ivCourse.setImageDrawable(context.getResources().getDrawable(ic_course[2]));
                break;
            case 4:
                ivCourse.setImageDrawable(context.getResources().getDrawable(ic_course[3]));
                break;
        }

        return view;
    }

    public void setTag(int tag) {
        this.tag = tag;

    }

    public int getTag() {
        return tag;
    }

    /**
     * Returns this so calls can be chained; tvCourse is null until initView has run.
     */
    public CouseItem setTitle(String title) {
        tvCourse.setText(title);
        return this;
    }

    public void setCount(String count) {
        // Unlike initView, this passes a string as the argument to the same courseNum pattern.
        tvCount.setText(String.format(courseNum, count));
    }

    public void setItemClick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
