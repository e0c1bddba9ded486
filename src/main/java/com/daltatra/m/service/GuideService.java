/*
 * Loads guide page entries: sends an empty parameter list to the guide endpoint and parses the
 * reply into GuideDetail items with GuideAdapter; on any exception the stack trace is printed and
 * null is returned.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.model.GuideDetail;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.ListDataAnalysis;
import com.daltatra.m.net.analysis.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GuideService {
    /**
     * 引导页
     * @param context
     * @return
     */
    public static ModelData<GuideDetail> guide(Context context) {
        String requestUrl = Url.host_url+"/guide";
        // No parameters are needed, but an empty list is still passed to getInfo.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        ModelData<GuideDetail> modelData = null;
        try {
            modelData = HttpHelper.getInfo(context, requestUrl, params, new ListDataAnalysis<GuideDetail>(new GuideAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }
}
