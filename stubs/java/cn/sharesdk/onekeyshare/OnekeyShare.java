/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry here serves: a
 * plain stand-in for the share service. show() hands the title, the text, the link and the image
 * (as text) to Android's own share sheet; the notification, dialog, silent and QQ settings of the
 * real share screen have no counterpart there and are ignored.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imagePath;
	private String imageUrl;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The file path is ignored in this stub, unlike OnekeyShare, which adds the file to the share.
	 */
	public void setFilePath(String filePath) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setDialogMode() {
	}

	public void show(Context context) {
		String link = TextUtils.isEmpty(url) ? titleUrl : url;
		String image = TextUtils.isEmpty(imageUrl) ? imagePath : imageUrl;
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		if (!TextUtils.isEmpty(link) && body.indexOf(link) < 0) {
			body.append('\n').append(link);
		}
		if (!TextUtils.isEmpty(image)) {
			body.append('\n').append(image);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString().trim());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

}
