/*
 * Shows a web page in a WebView and copies the app's HTTP cookies into it. onCreate must run
 * first: setCookie fills the WebView CookieManager and builds localContext. onViewCreated then
 * picks the URL, either from the cached app config or once AppConfigEngine answers. Each time a
 * page starts, the same URL is fetched again on a background thread with localContext, and any
 * header naming albumId is stored for getAblumId. Page JavaScript can pass share data through the
 * "shareParams" bridge to whatever IWebJSInterface was set.
 */
package com.dorrora.member.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.AppConfigBean;
import com.dorrora.member.engine.AppConfigEngine;
import com.dorrora.member.net.BabyUrl;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.net.ZhouClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class WebViewFragment extends BaseFragment {
	public static final String KEY_TAG_SHOP = "tag_shop";
	public static final String KEY_TAG_AD = "tag_ad";
	public static final String KEY_TAG_SERVICE = "tag_service";
	private String mTagKey;

	/**
	 * URL passed under "key_url"; loaded by loadAppConfig unless the tag is KEY_TAG_SHOP.
	 */
	private String urlText;
	private WebView mWebView;

	private IWebJSInterface mWebJsInterface;
	private HttpContext localContext;
	/**
	 * Volatile because the page-start thread writes it while getAblumId is called from other
	 * threads; null until a matching header arrives.
	 */
	private volatile String ablumId;

	private static final String KEY_ABLUMID = "albumId";

	/**
	 * Puts only the tag in the arguments, under the same "key_tag" key that handleArguments reads
	 * back.
	 */
	public static WebViewFragment getTagIntent(String tagKey) {
		WebViewFragment instance = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_tag", tagKey);
		instance.setArguments(bundle);
		return instance;
	}

	public static WebViewFragment getIntent(String url) {
		WebViewFragment instance = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_url", url);
		instance.setArguments(bundle);
		return instance;
	}

	/**
	 * Sets the ad tag and a URL; because the tag is not KEY_TAG_SHOP, loadAppConfig loads this
	 * URL.
	 */
	public static WebViewFragment getAddIntent(String url) {
		WebViewFragment instance = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_tag", KEY_TAG_AD);
		bundle.putString("key_url", url);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			handleArguments(bundle);
		}
		// Runs before onViewCreated, so cookies are in place before the first load and
		// localContext exists before onPageStarted reads it.
		setCookie();
		
        // allow network requests on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
        }

	}

	/**
	 * Writes each cookie to the WebView CookieManager for BabyUrl.BASE_URL as "name=value;
	 * domain=..." and adds it to a BasicCookieStore for localContext; with an empty list nothing
	 * changes and localContext stays null.
	 */
	private void setCookie() {
		List<Cookie> cookies = ZhouClient.getPcs().getCookies();
		if (!cookies.isEmpty()) {
			CookieStore cookieStore = new BasicCookieStore();
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Clears existing session cookies before the current ones are written.
			cookieManager.removeSessionCookie();
			for (Cookie cookie : cookies) {
				cookieStore.addCookie(cookie);
				String cookiestringDataString = cookie.getName() + "="
						+ cookie.getValue() + "; domain=" + cookie.getDomain();
				cookieManager.setCookie(BabyUrl.BASE_URL, cookiestringDataString);
				CookieSyncManager.getInstance().sync();
			}
			localContext = new BasicHttpContext();
			// "http.cookie-store" is the context attribute Apache HttpClient reads its cookie
			// store from, so requests made with localContext send these cookies.
			localContext.setAttribute("http.cookie-store", cookieStore);
		}
	}

	private void handleArguments(Bundle bundle) {
		mTagKey = bundle.getString("key_tag");
		urlText = bundle.getString("key_url");
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_shop;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		mWebView = (WebView) view.findViewById(R.id.shop_webview);
		// Back goes back in the WebView's history while it has any; returning false otherwise lets
		// the host handle the key.
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v("info", "===>>> shouldOverrideUrlLoading method is called!");
				// tel: links open the dialer; returning true keeps the WebView from loading them.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					return false;
				}
				return false;
			}

			@Override
            public void onPageStarted(WebView view, final String urlConection, Bitmap favicon) 
			{
				Log.v("info", "===>>> onPageStarted method is called!");
			    super.onPageStarted(view, urlConection, favicon);
			    // The album id comes in a header of the page's answer, so the page is fetched again,
			    // off the main thread.
			    new Thread() { public void run() {
			    try 
			    {
			        URL url = new URL(urlConection);
			        URLConnection conexion = url.openConnection();
			        conexion.setConnectTimeout(3000);
			        conexion.connect();
			        conexion.getContentLength();
			        if (conexion instanceof HttpURLConnection) ((HttpURLConnection) conexion).disconnect();
			        
			        HttpGet httpGet = new HttpGet(urlConection);
			        
			        HttpClient httpClient = new DefaultHttpClient();
			        // Executed with localContext so the repeat request carries the same cookies as
			        // the WebView.
			        HttpResponse response = httpClient.execute(httpGet, localContext);
			        
			        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			        	
			        	Header[] headers = response.getAllHeaders();
			        	
			        	for (Header head : headers) {
			        		// Matches on a substring, case-sensitive, so any header whose name
			        		// contains "albumId" counts; if several match, the last one wins.
			        		if(head.getName().contains(KEY_ABLUMID))
			        		{
			        			ablumId = head.getValue();
			        			
			        		}
			        	}
			        }
			        // Each page start builds its own client, so its connections are released here.
			        httpClient.getConnectionManager().shutdown();
	
			    } 
			    catch (Exception e) 
			    {
			        // On any failure the error is only printed and ablumId keeps its previous
			        // value.
			        e.printStackTrace();
			    }
			    } }.start();
			}
			
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.v("info", "===>>> onPageFinished method is called!");
            }

		});
		
		// A cached config loads at once; otherwise the page loads later from appConfigListener,
		// and only if parsing gives a non-null bean.
		if (App.getInstance().getAppConfigBean() != null) {
			loadAppConfig(App.getInstance().getAppConfigBean());
		} else {
			AppConfigEngine.appConfig(getActivity(), appConfigListener);
		}

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		
		// Page scripts call window.shareParams.params(title, url, img, desc), which reaches
		// JsObject.params.
		mWebView.addJavascriptInterface(new JsObject(), "shareParams");

	}
	
	/**
	 * Bridge object for page scripts; calls are dropped while no IWebJSInterface has been set.
	 */
	public class JsObject {

		@JavascriptInterface
		public void params(String title, String url,String img, String desc) {

			if (mWebJsInterface != null) {

				mWebJsInterface.params(title, url, img, desc);

			}

		}

	}

	public interface IWebJSInterface {

		public void params(String title, String url, String img, String desc);

	}

	/**
	 * Both arguments are ignored; this registers a new JsObject under "shareParams" and needs
	 * mWebView, so it only works after onViewCreated.
	 */
	public void setWebJsRespone(Object jsObject, String name) {

		mWebView
				.addJavascriptInterface(new JsObject(),
						"shareParams");

	}

	/**
	 * Reads the stream line by line and ends every line with "\n", so "a\r\nb" gives "a\nb\n"; an
	 * IOException stops the reading and returns what was read so far.
	 */
	public String convertToString(InputStream inputStream) {
		StringBuffer string = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				string.append(line + "\n");
			}
		} catch (IOException e) {
		}
		return string.toString();
	}

	/**
	 * Caches the parsed config in App so later instances skip the request, then loads the page.
	 */
	ParseHttpListener<AppConfigBean> appConfigListener = new ParseHttpListener<AppConfigBean>() {

		@Override
		protected AppConfigBean parseDateTask(String jsonData) {
			return DataParse.parseObjectJson(AppConfigBean.class, jsonData);
		}

		@Override
		protected void afterParseData(AppConfigBean object) {
			if (object != null) {
				App.getInstance().setAppConfigBean(object);
				loadAppConfig(object);
			}
		}
	};

	/**
	 * The config is only checked for null. Tag KEY_TAG_SHOP with a config loads the fixed shop
	 * address; every other case loads urlText, e.g. getAddIntent(u) loads u.
	 */
	private void loadAppConfig(AppConfigBean config) {
		if (config != null && !TextUtils.isEmpty(mTagKey)) {
			if (mTagKey.equalsIgnoreCase(KEY_TAG_SHOP)) {
				String shopUrl = "http://mall.example/info.html";
				mWebView.loadUrl(shopUrl);
			} else {
				mWebView.loadUrl(urlText);
			}
		} else {
			mWebView.loadUrl(urlText);
		}
	}

	public String getAblumId() {
		return ablumId;
	}

	public void setAblumId(String ablumId) {
		this.ablumId = ablumId;
	}

	public void setWebJsInterface(IWebJSInterface webJsInterface) {
		this.mWebJsInterface = webJsInterface;
	}

}
