package com.dorrora.member.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorrora.member.app.App;
import com.dorrora.member.utils.NetUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求
 */
public class ZhouClient {
    /**
     * Shared client for request(); the cookie store and cache expiry are set on it again before
     * every send.
     */
    public static HttpUtils mHttpUtils = new HttpUtils();
    private static PreferencesCookieStore pcs = new PreferencesCookieStore(
            App.getInstance());

    public static void request(Context context, HttpRequest.HttpMethod method,
                               String url, RequestParams params, final IHttpListener listener) {
        MobclickAgent.onEvent(context, url);
        Log.i("shit------>", url);
        requestServer(mHttpUtils, method, url, params, listener);
    }

    /**
     * Long-running variant: no analytics event or URL log, and a fresh client so the long timeout
     * does not touch the shared one.
     */
    public static void requestLong(HttpRequest.HttpMethod method,
                               String url, RequestParams params, final IHttpListener listener){
        // 600000 ms is a ten-minute timeout.
        requestServer(new HttpUtils(600000),method,url,params,listener);
    }

    /**
     * The listener may be null. Its order is beforeRequest, then requestCallBack on every outcome,
     * then onHttpSuccess or onHttpFailure only while isStopRequest() is false. Failure codes are
     * 10001 for no network and 10003 for a failed request.
     */
    private static void requestServer(HttpUtils httpUtils, HttpRequest.HttpMethod method,
                               String url, RequestParams params, final IHttpListener listener){

        if (NetUtil.checkNetWork()) {
            if (params == null) {
                params = new RequestParams();
            }
            String requestUrl = getAbsoluteUrl(url);
            LogUtils.d("requestUrl:" + requestUrl);
            LogUtils.d("RequestParams:" + new Gson().toJson(params));
            httpUtils.configCookieStore(getPcs());
            // An expiry of 0 keeps repeated GETs from being answered from the client's response
            // cache.
            httpUtils.configCurrentHttpCacheExpiry(0);
            if (listener!=null) {
                listener.beforeRequest();
            }
            httpUtils.send(method, requestUrl, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (listener != null) {
                                listener.requestCallBack();
                            }

                            LogUtils.customTagPrefix = "ZhouClilent";
                            String result = responseInfo.result;
                            LogUtils.d("请求成功:" + result);
                            if (listener != null) {
                                if (!listener.isStopRequest()) {
                                    listener.onHttpSuccess(result);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (listener != null) {
                                listener.requestCallBack();
                            }
                            LogUtils.customTagPrefix = "ZhouClilent";
                            LogUtils.e("请求失败:" + msg);
                            if (listener != null) {
                                if (!listener.isStopRequest()) {
                                    listener.onHttpFailure(ErrorCode.REMOTE_ERROR, msg);
                                }
                            }
                        }
                    });
        } else {
            // Nothing is sent and beforeRequest is skipped. requestCallBack still runs so callers
            // can reset their UI, and isStopRequest is not checked here.
            if (listener != null) {
                listener.requestCallBack();
                listener.onHttpFailure(ErrorCode.NOT_NET, "网络未连接");
            }
        }
    }

    public static void requestByGet(Context context, String urlPrefix, String[] urlPath,
                                    IHttpListener listener) {
        requestByGet(context, urlPrefix, urlPath, null, listener);
    }

    /**
     * The prefix is a MessageFormat pattern, e.g. "user/{0}" with 1234 gives "user/1234": each
     * parameter goes in as its plain text, so numbers get no grouping.
     */
    public static void requestByGet(Context context, IHttpListener listener, String urlPrefix, Object... params) {
        Object[] texts = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            texts[i] = String.valueOf(params[i]);
        }
        requestByGet(context, MessageFormat.format(urlPrefix, texts), null, null, listener);
    }

    /**
     * Each non-empty segment is followed by "/", e.g. prefix "a/" with {"b", "", "c"} gives
     * "a/b/c/". Params are appended unencoded with a trailing '&': "?x=1&y=2&". An empty list
     * leaves a bare "?".
     */
    public static void requestByGet(Context context, String urlPrefix, String[] urlPath,
                                    List<NameValuePair> params, IHttpListener listener) {
        StringBuilder sbParams = new StringBuilder(urlPrefix);
        if (urlPath != null) {
            for (String value : urlPath) {
                if (!TextUtils.isEmpty(value)) {
                    sbParams.append(value).append("/");
                }
            }
        }
        if (params != null) {
            sbParams.append("?");
            for (NameValuePair p : params) {
                sbParams.append(p.getName()).append('=').append(p.getValue())
                        .append('&');
            }
        }
        request(context, HttpRequest.HttpMethod.GET, getAbsoluteUrl(sbParams.toString()), null, listener);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return !relativeUrl.contains("http://") && !relativeUrl.contains("https://") ? BabyUrl.BASE_URL + relativeUrl : relativeUrl;
    }

    public static PreferencesCookieStore getPcs() {
        return pcs;
    }

}
