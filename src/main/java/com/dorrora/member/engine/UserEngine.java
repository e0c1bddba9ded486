/*
 * Sends account and media requests through ZhouClient.request. Password change and profile update
 * go as POST with form fields, while the album, album cover, latest album and baby video lists go
 * as GET with null parameters. Each method is independent and keeps no state.
 */
package com.dorrora.member.engine;

import android.content.Context;

import com.dorrora.member.net.BabyUrl.Album;
import com.dorrora.member.net.BabyUrl.LoginOut;
import com.dorrora.member.net.BabyUrl.Password;
import com.dorrora.member.net.BabyUrl.Video;
import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class UserEngine {

	/** 修改密码 */
	public static void modifyPassword(Context context, String oldPwd, String newPwd,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		// Both passwords are sent as given under the fields old and new; nothing is hashed or
		// compared here.
		params.addBodyParameter("old", oldPwd);
		params.addBodyParameter("new", newPwd);
		ZhouClient.request(context, HttpMethod.POST, Password.modify, params, listener);
	}

	/** 修改用户信息 */
	public static void fixUser(Context context, String userId, String nickname, String birthday,
			String sex, String icoPath, IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", userId);
		params.addBodyParameter("name", nickname);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("birthday", birthday);
		// icoPath must not be null, since length() is called on it. An empty path sends only the
		// profile fields, otherwise the file at that path is attached under file0.
		if (icoPath.length() > 0) {
			params.addBodyParameter("file0", new File(icoPath));
		}
		ZhouClient.request(context, HttpMethod.POST, LoginOut.fix, params, listener);
	}

	/** 获取宝宝相册 */
	public static void albumList(Context context, IHttpListener listener) {
		ZhouClient.request(context, HttpMethod.GET, Album.list, null, listener);
	}

	/** 获取相册封面类别 */
	public static void albumListCover(Context context, IHttpListener listener) {
		ZhouClient.request(context, HttpMethod.GET, Album.albumcoverlist, null, listener);
	}

	/** 最新相册 可爱风 */
	public static void latestAlbumList(Context context, IHttpListener listener) {
		ZhouClient.request(context, HttpMethod.GET, Album.latestList, null, listener);
	}

	/** 宝宝视频列表 */
	public static void getBabyVideoList(Context context, IHttpListener listener) {
		ZhouClient.request(context, HttpMethod.GET, Video.baby_video, null, listener);
	}

}
