/*
 * Screen for entering an order remark. It reads several string extras and an index from the
 * launching intent, then shows a text box and a confirm button, both labelled as an order remark
 * whatever the index. Confirming with non-blank text sends it with the order id through
 * OrderEngine.reserveRemark, and the screen closes only when that request succeeds.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrora.member.R;
import com.dorrora.member.engine.OrderEngine;
import com.dorrora.member.net.BasicHttpListener;

import java.lang.ref.WeakReference;

public class TextActivity extends ModelAcitivity implements View.OnClickListener {
    private static final String TAG = "YLBaby";
    public static final String INDEX = "index";
    public static final String VALUE = "value";
    public static final String ORDER_ID = "order_id";
    public static final int INDEX_FEEDBACK = 10;
    public static final int INDEX_SATISFACTION_HEIGHT = 11;
    public static final int INDEX_SATISFACTION_WEIGHT = 12;
    public static final int INDEX_ORDERREMARK = 13;
    private WeakReference<TextActivity> mWeakActivity;
    private int mIndex;
    private Button confirmView;
    private EditText mEditView;
    private String mSatisfaction;
    private String mHeight;
    private String mWeight;
    private String mOrderId;
    private String mEmptyToast;
    private String mID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_activity);
        if (mWeakActivity == null) {
            mWeakActivity = new WeakReference<TextActivity>(this);
        }
        mID = getIntent().getStringExtra("id");
        mHeight = getIntent().getStringExtra("height");
        mWeight = getIntent().getStringExtra("weight");
        // The "order_id" key matches ORDER_ID, and this is the only extra sent along with the
        // remark.
        mOrderId = getIntent().getStringExtra("order_id");
        mSatisfaction = getIntent().getStringExtra("satisfaction");
        // Defaults to INDEX_FEEDBACK (10) when the intent carries no index.
        mIndex = getIntent().getIntExtra(INDEX, INDEX_FEEDBACK);
        confirmView = (Button) findViewById(R.id.text_confirm);
        mEditView = (EditText) findViewById(R.id.text);
        mEmptyToast = getResources().getString(R.string.feedback_content_empty);
        setTitle(R.string.order_remark);
        confirmView.setText(getResources().getString(R.string.order_remark));
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_confirm:
                // Blank text is stopped only while the empty-prompt string is non-blank. If that
                // resource were blank, empty text would fall through and be sent.
                if (TextUtils.isEmpty(mEditView.getText().toString().trim()) && mEmptyToast.trim().length() > 0) {
                    Toast.makeText(this, mEmptyToast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The remark is trimmed again here, so leading and trailing spaces are never sent.
                OrderEngine.reserveRemark(this, mOrderId, mEditView.getText().toString().trim(), confirListener);
                break;
        }
    }

    /**
     * Only success is overridden, so the screen stays open on failure and any failure handling is
     * left to BasicHttpListener.
     */
    BasicHttpListener confirListener = new BasicHttpListener() {
        @Override
        public void onSuccess(String result) {
            finish();
        }
    };

}
