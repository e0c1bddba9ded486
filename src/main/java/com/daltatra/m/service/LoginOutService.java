/*
 * Handles login and logout against the server. login posts the username, password and device
 * identity through HttpHelper.login and parses a Login model. logout calls the logout endpoint
 * with no parameters and only a base model analysis. Both return null when an exception is thrown
 * inside their try block.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.application.App;
import com.daltatra.m.model.BaseModel;
import com.daltatra.m.model.Login;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.TextDataAnalysis;
import com.daltatra.m.net.analysis.adapter.LoginAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginOutService {
    /**
     * 登陆
     * @param context
     * @param userName
     * @param pass
     * @return
     */
    public static ModelData<Login> login(Context context, String userName, String pass) {
        String requestUrl = Url.host_url+"/login";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("password", pass));
        // Device type is always sent as the string 1.
        params.add(new BasicNameValuePair("deviceType", String.valueOf(1)));
        // The device number comes from the App singleton's user info, so that info must exist
        // before login is called; this line sits outside the try block, so a failure here reaches
        // the caller instead of becoming null.
        params.add(new BasicNameValuePair("deviceNumber", App.getInstance().getUserInfo().getImei()));
        ModelData<Login> modelData = null;
        try {
            modelData = HttpHelper.login(context, requestUrl, params,  new TextDataAnalysis<Login>(new LoginAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }

    /**
     * 退出登陆
     * @param context
     * @return
     */
    public static ModelData<BaseModel> logout(Context context) {
        String requestUrl = Url.host_url+"/logout";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        ModelData<BaseModel> modelData = null;
        try {
            // Unlike login, logout goes through getInfo and builds TextDataAnalysis without an
            // adapter.
            modelData = HttpHelper.getInfo(context, requestUrl, params, new TextDataAnalysis<BaseModel>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }
}
