/*
 * Teacher profile screen. newIntent stores a SatisfItemBean as a Serializable extra, and onCreate
 * reads it back into mSatifBean through handleExtras before showing a TeacherFragment. An intent
 * with no extras leaves mSatifBean null.
 */
package com.dorrora.member.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrora.member.bean.SatisfItemBean;
import com.dorrora.member.ui.fragment.TeacherFragment;

/**
 * 教师资料
 */
public class TeacherInfoActivity extends ModelAcitivity {
    public static final String EXTRA_TEACHER = "EXTRA_TEACHER";
    public static final String EXTRA_TEACHERID = "teacher_id";
    private SatisfItemBean mSatifBean;

    public static Intent newIntent(Context context, SatisfItemBean teacherBean) {
        Intent intent = new Intent(context, TeacherInfoActivity.class);
        intent.putExtra(EXTRA_TEACHER, teacherBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("教师资料");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            handleExtras(extras);
        }
        replaceContent(new TeacherFragment());
    }

    private void handleExtras(Bundle extras) {
        // A missing key yields null. A value of another type under this key makes the cast throw
        // ClassCastException.
        mSatifBean = (SatisfItemBean) extras.getSerializable(EXTRA_TEACHER);
    }
}
