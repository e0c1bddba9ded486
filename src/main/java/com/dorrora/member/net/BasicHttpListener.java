/*
 * Base callback that turns the server's JSON envelope into either an onSuccess call with the data
 * text or an onFailure call with a BaseModel. onHttpSuccess reads result, message and data. A
 * result of 0 counts as success; anything else, including a missing result, counts as failure.
 * Transport failures from both onHttpFailure overloads are wrapped the same way. onFailure then
 * reacts by code: it sends the user to login or to the profile form, or shows a toast.
 * beforeRequest and requestCallBack are empty hooks.
 */
package com.dorrora.member.net;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrora.member.app.App;
import com.dorrora.member.engine.BaseModel;
import com.dorrora.member.ui.FixUseraActivity;
import com.dorrora.member.ui.LoginActivity;
import com.dorrora.member.utils.PromptManager;
import com.lidroid.xutils.util.LogUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础http请求类
 */
public abstract class BasicHttpListener implements IHttpListener {
	/**
	 * Stop flag kept for the request layer through stopRequest and isStopRequest; it starts false
	 * and is not read inside this class.
	 */
	private boolean isStop;
	/**
	 * 错误信息对应的key
	 */
	private final String KEY_ERROR = "errors";
	public abstract void onSuccess(String data);

	public void beforeRequest() {
	};

	public void requestCallBack() {
	};

	public boolean isStopRequest() {
		return isStop;
	}

	public void stopRequest(boolean isStop) {
		this.isStop = isStop;
	}

	@Override
	public void onHttpSuccess(String result) {
		try {
			JSONObject jsonResponse = new JSONObject(result);
			// A missing result becomes -1, so it never counts as success. For example,
			// {"result":0,"data":"[]"} reaches onSuccess with the text [].
			int resultCode = jsonResponse.optInt("result",-1);
			String message = jsonResponse.optString("message", "");
			String dataReslut = jsonResponse.optString("data", "");
			BaseModel baseModel = new BaseModel();
			baseModel.setResult(resultCode);
			baseModel.setMessage(message);
			baseModel.setData(dataReslut);
			if (baseModel.getResult() == 0) {
				// When a success has no data but does have a message, the message is shown as a
				// toast and onSuccess still runs with an empty string.
				if (TextUtils.isEmpty(dataReslut)&&!TextUtils.isEmpty(message)) {
					PromptManager.showSShortToast(message);
				}
				onSuccess(baseModel.getData());
			} else {
				onFailure(baseModel);
			}
		} catch (Exception e) {
			BaseModel errorModel = new BaseModel();
			errorModel.setResult(ErrorCode.RESPONSE_ERROR);
			errorModel.setMessage("解析基本类型出错");
			onFailure(errorModel);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onHttpFailure(int errCode, String errMsg) {
		BaseModel errorModel = new BaseModel();
		errorModel.setResult(errCode);
		errorModel.setMessage(errMsg);
		onFailure(errorModel);
	}

	@Override
	public void onHttpFailure(int errCode, Throwable err) {
		BaseModel errorModel = new BaseModel();
		errorModel.setResult(errCode);
		errorModel.setMessage(err.getMessage()); 
		onFailure(errorModel);
	}

	/**
	 * 加载数据失败回调方法
	 */
	public void onFailure(BaseModel errorModel) {
		// Every failure is logged first. Codes not matched below, such as RESPONSE_ERROR or -1,
		// get nothing beyond this log.
		LogUtils.e("Error code :" + errorModel.getResult() + ",message : " + errorModel.getMessage());
		if (errorModel != null) {
			// Code 3 is treated like LOGIN_ERROR. The message text then decides between exiting
			// the app and opening login, or clearing recent screens and opening the profile form.
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// application context.
			if (errorModel.getResult() == ErrorCode.LOGIN_ERROR||errorModel.getResult() == 3) {
				if (!TextUtils.isEmpty(errorModel.getMessage())&&errorModel.getMessage().contains("请登录")) {// 登录信息过期
					App.getInstance().exitApp();
					Intent inetn=new Intent(App.getInstance(), LoginActivity.class);
					inetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					App.getInstance().startActivity(inetn);
				}else if(errorModel.getMessage().contains("请完善个人")){
					Toast.makeText(App.getInstance(), "请完善个人信息", Toast.LENGTH_SHORT).show();
					App.getInstance().clearLastestActivities();
					Intent inetn=new Intent(App.getInstance(), FixUseraActivity.class);
					inetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					App.getInstance().startActivity(inetn);
				}
			} else if (errorModel.getResult() == ErrorCode.REMOTE_ERROR) {
				PromptManager.showShortToast("服务端暂时不可用,请稍候.");
			}else if (errorModel.getResult() == ErrorCode.NOT_NET) {
				PromptManager.showShortToast("网络未连接");
			} else if(errorModel.getResult() ==ErrorCode.MESSAGE_ERROR) {
				if (!TextUtils.isEmpty(errorModel.getMessage()))
					PromptManager.showSShortToast(errorModel.getMessage());
			}
		}
	}

	/**
	 * 将错误信息解析成{@link ErrorBundle}对象
	 */
	private ErrorBundle parseToErrorBundle(String errMsg){
		ErrorBundle errorBundle = new ErrorBundle();
		try {
			JSONObject errorJson= new JSONObject(errMsg);
			if (errorJson.has(KEY_ERROR)){
				JSONObject eJObject = errorJson.optJSONObject(KEY_ERROR);
				Iterator<String> keyIter = eJObject.keys();
				String key = "";
				// Only the first key under errors is read, and only the first string of its array
				// becomes the message. Malformed JSON instead yields a fixed fallback message.
				if (keyIter.hasNext()) {
					key = keyIter.next();
				}
				JSONArray eJArray = eJObject.optJSONArray(key);
				if(eJArray.length()>0){
					String errorTExt = eJArray.getString(0);
					LogUtils.e("setErrorMessage : " + errorTExt);
					errorBundle.setErrorMessage(eJArray.getString(0));
				}
			}
		} catch (JSONException e) {
			errorBundle.setErrorMessage("请求数据失败");
			e.printStackTrace();
		}
		return errorBundle;
	}

	protected boolean showDialogIfIsTokenCode(int errCode) {
		 
		 return false;
	}
	 
}
