/*
 * Static helpers for the share code: network checks, per-app preference files, toast gating, URL
 * encoding, multipart upload bodies, share URLs, reflective resource lookup and a device
 * identifier. buildUrl is the main path. It validates a share item, reads Config for tracking,
 * publisher id and per-platform app keys, and appends only non-empty parameters to a template.
 * showToasts is shared mutable state that showNotificationToast reads on every call.
 */
package com.fenrilin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenrilin.api.tencent.connect.utils.Base64Encoder;
import com.fenrilin.core.BSShareItem;
import com.fenrilin.core.Config;
import com.fenrilin.core.PlatformType;
import com.fenrilin.exception.InvalidShareParamsException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 工具类
 */
public final class BSUtils {
    /**
     * 分享成功，失败的通知开关
     */
    public static boolean  showToasts = true;

    /**
     * 标识符
     */
    private static final String TAG   = "BSUtils";

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();

    }

    /**
     * 获取SharedPreferences的引用
     * 
     * @param ctx
     * @return
     */
    public static SharedPreferences getSharedPreference(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        // The package name is prefixed so each host app gets its own file, e.g. "com.daltatra.m"
        // gives "com.daltatra.mbshare_save" (no separator).
        String prefName = info.packageName + "bshare_save";
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 获取SharedPreferences的引用
     * 
     * @param ctx
     * @return
     */
    public static SharedPreferences getOauthSharedPreference(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        // Same naming scheme as the other preference files with its own suffix, so each of the
        // three files can be cleared without touching the others.
        String prefName = info.packageName + "bshare_oauth_info";
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 获取用户信息的SharedPreferences的引用
     * 
     * @param ctx
     * @return
     */
    public static SharedPreferences getUserInfoSharedPreference(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        String prefName = info.packageName + "bshare_user_info";
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 自定义的一个通知方法
     * 
     * @param charSq
     * @param context
     */
    public static void showNotificationToast(CharSequence charSq, Context context) {
        // Only the static showToasts flag gates this; setting it false silences every later call.
        if (showToasts) {
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, charSq, duration);
            toast.show();
        }
    }

    /**
     * 对url进行UTF-8编码
     * 
     * @param urlString
     * @return String
     */
    public static String encodeUrl(String urlString) {
        // Null or empty input returns "". Otherwise the string is form-encoded as UTF-8, so "a
        // b&c" becomes "a+b%26c"; if encoding fails, the input is returned unchanged.
        if (urlString == null || urlString.equalsIgnoreCase("")) {
            urlString = "";
            return urlString;
        }
        try {
            urlString = URLEncoder.encode(urlString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlString;
    }

    /**
     * Matches the four names case-insensitively; any other code returns false, and a null code
     * throws a NullPointerException.
     */
    public static Boolean doesSupportImageSharing(String serviceCode) {
        if (serviceCode.equalsIgnoreCase("facebook")) {
            return true;
        } else if (serviceCode.equalsIgnoreCase("twitter")) {
            return true;
        } else if (serviceCode.equalsIgnoreCase("mailto")) {
            return true;
        } else if (serviceCode.equalsIgnoreCase("tumblr")) {
            return true;
        }
        return false;
    }

    /**
     * 构建图片上传的Http请求体
     * 
     * @param params
     * @param boundry
     * @param dataKey
     * @param data
     * @return
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    public static byte[] generatePostBody(Map<String, String> params, String boundry, String dataKey,
            Object data) throws UnsupportedEncodingException, IOException {                
        // Builds a multipart/form-data body: an opening boundary, one text part per params entry,
        // then one file part under dataKey. With boundary B and {a=1} it starts "--B\r\n", then
        // the disposition for a, a blank line, "1" and "\r\n--B\r\n", then the image part follows.
        final String ENCODING = "UTF-8";
        String bodyString = "--" + boundry + "\r\n";
        // Written after every part, the file part included.
        String endLine = "\r\n--" + boundry + "\r\n";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(bodyString.getBytes(ENCODING));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String cd = "Content-Disposition: form-data; name=\"" + key + "\"\r\n" + "\r\n";
            os.write(cd.getBytes(ENCODING));
            os.write(value.getBytes(ENCODING));
            os.write(endLine.getBytes(ENCODING));
        }

        String cd = "Content-Disposition: form-data; name=\"" + dataKey
                + "\"; filename=\"image.jpg\"\r\n";
        // The file part always declares image/png with the filename image.jpg, whatever data
        // holds.
        String ct = "Content-Type: image/png\r\n" + "\r\n";
        os.write(cd.getBytes(ENCODING));
        os.write(ct.getBytes(ENCODING));
        // A Bitmap is written as PNG, where the quality argument has no effect; a byte[] is copied
        // as is; null or any other type leaves the file part empty.
        if (data != null) {
            if (data instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data;
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
            } else if (data instanceof byte[]) {
                byte[] imagedata = (byte[]) data;
                os.write(imagedata);
            }
        }
        os.write(endLine.getBytes(ENCODING));
        return os.toByteArray();
    }

    /**
     * Finds the nested class of <package>.R whose name after '$' equals className, e.g. "drawable"
     * for R$drawable, then reads its static int field name. Returns 0 when the class or field is
     * missing or the reflection fails.
     */
    public static int getResourseIdByName(Context ctx, String className, String name) {
        int id = 0;
        try {
            ApplicationInfo info = ctx.getApplicationInfo();
            Class[] classes = Class.forName(info.packageName + ".R").getClasses();
            Class desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String buildUrl(BSShareItem item) throws InvalidShareParamsException {
        // A null item, or one whose validate() fails, is rejected before any Config value is read.
        if (item == null || !item.validate()) {
            throw new InvalidShareParamsException(
                    "share item is null or url/platform of the item is empty");
        }
        String urlBase = "http://api.bshare.cn/share_r/^1?url=^2";
        // With track-back on, the URL is the item's track URL for its platform id. Each value is
        // then UTF-8 encoded, and null or empty values become "".
        String url = encodeUrl(Config.configObject().isShouldTrackBackClick() ? item
                .getTrackUrl(item.getPlatform().getPlatformId()) : item.getUrl());
        String title = encodeUrl(item.getTitle());
        String summary = encodeUrl(item.getContent());
        String image = encodeUrl(item.getImageUrl());
        String publisherUUID = encodeUrl(Config.configObject().getPublisherUUID());
        String appkey = getAppkeyByPlatformType(item.getPlatform());
        // expandTemplate replaces ^1 with the platform id and ^2 with the encoded URL. The
        // optional parameters are appended in a fixed order, and only when non-empty.
        urlBase = TextUtils.expandTemplate(urlBase, item.getPlatform().getPlatformId(), url)
                .toString();
        if (!TextUtils.isEmpty(title)) {
            urlBase = urlBase + ("&title=" + title);
        }
        if (!TextUtils.isEmpty(summary)) {
            urlBase = urlBase + ("&summary=" + summary);
        }
        if (!TextUtils.isEmpty(image)) {
            urlBase = urlBase + ("&pic=" + image);
        }
        if (!TextUtils.isEmpty(publisherUUID)) {
            urlBase = urlBase + ("&publisherUuid=" + publisherUUID);
        }
        if (!TextUtils.isEmpty(appkey)) {
            urlBase = urlBase + ("&appKey=" + appkey);
        }
        Log.i(TAG, "url = " + urlBase);
        return urlBase;
    }

    /**
     * Returns the Config app key for the five listed platforms and null for any other, which
     * buildUrl then leaves out.
     */
    private static String getAppkeyByPlatformType(PlatformType platform) {
        String appkey = null;
        switch (platform) {
            case SINAMINIBLOG:
                appkey = Config.configObject().getSinaAppkey();
                break;
            case SOHUMINIBLOG:
                appkey = Config.configObject().getSohuAppkey();
                break;
            case QQMB:
                appkey = Config.configObject().getTencentAppkey();
                break;
            case RENREN:
                appkey = Config.configObject().getRenrenAppkey();
                break;
            case KAIXIN:
                appkey = Config.configObject().getKaixinAppkey();
                break;
            default:
                break;

        }
        return appkey;
    }

    /**
     * Unlike isNetworkAvailable, it also requires State.CONNECTED, allows for a null service, and
     * returns false after logging any exception.
     */
    public static boolean isOnline(Context ctx) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()
                        && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("NetUtil.isOnline", "Exception", e);
        }
        return false;
    }

    /**
     * 获取UUID
     * 
     * @return
     */
    public static String getUUID(Context ctx) {
        // Returns Base64 of the MD5 of the Wi-Fi MAC address, or "" when the Wi-Fi service,
        // connection info or address is missing. If MD5 is unavailable, it falls back to Base64 of
        // the raw address bytes; any other exception returns "".
        String strmac = "";
        String s = "";
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                s = "";
            } else {
                WifiInfo info = wifi.getConnectionInfo();
                if (info == null) {
                    s = "";
                } else {
                    strmac = info.getMacAddress();
                    if (TextUtils.isEmpty(strmac)) {
                        s = "";
                    } else {
                        s = Base64Encoder.encode(MessageDigest.getInstance("md5").digest(
                                strmac.getBytes()));
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            s = Base64Encoder.encode(strmac.getBytes());
        } catch (Exception exception) {
        }
        return s;
    }
}
