/*
 * Asks the version endpoint for the latest app version and parses the text reply into a Version
 * through VersionAdapter.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.model.Version;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.TextDataAnalysis;
import com.daltatra.m.net.analysis.adapter.VersionAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class UpdateService {

	public static ModelData<Version> checkVersion(Context context) {
		String url = Url.host_url +"/version";
		ModelData<Version> data = null;
		// The request carries no parameters. On any exception the method returns null rather than
		// throwing.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			data = HttpHelper.getInfo(context, url, params,
					new TextDataAnalysis<Version>(new VersionAdapter()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
