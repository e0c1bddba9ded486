/*
 * Wraps the album endpoints. Each method appends its path to Url.host_url, builds form parameters
 * and calls HttpHelper, either parsing a list of Album items or only submitting a request. Any
 * exception is printed and turned into a null return, so callers must check for null.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.model.Album;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.ListDataAnalysis;
import com.daltatra.m.net.analysis.adapter.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlbumService {
    /**
     * 相册列表
     * @param context
     * @return
     */
    public static ModelData<Album> albumList(Context context) {
        String requestUrl = Url.host_url+"/albumList";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        ModelData<Album> modelData = null;
        try {
            // No parameters are sent; ListDataAnalysis with AlbumAdapter turns the response into a
            // list of Album models.
            modelData = HttpHelper.getInfo(context, requestUrl, params, new ListDataAnalysis<Album>(new AlbumAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }
    /**
     * 打包信息
     * @param context
     * @param id
     * @return
     */
    public static ModelData albumWidget(Context context,String id) {
        String requestUrl = Url.host_url+"/albumWidget";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        ModelData modelData = null;
        try {
            // setInfo takes no analysis, and the result is an untyped ModelData.
            modelData = HttpHelper.setInfo(context, requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }
}
