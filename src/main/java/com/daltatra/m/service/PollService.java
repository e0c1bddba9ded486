/*
 * Fetches the message-reminder poll for the current user. It sends the stored login name and
 * password to the messageRemind endpoint and parses the text reply into a Poll through
 * PollAdapter.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.application.App;
import com.daltatra.m.model.Poll;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.TextDataAnalysis;
import com.daltatra.m.net.analysis.adapter.PollAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PollService {

	public static ModelData<Poll> poll(Context context) {
		String url = Url.host_url + "/messageRemind";
		ModelData<Poll> data = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The credentials are read outside the try block, so a failure while reading them reaches
		// the caller instead of being caught here.
		params.add(new BasicNameValuePair("username", App.getInstance()
				.getUserInfo().getLoginName()));
		params.add(new BasicNameValuePair("password", App.getInstance()
				.getUserInfo().getPassword()));
		try {
			data = HttpHelper.getInfo(context, url, params,
					new TextDataAnalysis<Poll>(new PollAdapter()));
		} catch (Exception e) {
			// Any exception during the request or parsing is printed and swallowed, so callers get
			// null and must check for it before reading the result code.
			e.printStackTrace();
		}
		return data;
	}
}
