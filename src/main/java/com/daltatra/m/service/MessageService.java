/*
 * Message endpoints: messageList fetches a list of Message items parsed by MessageAdapter, while
 * feedback and read submit one form value through HttpHelper.setInfo. Each method builds its URL
 * from Url.host_url and returns null if the helper throws.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.model.Message;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.ListDataAnalysis;
import com.daltatra.m.net.analysis.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageService {
    /**
     * 消息列表
     * @param context
     * @return
     */
    public static ModelData<Message> messageList(Context context,String key,String value) {
        String requestUrl = Url.host_url+"/messageList";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The parameter name is chosen by the caller, so the filter key sent with messageList is
        // whatever key holds; exactly one pair is sent.
        params.add(new BasicNameValuePair(key, value));
        ModelData<Message> modelData = null;
        try {
            modelData = HttpHelper.getInfo(context, requestUrl, params, new ListDataAnalysis<Message>(new MessageAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }

    /**
     * 反馈
     * @param context
     * @param content
     * @return
     */
    public static ModelData feedback(Context context,String content) {
        String requestUrl = Url.host_url+"/feedback";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The feedback text is sent as given under content; no length or empty check is made here.
        params.add(new BasicNameValuePair("content", content));
        ModelData modelData = null;
        try {
            // setInfo is given no analysis, so only the untyped ModelData comes back.
            modelData = HttpHelper.setInfo(context, requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }

    /**
     * 阅读
     * @param context
     * @param id
     * @return
     */
    public static ModelData read(Context context, String id) {
        String requestUrl = Url.host_url+"/messageRead";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Marks one message as read by posting its id to the messageRead path.
        params.add(new BasicNameValuePair("id", id));
        ModelData modelData = null;
        try {
            modelData = HttpHelper.setInfo(context, requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }
}
