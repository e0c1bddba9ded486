/*
 * Registration form for phone, verification code and password. The code button requests an SMS
 * code through LoginOutEngine.getKey and starts a 60-second countdown that a Handler drives by
 * reposting one Runnable each second. The register button sends all three fields through
 * LoginOutEngine.doReg. Both response listeners toast any non-blank server message, and a
 * registration reply containing "monthAge" returns result 999 and closes the screen.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrora.member.R;
import com.dorrora.member.bean.RegBean;
import com.dorrora.member.bean.RegKeyBean;
import com.dorrora.member.engine.BaseModel;
import com.dorrora.member.engine.LoginOutEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	EditText etPhone, etKey, etPassword;
	Button btnReg, btnGetKey;
	TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etKey = (EditText) findViewById(R.id.et_yanzhegnma);
		etPassword = (EditText) findViewById(R.id.et_password);
		back = (TextView) findViewById(R.id.tv_regist);
		btnReg = (Button) findViewById(R.id.btn_login);
		btnGetKey = (Button) findViewById(R.id.btn_daojishi);
		back.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		btnGetKey.setOnClickListener(this);
		btnGetKey.setText("获取验证码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 注册
			// Only the phone is trimmed for this check, so a code or password made only of spaces
			// passes it and is then sent as an empty string after trimming.
			if (etPhone.getText().toString().trim().length() > 0
					&& etKey.getText().toString().length() > 0
					&& etPassword.getText().toString().length() > 0) {
				LoginOutEngine.doReg(this, etPhone.getText().toString().trim(),
						etKey.getText().toString().trim(), etPassword.getText()
								.toString().trim(),
								regListener.setUncancelLoadingDialog(this, false));
			}
			break;
		case R.id.tv_regist:
			finish();
			break;
		case R.id.btn_daojishi:
			// The time == 0 guard blocks a new request while a countdown runs. Time is set to 60
			// before the runnable is posted so the first tick counts down from 60.
			if (etPhone.getText().toString().trim().length() > 0 && time == 0) {
				time = 60;
				setTime();
				LoginOutEngine.getKey(this, etPhone.getText().toString().trim(),
						loginListener.setUncancelLoadingDialog(this, false));
			}
			break;

		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Trace from 60: the first run at once makes it 59 and shows "59秒后重发"; after 59 more
			// one-second runs it reaches 0 and shows "0秒后重发"; the run after that takes this
			// branch's else side and re-enables the button, about 60 seconds after the click.
			if (time > 0) {
				time--;
				btnGetKey.setEnabled(false);
				btnGetKey.setText(time + "秒后重发");
				handler.postDelayed(this, 1000);
			} else {

				btnGetKey.setEnabled(true);
				btnGetKey.setText("获取验证码");
			}
		}
	};
	/**
	 * Handles the verification-code request, parsing the reply into RegKeyBean.
	 */
	ParseHttpListener<RegKeyBean> loginListener = new ParseHttpListener<RegKeyBean>() {

		@Override
		protected RegKeyBean parseDateTask(String jsonData) {
			System.out.println("parseDateTask:" + jsonData);
			return DataParse.parseObjectJson(RegKeyBean.class,
					jsonData);
		}

		@Override
		protected void afterParseData(RegKeyBean object) {
			if (object != null) {
				// A blank server message shows no toast.
				if (object.getMessage().trim().length() > 0) {
					Toast.makeText(RegistActivity.this, object.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(BaseModel errorModel) {
			super.onFailure(errorModel);
		}
	};
	/**
	 * Seconds left on the countdown; 0 means idle and re-allows the code request.
	 */
	int time = 0;

	/**
	 * Posts the runnable for immediate execution; the runnable schedules its own later ticks.
	 */
	public void setTime() {
		handler.post(runnable);
	}

	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity, which is where the countdown ticks then run.
	 */
	Handler handler = new Handler();
	ParseHttpListener<RegBean> regListener = new ParseHttpListener<RegBean>() {

		@Override
		protected RegBean parseDateTask(String jsonData) {
			System.out.println("parseDateTask:" + jsonData);
			RegBean loginBean = DataParse.parseObjectJson(RegBean.class,
					jsonData);
			// Tests the raw JSON text, not the parsed bean. On a match, the result is set and
			// finish is requested here, before afterParseData runs.
			if (jsonData.contains("monthAge")) {
				setResult(999);
				finish();
			}
			return loginBean;
		}

		@Override
		protected void afterParseData(RegBean object) {
			if (object != null) {
				if (object.getMessage().trim().length() > 0) {
					Toast.makeText(RegistActivity.this, object.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(BaseModel errorModel) {
			super.onFailure(errorModel);
		}
	};
}
