/*
 * Hosts a WebViewFragment that shows the URL passed in the launch intent, and adds share actions
 * built with ShareSDK's OnekeyShare dialog. The factory methods pack the load type, title, URL and
 * optional album id as extras. onCreate reads them through handleExtras before setupView, so the
 * load type is set by the time the view is configured and clicks arrive. For the game and album
 * types the right button is styled as a share button and routed to onClick. For the height type, a
 * JavaScript bridge from the fragment supplies the share title, URL and image at runtime.
 */
package com.dorrora.member.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.net.BabyUrl;
import com.dorrora.member.ui.fragment.WebViewFragment;
import com.dorrora.member.utils.Utils;

import java.text.MessageFormat;

public class WebViewActivity extends ModelAcitivity {

    /**
     * Read from EXTRA_LOADVIEW and matched case-insensitively against the VALUE_LOAD_ constants to
     * choose the orientation, the share button and the share handler.
     */
    private String mLoadtype;
    private String urlText;
    private String titleText;
    private WebViewFragment webViewFragment;

    /**
     * Taken from the intent and set to an empty string when the extra is absent; the share methods
     * read the album id from the fragment, not from this field.
     */
    private String ablumId;

    public static final String VALUE_LOAD_ADS = "value_load_ads";
    public static final String VALUE_LOAD_GAME = "value_load_game";
    public static final String VALUE_LOAD_ABLUM = "value_load_ablum";
    public static final String VALUE_LOAD_HEIGHT = "value_load_height";
    public static final String VALUE_LOAD_DEF = "value_load_def";

    public final static String EXTRA_LOADVIEW = "extra_loadview";
    public final static String EXTRA_TITLE = "extra_title";
    public final static String EXTRA_URL = "extra_url";
    public final static String EXTRA_ABLUM_ID = "extra_ablum_id";

    /**
     * Builds the launch intent without an album id, so handleExtras falls back to "" for it.
     */
    public static Intent newIntent(Context context, String viewtype, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_LOADVIEW, viewtype);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    public static Intent newIntent(Context context, String viewtype, String title, String url, String ablumId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_LOADVIEW, viewtype);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ABLUM_ID, ablumId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no extras, every field stays null and setupView runs with them unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            handleExtras(bundle);
        }
        setupView();
    }

    private void handleExtras(Bundle bundle) {
        mLoadtype = bundle.getString(EXTRA_LOADVIEW);
        titleText = bundle.getString(EXTRA_TITLE);
        urlText = bundle.getString(EXTRA_URL);
        ablumId = bundle.getString(EXTRA_ABLUM_ID, "");
        System.out.print("url-->" + urlText);
        // Album pages are forced into landscape before the view is set up.
        if (mLoadtype.equalsIgnoreCase(VALUE_LOAD_ABLUM)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setupView() {
        // The game and album types get the share icon and this activity as click listener, but the
        // button is left GONE here, so onClick fires only after something else makes it visible.
        if (!TextUtils.isEmpty(mLoadtype)
                && (mLoadtype.equalsIgnoreCase(VALUE_LOAD_GAME) || mLoadtype.equalsIgnoreCase(VALUE_LOAD_ABLUM))) {
            Button btnRgiht = this.getRightButton();
            btnRgiht.setBackgroundResource(R.drawable.ic_share);
            btnRgiht.setOnClickListener(this);
            btnRgiht.setVisibility(View.GONE);
        }
        setTitle(titleText);
        // The fragment is created from the URL alone and placed as the content; the game share URL
        // later reads its album id from this fragment.
        webViewFragment = WebViewFragment.getIntent(urlText);
        replaceContent(webViewFragment);
        if (mLoadtype.equalsIgnoreCase(VALUE_LOAD_HEIGHT)) {
            // Only for the height type: params is posted to the UI thread with runOnUiThread
            // before the right button is styled and given its own listener.
            webViewFragment.setWebJsInterface(new WebViewFragment.IWebJSInterface() {

                @Override
                public void params(final String title, final String url, final String img, final String desc) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Button btnRgiht = getRightButton();
                            btnRgiht.setBackgroundResource(R.drawable.ic_share);
                            btnRgiht.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Every "-null-" segment in the page's URL is replaced with
                                    // the logged-in user's id; for example, with id 42 the segment
                                    // "-null-" becomes "-42-".
                                    String urla = url.replace("-null-", "-" + App.getInstance().getLoginBean().getId()+ "-");
                                    showGameShare1(title, urla, img, desc);
                                }
                            });
                        }
                    });

                }
            });
        }

    }

    /**
     * Handles only the right button; any load type other than game, including album, falls through
     * to the album share.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            // 分享
            if (mLoadtype.equalsIgnoreCase(VALUE_LOAD_GAME)) {
                showGameShare();
            } else {
                showAblumShare();
            }

        }
    }

    private void showAblumShare() {
        if (webViewFragment != null && TextUtils.isEmpty(webViewFragment.getAblumId())) {

        }

        // Each share method initialises ShareSDK before building its dialog, so any of them can be
        // called on its own.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        String shareTitle = getResources().getString(R.string.share_text_ablums,
                App.getInstance().getLoginBean().getName());
        // The album share URL fills the BabyUrl.Share.ablums pattern with the user id as argument
        // {0}; the text is the localized title followed directly by that URL.
        String shareUrl = MessageFormat.format(BabyUrl.Share.ablums, App.getInstance().getLoginBean().getId());
        oks.setTitleUrl(shareUrl);
        oks.setUrl(shareUrl);
        oks.setTitle(shareTitle);
        oks.setText(shareTitle + shareUrl);
        Log.i("share_url", shareUrl);
        oks.setImagePath(Utils.SHARE_LOGO_IMAGE_PATH);
        oks.setFilePath(Utils.SHARE_LOGO_IMAGE_PATH);
        oks.setSilent(false);
        oks.setShareFromQQAuthSupport(false);
        oks.setDialogMode();
        oks.show(this);
    }

    private void showGameShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        String shareTitle = getResources().getString(R.string.share_text_game,
                App.getInstance().getLoginBean().getName());
        // The game share URL fills the pattern with the user id as {0} and the fragment's album id
        // as {1}; the share text is the title alone.
        String shareUrl = MessageFormat.format(BabyUrl.Share.game, App.getInstance().getLoginBean().getId(),
                webViewFragment.getAblumId());
        Log.i("share_url", shareUrl);
        oks.setTitleUrl(shareUrl);
        oks.setUrl(shareUrl);
        oks.setTitle(shareTitle);
        oks.setText(shareTitle);
        oks.setImageUrl(Utils.SHARE_LOGO_IMAGE_PATH);
        oks.setImagePath(Utils.SHARE_LOGO_IMAGE_PATH);
        oks.setFilePath(Utils.SHARE_LOGO_IMAGE_PATH);
        oks.setSilent(false);
        oks.setShareFromQQAuthSupport(false);
        oks.setDialogMode();
        oks.show(this);

    }

    /**
     * Shares the title and URL supplied by the page's JavaScript and uses the page's image URL in
     * place of the local logo file.
     */
    private void showGameShare1(final String title, final String url, final String img, final String desc) {
        if (webViewFragment != null) {
            ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
            String shareTitle = title;
            String shareUrl = url;
            oks.setTitleUrl(shareUrl);
            oks.setUrl(shareUrl);
            Log.i("share_url", shareUrl);
            oks.setTitle(shareTitle);
            oks.setText(shareTitle);
            oks.setImageUrl(img);
            Log.i("share_url", img);
            oks.setSilent(false);
            oks.setShareFromQQAuthSupport(false);
            oks.setDialogMode();
            oks.show(this);
        }
    }

    /**
     * Shares JavaScript-supplied values with desc as the share text and attaches the local logo
     * file.
     */
    private void showHeightShare(String title, String url, String img, String desc) {
        if (webViewFragment != null) {
            ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
            String shareTitle = title;
            String shareUrl = url;
            oks.setTitleUrl(shareUrl);
            oks.setUrl(shareUrl);
            oks.setTitle(shareTitle);
            oks.setText(desc);
            oks.setImageUrl(url);
            oks.setFilePath(Utils.SHARE_LOGO_IMAGE_PATH);
            oks.setSilent(false);
            oks.setShareFromQQAuthSupport(false);
            oks.setDialogMode();
            oks.show(this);
        }
    }

}
