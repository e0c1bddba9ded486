/*
 * Posts login credentials through IDao.postRequest and keeps the reply's result code and message
 * in public fields. onRequestSuccess, overriding IDao, copies the result and message fields of a
 * reply into resultCode and message for the getters.
 */
package com.dorrora.member.engine;

import android.util.Log;

import com.dorrora.member.app.PhoneInfo;
import com.norrolio.arad.http.IDao;
import com.norrolio.arad.http.INetResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

public class LoginDao extends IDao {
	public String description;
	public String resultCode;
	public String message;

	public LoginDao(INetResult net) {
		super(net);
	}

	@Override
	public void onRequestSuccess(JsonNode result, int requestCode)
			throws IOException {
		System.out.println(result);
		// A null reply keeps the previous values; otherwise both result and message must be
		// present.
		if (result != null) {
			resultCode = result.get("result").asText();
			message = result.get("message").asText();
		}
	}

	public void doLogin(String url, String uName, String pwd, int requestCode) {
		// The endpoint name is appended directly, so url must already end with its path separator.
		url += "login";
		Log.i("url-->", url);
		RequestParams params = new RequestParams();
		// Both values are trimmed, so surrounding spaces never reach the server; a null name or
		// password throws here.
		params.add("username", uName.trim());
		params.add("password", pwd.trim());
		params.add("deviceType", "1");
		params.add("deviceNumber", PhoneInfo.getImei());

		postRequest(url, params, requestCode);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
