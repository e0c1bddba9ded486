/*
 * Pages album photos through a PagerAdapter, one ImageView per album, with each big image loaded
 * asynchronously by the ImageFetcher given to the constructor. Through the same fetcher it can
 * also download an image URL to a JPEG file on external storage.
 */
package com.dorrora.member.ui.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dorrora.college.net.imageload.ImageFetcher;
import com.dorrora.member.R;
import com.dorrora.member.bean.AlbumBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class AblumsAdatper extends PagerAdapter {

	private ArrayList<AlbumBean> mAlbums;
	int mGalleryItemBackground;
	private ImageFetcher mFatcher;
	private Context mContext;
	/**
	 * Width given to each page's image view; the height is always a fixed 600 pixels.
	 */
	private int mScreenWidth;

	public AblumsAdatper(Context context, ArrayList<AlbumBean> albums,
			ImageFetcher fatcher, int mScreenWidth) {
		mContext = context;
		mAlbums = albums;
		mFatcher = fatcher;
        // Sets the loading placeholder on the fetcher itself, so it also applies to anything else
        // that uses this ImageFetcher.
        mFatcher.setLoadingImage(R.drawable.empty_photo);
		this.mScreenWidth = mScreenWidth;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Each page is a new ImageView returned as its own key, which is why isViewFromObject compares
	 * by identity and destroyItem removes the object directly.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imgView = new ImageView(mContext);
		imgView.setTag("loading");
		imgView.setImageResource(R.drawable.empty_photo);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgView.setLayoutParams(new Gallery.LayoutParams(mScreenWidth, 600));
		mFatcher.loadImage(mAlbums.get(position).getBig(), imgView);
		container.addView(imgView, 0);
		return imgView;
	}

	/**
	 * 保存图片
	 * @param bitName :图片名字
	 * @param url :图片地址
	 * @return the saved file, or null when the image could not be saved */
	@SuppressLint("SdCardPath")  
	 public File saveMyBitmap(String bitName ,String url){  
		FileOutputStream fOut = null;  
		File f = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(  
                                    Environment.MEDIA_MOUNTED);  
        // Returns null when external storage is not mounted, before any file or directory is
        // touched.
        if (!sdCardExist) {
        	return null;  
        }
			File p = new File(Environment.getExternalStorageDirectory().getPath()+"/daltatra/image/");  
			if(!p.exists()){  
				p.mkdirs();  
			}
			// The path is the image directory plus "daltatra_" and the name; for example, bitName
			// "12" gives ".../daltatra/image/daltatra_12.jpg". An existing file at that path is
			// deleted and created again.
			f = new File(Environment.getExternalStorageDirectory().getPath()+"/daltatra/image/"+"daltatra_"+bitName+".jpg");  
			if(f.exists()){  
				f.delete();  
			}
			try {  
					f.createNewFile(); 
			} catch (IOException e) {  
				return null;  
			}
        	try {  
        		fOut = new FileOutputStream(f);  
        	} catch (FileNotFoundException e) { 
        		e.printStackTrace();  
        	}
        	// A failed download makes the method return null, while the file created above stays
        	// on disk.
        	if (!mFatcher.downloadUrlToStream(url, fOut )) {
        		f = null;
        	}
        	try {  
        		fOut.flush();  
        		} catch (IOException e) { 
        			e.printStackTrace();  
        		}
        	try {  
        		fOut.close();   
        	} catch (IOException e) {  
        		e.printStackTrace();  
        	}
		return f; 
	    }  
	
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public int getCount() {
		return mAlbums.size();
	}

}
