package com.dorrora.member.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrora.member.R;
import com.dorrora.member.engine.UserEngine;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.utils.PromptManager;

public class ChangePasswordActivity extends ModelAcitivity {

    private Button btChangePsw;
    private EditText etOldPsw,etNewPsw,etRePsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_change_password);
        setContentView(R.layout.activity_change_psw);
        initView();

    }
    
    private void initView(){
        etOldPsw = (EditText) findViewById(R.id.et_oldpsw);
        etNewPsw = (EditText) findViewById(R.id.et_newpsw);
        etRePsw  = (EditText) findViewById(R.id.et_renewpsw);
        btChangePsw = (Button) findViewById(R.id.btn_confirm);
        btChangePsw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_confirm:
            checkPsw();
            break;

        default:
            break;
        }
    }

    /**
     * Checks run in order. The first failure shows a toast, focuses that field and stops.
     * Whitespace is not trimmed, so a field of spaces counts as filled.
     */
    private void checkPsw() {
        String strOldPsw = etOldPsw.getText().toString();
        String strNewPsw = etNewPsw.getText().toString();
        String strRePsw = etRePsw.getText().toString();

        if (TextUtils.isEmpty(strOldPsw)) {
            PromptManager.showToast("请填写原密码");
            etOldPsw.requestFocus();
        } else if (TextUtils.isEmpty(strNewPsw)) {
            PromptManager.showToast("请填写新密码");
            etNewPsw.requestFocus();
        } else if (TextUtils.isEmpty(strRePsw)) {
            PromptManager.showToast("请确认新密码");
            etRePsw.requestFocus();
        } else if (!strNewPsw.equals(strRePsw)) {
            PromptManager.showToast("2次输入不一致");
            etRePsw.requestFocus();
        } else {
            // The fields are read again. The confirmation is sent as the new password, and it
            // equals the new-password field at this point.
            requestChange(etOldPsw.getText().toString(), etRePsw.getText().toString());
        }
    }

    /**
     * 修改密码请求
     * 
     * @param oldPsd
     * @param newPsd
     */
    private void requestChange(String oldPsd, String newPsd) {
        // Disabled to block duplicate submits until requestCallBack re-enables it.
        btChangePsw.setEnabled(false);
        UserEngine.modifyPassword(this, oldPsd, newPsd, changeListener);
    }

    ParseHttpListener changeListener = new ParseHttpListener<Object>() {

        @Override
        public void requestCallBack() {
            super.requestCallBack();
            btChangePsw.setEnabled(true);
        }

        @Override
        protected Object parseDateTask(String jsonData) {
            return null;
        }

        @Override
        protected void afterParseData(Object object) {

        }
     
    };
}
