/*
 * Requests the reward data from the point endpoint and parses the reply as a list of Reward items
 * through RewardAdapter.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.model.Reward;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.RewardListAnalysis;
import com.daltatra.m.net.analysis.adapter.RewardAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class RewardService {

	public static ModelData<Reward> point(Context context) {
		String url = Url.host_url + "/point";
		ModelData<Reward> data = null;
		// No parameters are sent, but the list is passed empty rather than null.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			data = HttpHelper.getInfo(context, url, params,
					new RewardListAnalysis<Reward>(new RewardAdapter()));
		} catch (Exception e) {
			// Failures are printed and swallowed, so null means the call did not complete.
			e.printStackTrace();
		}
		return data;
	}
}
