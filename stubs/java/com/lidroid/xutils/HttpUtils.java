/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: sends real HTTP
 * requests through Apache HttpClient on a background thread and calls back on the main thread.
 * As in xUtils 2, every method may carry a body: body parameters are sent as a UTF-8 form (or a
 * multipart body when a file is given) even on GET. Responses are not cached; the app sets the
 * cache expiry to 0.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int connTimeout;
	private CookieStore cookieStore = new BasicCookieStore();

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	/** Nothing is cached, which is what the app's expiry of 0 asks for. */
	public HttpUtils configCurrentHttpCacheExpiry(long currentHttpCacheExpiry) {
		return this;
	}

	/**
	 * send returns nothing in this stub, unlike xUtils 2, whose send returns an HttpHandler that
	 * can cancel the request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final CookieStore store = cookieStore;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final int status;
					final String body;
					// Plain http only: the platform's own org.apache.http.conn.ssl classes would
					// clash with the ones the default TLS setup of HttpClient 4.5 needs.
					Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
					CloseableHttpClient client = HttpClientBuilder.create().setDefaultCookieStore(store)
							.setConnectionManager(new BasicHttpClientConnectionManager(schemes))
							.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(connTimeout)
									.setSocketTimeout(connTimeout).build()).build();
					try {
						HttpResponse response = client.execute(buildRequest(method, url, params));
						status = response.getStatusLine().getStatusCode();
						HttpEntity entity = response.getEntity();
						body = entity == null ? "" : EntityUtils.toString(entity, UTF_8);
						if (status >= 300) {
							deliverFailure(callBack, new HttpException(status, response.getStatusLine().getReasonPhrase()),
									response.getStatusLine().getReasonPhrase());
							return;
						}
					} finally {
						client.close();
					}
					mainHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(status, (T) body));
						}
					});
				} catch (Exception e) {
					deliverFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
				}
			}
		});
	}

	private <T> void deliverFailure(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static HttpEntityEnclosingRequestBase buildRequest(final HttpRequest.HttpMethod method, String url,
			RequestParams params) throws Exception {
		URIBuilder uri = new URIBuilder(url);
		HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
			@Override
			public String getMethod() {
				return method.name();
			}
		};
		if (params != null) {
			for (String[] p : params.getQueryParams()) {
				uri.addParameter(p[0], p[1]);
			}
			if (!params.getFileParams().isEmpty()) {
				MultipartEntityBuilder multipart = MultipartEntityBuilder.create();
				for (String[] p : params.getBodyParams()) {
					multipart.addTextBody(p[0], p[1] == null ? "" : p[1], ContentType.create("text/plain", UTF_8));
				}
				for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
					multipart.addBinaryBody(f.getKey(), f.getValue());
				}
				request.setEntity(multipart.build());
			} else if (!params.getBodyParams().isEmpty()) {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				for (String[] p : params.getBodyParams()) {
					form.add(new BasicNameValuePair(p[0], p[1]));
				}
				request.setEntity(new UrlEncodedFormEntity(form, UTF_8));
			}
		}
		request.setURI(new URI(uri.build().toString()));
		return request;
	}
}
