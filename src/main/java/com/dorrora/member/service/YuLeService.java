package com.dorrora.member.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorrora.member.R;
import com.dorrora.member.engine.AppConfigEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.MessageActivity;

/**
 * Polls the message count on a repeating alarm and posts a notification when it is above zero.
 */
public class YuLeService extends Service {
    private static final String TAG = "YuLeService";
    private NotificationManager mManager;
    private Notification mNotification;
    private int repeatTime = 1000 * 60 * 60;// 轮训时间为1小时
    private boolean first = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, YuLeService.class);
        intent.putExtra("login", false);
        // The same request code and intent give an equal PendingIntent, so a later onCreate
        // replaces the alarm instead of adding a second one.
        PendingIntent pendingServiceIntent = PendingIntent.getService(this, 1000, intent, 0);
        // RTC does not wake the device. The first poll comes one hour after creation.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + repeatTime,
                repeatTime, pendingServiceIntent);
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.defaults |= Notification.DEFAULT_ALL;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        boolean isLogin = false;
        if (intent != null) {
            isLogin = intent.getBooleanExtra("login", false);
        }
        if (first && isLogin) {
            onHandleIntent(intent);
        } else if (!isLogin) {
            Log.d(TAG, "YuLeService onStartCommand startId = " + startId);
            onHandleIntent(intent);
        }
        first = false;
        // A sticky restart delivers a null intent, which counts as not logged in and therefore
        // polls.
        return START_STICKY;
    }

    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "YuLeService onHandleIntent");
        AppConfigEngine.pollMessage(this, newMessageListen);
    }

    ParseHttpListener newMessageListen = new ParseHttpListener<MessageCount>() {

        @Override
        protected MessageCount parseDateTask(String jsonData) {
            return DataParse.parseObjectJson(MessageCount.class, jsonData);
        }

        @Override
        protected void afterParseData(MessageCount object) {
            if (object != null) {
                String countText = "" + object.getCount();
                int count;
                try {
                    count = Integer.valueOf(countText);
                    // Only a positive count raises a notification.
                    if (count > 0)
                        notifyMessage(count);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class MessageCount{
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Notification id 1 makes each new count replace the one already shown.
     */
    private void notifyMessage(int count){
        //当通知被点击时，MessageActivity会弹出。
        mNotification.when = System.currentTimeMillis();
        Intent notificationIntent = new Intent(this, MessageActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(this, getString(R.string.message_notify_title), getString(R.string.message_notify_content, count), contentItent);
        //发送通知
        mManager.notify(1, mNotification);
    }
}
