/*
 * Changes the account password: the old password is taken from the stored user info in the App
 * singleton and the new one from the caller, both posted to modifyPassword.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.application.App;
import com.daltatra.m.model.BaseModel;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.TextDataAnalysis;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PasswordService {
    /**
     * 修改密码
     * @param context
     * @return
     */
    public static ModelData modifyPassword(Context context,String newPass) {
        String requestUrl = Url.host_url+"/modifyPassword";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The old value is not supplied by the caller, so stored user info must be present and
        // current; this line is outside the try block, so a failure here reaches the caller.
        params.add(new BasicNameValuePair("old", App.getInstance().getUserInfo().getPassword()));
        params.add(new BasicNameValuePair("new", newPass));
        ModelData modelData = null;
        try {
            modelData = HttpHelper.getInfo(context, requestUrl, params, new TextDataAnalysis<BaseModel>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }
}
