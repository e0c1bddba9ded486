/*
 * Fetches growth-curve data for a chosen curve: the name argument is posted as type to the growth
 * endpoint and the reply is parsed into a Growth object; exceptions become a null return.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.model.Growth;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.TextDataAnalysis;
import com.daltatra.m.net.analysis.adapter.GrowthAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GrowthService {

    /**
     * 查看生长曲线
     * @param context
     * @param name
     * @return
     */
    public static ModelData<Growth> growth(Context context,String name) {
        String requestUrl = Url.host_url+"/growth";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The caller's name value is sent under the key type, not name.
        params.add(new BasicNameValuePair("type",name));
        ModelData<Growth> modelData = null;
        try {
            // GrowthAdapter, wrapped in TextDataAnalysis, builds the Growth model from the min,
            // max and user arrays.
            modelData = HttpHelper.getInfo(context, requestUrl, params,  new TextDataAnalysis<Growth>(new GrowthAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }
}
