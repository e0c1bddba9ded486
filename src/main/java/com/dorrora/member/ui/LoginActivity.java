/*
 * Two paths leave this screen: the login button sends the trimmed phone and password through
 * LoginOutEngine with loginListener, and the register link opens RegistActivity for a result that
 * only produces a toast. loginPhone is set just before each request, so afterParseData saves the
 * phone that was actually sent. A null bean from the parser returns at once, leaving App, the
 * preferences and this screen as they were.
 */
package com.dorrora.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.engine.LoginOutEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.service.YuLeService;
import com.dorrora.member.utils.BBPreferenceManager;
import com.dorrora.member.utils.PromptManager;

import java.util.Set;

/**
 * 登录. A successful login keeps the member in App, saves the phone and auto-login, sets the push
 * alias to the member id, starts the message service and, as logout and the profile save do,
 * closes the open screens and starts MainActivity, which shows the member (a forced re-login has
 * no screen left to return to). A wrong password is toasted by BasicHttpListener.
 */
public class LoginActivity extends ModelAcitivity {

	/** RegistActivity answers this code when the registration succeeded. */
	private static final int REQUEST_REGIST = 999;

	private EditText etPhone, etPassword;

	/** The phone of the request in flight, saved as the login name once it succeeds. */
	private String loginPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		setContentView(R.layout.activity_login);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Trimmed as RegistActivity trims them when it registers.
			String phone = etPhone.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// Input that is empty after trimming, such as three spaces, counts as missing, and no
			// request is sent.
			if (phone.length() == 0 || password.length() == 0) {
				PromptManager.showToast("请输入手机号码和密码");
			} else {
				loginPhone = phone;
				// setLoadingDialog returns the same listener, so each login shows a cancellable
				// loading dialog until the reply comes back.
				LoginOutEngine.login(this, phone, password, loginListener.setLoadingDialog(this));
			}
			break;
		case R.id.tv_regist:
			startActivityForResult(new Intent(this, RegistActivity.class), REQUEST_REGIST);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes have to match: backing out of registration returns a different result code,
		// so no toast is shown.
		if (requestCode == REQUEST_REGIST && resultCode == REQUEST_REGIST) {
			PromptManager.showToast("注册成功，请登录");
		}
	}

	/**
	 * A field, so it holds this activity; its afterParseData reads loginPhone and relies on
	 * onClick having set it first.
	 */
	ParseHttpListener<LoginBean> loginListener = new ParseHttpListener<LoginBean>() {

		@Override
		protected LoginBean parseDateTask(String jsonData) {
			return DataParse.parseObjectJson(LoginBean.class, jsonData);
		}

		@Override
		protected void afterParseData(LoginBean bean) {
			if (bean == null) {
				return;
			}
			App.getInstance().setLoginBean(bean);
			BBPreferenceManager.saveValue("key_login_name", loginPhone);
			BBPreferenceManager.saveValue("key_auto_login", true);
			BBPreferenceManager.saveValue(BBPreferenceManager.KEY_USER_NAME, bean.getName());
			// The member id becomes the push alias; aliasCallback leaves the result unread.
			JPushInterface.setAliasAndTags(getApplicationContext(), bean.getId(), null, aliasCallback);
			Intent service = new Intent(LoginActivity.this, YuLeService.class);
			// The service is started with login=true in its intent.
			service.putExtra("login", true);
			startService(service);
			// The other screens are closed first, then MainActivity starts, then finish() closes
			// this one.
			App.getInstance().clearActivities();
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		}
	};

	/**
	 * Empty: the alias result code, alias and tags are all ignored.
	 */
	private final TagAliasCallback aliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
		}
	};
}
