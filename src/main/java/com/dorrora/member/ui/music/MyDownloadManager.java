/*
 * A lazily created singleton around the system DownloadManager, fetched through the application
 * context so no activity is held. download names the file after the URL's last path segment and
 * queues it; it returns as soon as the request is queued.
 */
package com.dorrora.member.ui.music;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.dorrora.member.utils.Utils;

import java.io.File;

/**
 * Downloads a track into the music folder (SD card/BybyMusic/) through the system's download
 * manager.
 */
public class MyDownloadManager {

	private static MyDownloadManager instance;

	private final DownloadManager downloadManager;

	private MyDownloadManager(Context context) {
		downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * synchronized so two first calls can't each build an instance; the context passed to any
	 * later call is ignored.
	 */
	public static synchronized MyDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyDownloadManager(context);
		}
		return instance;
	}

	public void download(Context context, String url) {
		// A URL ending in /a/song.mp3 gives song.mp3; a URL with no '/' is used whole, since
		// lastIndexOf returns -1 and the substring starts at 0.
		String name = url.substring(url.lastIndexOf('/') + 1);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationUri(Uri.fromFile(new File(Utils.getSDPath() + "/BybyMusic/", name)));
		downloadManager.enqueue(request);
	}
}
