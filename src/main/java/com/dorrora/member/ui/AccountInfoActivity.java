package com.dorrora.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.engine.BaseModel;
import com.dorrora.member.engine.LoginOutEngine;
import com.dorrora.member.net.BasicHttpListener;
import com.dorrora.member.utils.BBPreferenceManager;
import com.dorrora.member.utils.ImageManager;

import java.util.Set;

/**
 * Account page: shows the logged-in user's profile and links to edit, password, feedback, about
 * and logout.
 */
public class AccountInfoActivity extends ModelAcitivity {

    private static final int MSG_SET_ALIAS = 1001;
    private View viewPassword, viewOpinon, viewAboutUs, viewExit;
    private Button btnMessage;
    private TextView tvUsername, tvGender, tvBirthday, tvAddress, tvMessageCount, tvSocre, tvRemianTimes;

    private ImageView ivHeader;
    private ImageView ivEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_accout_info);
        setContentView(R.layout.activity_accout_info);

        initViews();
    }

    private void initViews() {
        btnMessage = getRightButton();
        tvMessageCount = getMessageCountText();
        tvUsername = (TextView) findViewById(R.id.tv_name);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvRemianTimes = (TextView) findViewById(R.id.tv_remainTimes);
        tvSocre = (TextView) findViewById(R.id.tv_score);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivHeader  = (ImageView) findViewById(R.id.ivHeader);
        ivEdit    = (ImageView) findViewById(R.id.iv_edit);
        ivEdit.setOnClickListener(this);
        // Any other exception here silently skips the rest of the profile; the click listeners
        // below are still set.
        try {
            LoginBean loginUser = App.getInstance().getLoginBean();
            if (loginUser != null) {
                // A null or non-numeric count shows no badge and the fields below still fill.
                // The badge appears only for a count above zero.
                int message = 0;
                try {
                    message = Integer.parseInt(loginUser.getMessage());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (message > 0) {
                    tvMessageCount.setVisibility(View.VISIBLE);
                    tvMessageCount.setText(""+message);
                }
                ImageManager.loadUserHeader(loginUser.getAlbumUrl(), ivHeader);

                // The user values are concatenated unescaped, so any markup characters in them are
                // parsed by Html.fromHtml.
                String strUsername = "<font color=\"#B4B5B7\">"+ getString(R.string.format_small_name) + "</font>" + loginUser.getName();
                tvUsername.setText(Html.fromHtml(strUsername), TextView.BufferType.SPANNABLE);
                String strGender = "<font color=\"#B4B5B7\">"+ getString(R.string.format_gender) + "</font>" + loginUser.getSex();
                tvGender.setText(Html.fromHtml(strGender), TextView.BufferType.SPANNABLE);

                String strBirthday = "<font color=\"#B4B5B7\">"+  getString(R.string.format_birthday) + "</font>" + loginUser.getBirthday();
                tvBirthday.setText(Html.fromHtml(strBirthday), TextView.BufferType.SPANNABLE);

                String strAddress = "<font color=\"#B4B5B7\">"+  getString(R.string.format_address) + "</font>" + loginUser.getCommunity();
                tvAddress.setText(Html.fromHtml(strAddress), TextView.BufferType.SPANNABLE);
                tvSocre.setText(loginUser.getPoint());
                tvRemianTimes.setText(loginUser.getRemainTimes());
            }
        } catch (Exception e1) {
        }
        setButtonBackgroud(btnMessage, R.drawable.menu_message);

        tvMessageCount.setOnClickListener(this);
        btnMessage.setOnClickListener(this);

        viewAboutUs = findViewById(R.id.account_aboutus);
        viewExit = findViewById(R.id.accout_exit);
        viewOpinon = findViewById(R.id.account_opinon);
        viewPassword = findViewById(R.id.account_passwrod);

        viewPassword.setOnClickListener(this);
        viewOpinon.setOnClickListener(this);
        viewAboutUs.setOnClickListener(this);
        viewExit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        switch (id) {

            case R.id.iv_edit:
                intent = new Intent(this, FixUseraActivity.class);
                break;

            case R.id.account_aboutus:
                intent = new Intent(this, AboutUsActivity.class);
                break;

            case R.id.account_opinon:
                intent = new Intent(this, FeedbackActivity.class);
                break;

            case R.id.account_passwrod:
                intent = new Intent(this, ChangePasswordActivity.class);
                break;

            case R.id.accout_exit:
                // Playback is stopped before logout begins.
                App.getInstance().exitMediaPlay();
                loginOut();
                break;

            case R.id.btn_right:
                intent = new Intent(this, MessageActivity.class);
                break;

            case R.id.tv_messagecount:
                intent = new Intent(this, MessageActivity.class);
                break;

            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 调用JPush API设置Alias
    public void setAlias(String alias) {
        // Empty aliases are dropped. Others go through mHandler, so the JPush call runs from the
        // handler's thread.
        if (!TextUtils.isEmpty(alias)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
            case 0:
                break;

            case 6002:
                // 超时，60秒后重试
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                break;

            default:
                logs = "Failed with errorCode = " + code;
            }
        }

    };

    /**
     * A pending delayed retry keeps a reference to this activity until it runs.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;

            default:
            }
        }
    };

    private void loginOut() {
        // Two spaces pass the TextUtils.isEmpty check, so this alias is actually sent to JPush.
        setAlias("  ");
        // Only success clears auto-login and the login bean and returns to MainActivity. On
        // failure the default handling runs and the user stays on this page.
        LoginOutEngine.logout(this, new BasicHttpListener() {

            @Override
            public void onSuccess(String result) {
                BBPreferenceManager.saveValue("key_auto_login", false);
                Intent loginIntent = new Intent(AccountInfoActivity.this, MainActivity.class);
                App.getInstance().setLoginBean(null);
                // The activity stack is cleared before MainActivity starts, so MainActivity is not
                // cleared along with it.
                App.getInstance().clearActivities();
                startActivity(loginIntent);
                finish();
            }

            @Override
            public void onFailure(BaseModel errorModel) {
                super.onFailure(errorModel);
            }
        });

    }
}
