/*
 * Shows a horizontally scrolling gallery of album images passed in the starting intent, opens it
 * at a requested position, and offers per-image actions from a title-bar menu. onCreate configures
 * the share library and builds an ImageFetcher with a memory and disk cache. Its images are sized
 * to half the longest screen side, and the fetcher is bound to an ImageAdapter on the Gallery. The
 * fetcher's early-exit flag is toggled across onResume and onPause, its cache is flushed on pause
 * and closed on destroy. The menu dialog fragment reaches back into this activity for the selected
 * view and for share(), whose callbacks come back through a Handler as toasts.
 */
package com.daltatra.m.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrilin.BShare;
import com.fenrilin.core.BSShareItem;
import com.fenrilin.core.Config;
import com.fenrilin.core.DefaultHandler;
import com.fenrilin.core.PlatformType;
import com.fenrilin.core.ShareResult;
import com.daltatra.m.R;
import com.daltatra.m.application.App;
import com.daltatra.m.component.gallery.ImageAdapter;
import com.daltatra.m.model.Album;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.AlbumService;
import com.daltatra.m.util.AsyncTask;
import com.daltatra.m.util.ImageCache;
import com.daltatra.m.util.ImageFetchFactory;
import com.daltatra.m.util.ImageFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryDetailActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Created in onCreate and used until onDestroy closes its cache; onResume, onPause and the
     * adapter all depend on it being set.
     */
    private ImageFetcher      mImageFetcher;

    private ImageAdapter      adapter;

    private Gallery           galleryFlow;

    public static final String EXTRA_IMAGE = "extra_image";

    /**
     * Used both as the fetcher key passed to ImageFetchFactory and as the ImageCacheParams
     * directory name.
     */
    public static final String IMAGE_CACHE_DIR        = "images";

    private View              mLeftView;
    private View              mRightView;

    private BShare            bshare;

    /**
     * Start position taken from the intent's long "index" extra and narrowed to int; it is only
     * read when the gallery's first selection is set.
     */
    private int index;

    /**
     * Static, so each onCreate overwrites them with the current display's pixel size and every
     * instance of this activity shares them.
     */
    public static int         screenHeight;
    public static int         screenWidth;

    /**
     * Albums from the intent's "datas" extra; gallery positions index straight into this list, so
     * it must stay in step with the adapter's data.
     */
    private ArrayList<Album> mAlbums         = null;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These settings go to the object returned by Config.configObject(), which
        // BSUtils.buildUrl also reads; with track-back on, buildUrl sends the item's track URL
        // instead of its plain URL.
        Config.configObject().setAutoCloseShareList(true);
        Config.configObject().setShouldTrackBackClick(true);
        Config.configObject().setPublisherUUID("YOUR_PUBLISHER_UUID");
        // The share list is handed over in this order, with five platforms enabled.
        List<PlatformType> platforms = new ArrayList<PlatformType>();
        platforms.add(PlatformType.SINAMINIBLOG);
        platforms.add(PlatformType.KAIXIN);
        platforms.add(PlatformType.RENREN);
        platforms.add(PlatformType.QQMB);
        platforms.add(PlatformType.SOHUMINIBLOG);
        Config.configObject().setShareList(platforms);

        bshare = BShare.instance(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gallery_detail_activity);
        
        // Unchecked cast: the extra must be an ArrayList of Album; if it is absent mAlbums stays
        // null, which the title-right and share paths check before indexing.
        mAlbums = (ArrayList<Album>) getIntent().getSerializableExtra("datas");
        // The index arrives as a long and is cast down; without the extra the gallery starts at
        // position 0.
        index = (int) getIntent().getLongExtra("index", 0L);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Use half of the longest screen dimension to resize the images.
        final int longest = (height > width ? height : width) / 2;

        // With a 1080x1920 display, longest is 1920 / 2 = 960, the size the fetcher below is built
        // with; the cache params use the same directory name as the fetcher.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
                IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(this, 0.25f); // Set memory cache to
        // 25% of
        // app memory

        mImageFetcher = ImageFetchFactory.getInstance().initImageFetcher(IMAGE_CACHE_DIR, this,
                longest);
        // Attaches the cache described by cacheParams; flushCache in onPause and closeCache in
        // onDestroy act on this cache.
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        // Turn off the image fade in.
        mImageFetcher.setImageFadeIn(false);

        // The adapter below receives the smaller side, e.g. 1080 for a 1080x1920 display.
        screenWidth = width;
        screenHeight = height;

        mLeftView = findViewById(R.id.title_left);
        mRightView = findViewById(R.id.title_right);
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mRightView.setBackgroundResource(R.drawable.selector_button_title_more);
        adapter = new ImageAdapter(this, mAlbums, mImageFetcher, Math.min(screenWidth, screenHeight));

        galleryFlow = (Gallery) findViewById(R.id.gallery);
        galleryFlow.setVerticalFadingEdgeEnabled(false);
        galleryFlow.setHorizontalFadingEdgeEnabled(false);
        galleryFlow.setAdapter(adapter);
        // Passing false skips the scroll animation, so the gallery opens directly on the requested
        // image.
        galleryFlow.setSelection(index, false);
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped view tagged "finish" opens ImageActivity with that album's original URL
                // and id; any other tag, or none, only shows the loading toast.
                if ("finish".equals(view.getTag())) {
                    Intent intent = new Intent(GalleryDetailActivity.this, ImageActivity.class);

                    intent.putExtra("url", mAlbums.get(position).getOriginal());
                    intent.putExtra("id", mAlbums.get(position).getId());

                    startActivity(intent);
                } else {
                     Toast.makeText(GalleryDetailActivity.this,
                     getString(R.string.loading),
                     Toast.LENGTH_LONG).show();
                }

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the fetcher's load tasks run again after onPause told them to stop, then refreshes
        // the gallery so its views are rebound.
        mImageFetcher.setExitTasksEarly(false);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending fetches are told to stop early while the screen is hidden, and the cache is
        // flushed at every pause.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears ImageFetchFactory's fetchers and then closes this activity's cache; mImageFetcher
        // must not be used after this.
        ImageFetchFactory.getInstance().removeAll();
        mImageFetcher.closeCache();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK, the same result as the title-left button, and the default handling
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.title_left:
            setResult(RESULT_OK);
            finish();
            break;
        // Shows the action dialog for the selected image; an existing "dialog" fragment is removed
        // in the same transaction so only one is shown, and the transaction goes on the back
        // stack.
        case R.id.title_right: {
            if (galleryFlow != null && mAlbums!=null && mAlbums.size()>0) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                GalleryDialogFragment newFragment = new GalleryDialogFragment();

                Bundle args = new Bundle();
                // The id and original URL are copied into arguments, so the dialog keeps them even
                // if the selection changes or the fragment is re-created.
                args.putString("id", mAlbums.get(galleryFlow.getSelectedItemPosition()).getId());
                args.putString("url", mAlbums.get(galleryFlow.getSelectedItemPosition()).getOriginal());
                
                newFragment.setArguments(args);
                
                newFragment.show(ft, "dialog");
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Created on the main thread and turns share callback codes into toasts: 1 success, 2 failure,
     * 3 start, and anything else, including the 4 ShareHandler sends, a verification error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(GalleryDetailActivity.this, "Share Ok", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(GalleryDetailActivity.this, "Share Failed", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                Toast.makeText(GalleryDetailActivity.this, "Sharing Start", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(GalleryDetailActivity.this, "Verification Error", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Compresses the bitmap in the selected gallery view to a PNG and attaches it as the share
     * item's image, then opens the share list; the selected view must be an ImageView holding a
     * BitmapDrawable.
     */
    private void share() {
        if (galleryFlow != null && mAlbums!=null && mAlbums.size()>0) {
            BSShareItem shareItem = new BSShareItem(PlatformType.SOHUMINIBLOG, "", "", "");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ((BitmapDrawable) ((ImageView) galleryFlow.getSelectedView()).getDrawable() ).getBitmap()
                    .compress(Bitmap.CompressFormat.PNG, 100, baos);
            shareItem.setImg(baos.toByteArray());

            bshare.showShareList(this, shareItem, new ShareHandler(handler));
        }
    }

    /**
     * Forwards the share library's callbacks as Messages, so the toasts are shown on the Handler's
     * thread whichever thread the callbacks arrive on.
     */
    private class ShareHandler extends DefaultHandler {

        private Handler handler;

        public ShareHandler(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void onShareComplete(PlatformType p, ShareResult sr) {
            System.out.println(p.getPlatfromName());

            // The ShareResult rides along as the message object, but handleMessage reads only the
            // what code.
            Message msg = handler.obtainMessage(sr.isSuccess() ? 1 : 2, sr);
            handler.sendMessage(msg);
        }

        @Override
        public void onShareStart(PlatformType p, BSShareItem shareItem) {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onVerifyError(PlatformType p) {
            // Code 4 has no case of its own and lands in the handler's verification-error branch.
            handler.sendEmptyMessage(4);
        }

    }
    
    /**
     * Static, so it can be re-created after a restart and holds no destroyed activity. It reads
     * galleryFlow and calls share() through its current host, which must be this activity.
     */
    public static class GalleryDialogFragment extends DialogFragment implements View.OnClickListener {

        private String mId;
        private String mUrl;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The retained instance keeps mId and mUrl across configuration changes; the arguments
            // are read once here, so they must be set before the fragment is shown.
            setRetainInstance(true);
            // No title and a panel theme, so the dialog shows just the inflated layout.
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Panel);
            
            mId = getArguments().getString("id");
            mUrl = getArguments().getString("url");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View v = inflater.inflate(R.layout.gallery_dialog, null, false);
            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
            // Zero spacing on every side, so the layout fills the dialog.
            alert.setView(v, 0, 0, 0, 0);
            alert.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

            View shareView = v.findViewById(R.id.gallery_share);
            View avatarView = v.findViewById(R.id.gallery_avatar);
            View saveView = v.findViewById(R.id.gallery_save);
            shareView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            saveView.setOnClickListener(this);
            
            return alert;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            case R.id.gallery_share:
                // Each action dismisses the dialog first; share and save then reach the host
                // through getActivity(), which must still be attached.
                dismiss();
                ((GalleryDetailActivity) getActivity()).share();
                break;
            case R.id.gallery_avatar: {
               
                dismiss();
                // Runs the widget update in the background; the task dismisses this fragment again
                // when it finishes.
                new AvatarTask(getActivity()).execute(); 
 
            }

                break;
            case R.id.gallery_save:
                dismiss();
                Gallery galleryFlow = ((GalleryDetailActivity) getActivity()).galleryFlow;
                // Saving is skipped while the selected view has no drawable yet; the album id
                // becomes part of the file name.
                if( ! (((ImageView)galleryFlow.getSelectedView()).getDrawable()==null)){
                    saveMyBitmap(mId,((BitmapDrawable)((ImageView)galleryFlow.getSelectedView()).getDrawable()).getBitmap());
                }
                

                break;
            default:
                break;
            }
        }
        
        /**
         * Writes to <external storage>/daltatra/image/daltatra_<id>.png, so id "42" gives
         * daltatra_42.png. A toast is shown and nothing is written when storage is not mounted.
         */
        public void saveMyBitmap(String bitName, Bitmap mBitmap) {
            File f;
            FileOutputStream fOut = null;
   
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
            if (!sdCardExist) {
                 Toast.makeText(getActivity(), getActivity().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
            } else {
                // The image directory is created on first use.
                File p = new File(Environment.getExternalStorageDirectory().getPath() + "/daltatra/image/");
                if (!p.exists()) {
                    p.mkdirs();
                }
                f = new File(Environment.getExternalStorageDirectory().getPath() + "/daltatra/image/"
                        + "daltatra_" + bitName + ".png");
                // An existing file for the same id is deleted and re-created, so saving the same
                // image again replaces it.
                if (f.exists()) {
                    f.delete();
                }
                try {
                    f.createNewFile();

                } catch (IOException e) {
                    // If the file cannot be created, an error toast is shown and the method
                    // returns with nothing written.
                    Toast.makeText(getActivity(), "在保存图片时出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    fOut = new FileOutputStream(f);
                    } catch (FileNotFoundException e) {
    
                        e.printStackTrace();
                    }
                    // Quality 100 is passed, but PNG is lossless, so the quality value has no
                    // effect on the output.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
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
                     Toast.makeText(getActivity(),getActivity().getString(R.string.gallery_save_path), Toast.LENGTH_SHORT).show();
                    return; 
            }
            
        }
        
        /**
         * 将当前图片设为挂件图片并通知挂件更新
         */
        private class AvatarTask extends AsyncTask<String, Void, ModelData> {

            /**
             * The fragment's host activity, used for the service call, preferences, broadcast and
             * toasts.
             */
            private Context context;

            public AvatarTask(Context context) {

                this.context = context;
            }

            /**
             * Runs off the main thread: it calls AlbumService.albumWidget with the image id, then
             * stores the original URL under "poll_album" and broadcasts the widget update action.
             * commit() writes synchronously before the broadcast, so a receiver reading
             * "poll_album" sees the new URL. The write and broadcast happen even when the service
             * result is null.
             */
            protected ModelData doInBackground(String... params) {

                ModelData result = AlbumService.albumWidget(context, mId);

                SharedPreferences sp = context.getSharedPreferences("com.daltatra.m", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                editor.putString("poll_album", mUrl);
                editor.commit();

                Intent intent = new Intent("com.daltatra.m.widget.update");
                context.sendBroadcast(intent);

                return result;
            }

            /**
             * Runs on the main thread: a null result shows the app's network-issue text.
             * Otherwise, unless the task was cancelled, each of the four known codes shows the
             * server's message and any other code shows nothing.
             */
            protected void onPostExecute(ModelData result) {
                GalleryDialogFragment.this.dismiss();

                if (result == null) {
                    Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
                    Log.d("YLBaby", "onPostExecute result == null");
                } else {
                    if (!isCancelled()) {
                        switch (result.getResultCode()) {
                            case Response.ServerError:
                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                break;
                            case Response.OK:
                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                break;
                            case Response.NotLogin:
                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                break;
                            case Response.LogicalErrors:
                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
          }
    }

}
