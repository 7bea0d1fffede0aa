package com.engine.sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

@SuppressLint("NewApi")
public class Notificator extends BroadcastReceiver {
    public static Notificator Instance = null;
    static int MID =100;
    String ACTION="com.engine.sdk.Notificator";
    private static int mNotificationCount = 0;
    private Context mReceiverContext = null;
    /**
     * The instance is created lazily without locking, so call this from one thread.
     */
    public static Notificator getInstance()
    {
        if (Instance == null) {
            Instance = new Notificator();

        }
        return Instance;
    }
    @SuppressWarnings("deprecation")
    public void StartNotification(String pContent, int pDelayInMs, int isRepeatDay)
    {
        // A daily re-arm runs in the receiver, where the game may be closed: its context serves then.
        Context act = UnityPlayer.currentActivity != null ? UnityPlayer.currentActivity : mReceiverContext;
        //以下拿到App显示的名称
        String packageName = act.getPackageName();
        PackageManager pm = act.getPackageManager();
        String appName = "新通知";
        try {
            appName = pm.getApplicationLabel(
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        
        // Each call gets its own action, such as "com.engine.sdk.Notificator0", then "...1". With
        // request code 0 on every PendingIntent, a shared action would make a new alarm replace
        // the earlier one. The counter is shared by all instances in the process and is not reset.
        String actionDef = ACTION + mNotificationCount;
        mNotificationCount++;
        
        // One day is 86,400,000 ms, which still fits in an int. A value of 0 marks a one-shot alarm.
        long intervalMillis = isRepeatDay == 0 ? 0 : AlarmManager.INTERVAL_DAY;
        Intent intent =  new Intent(actionDef);
        intent.setClass(act, Notificator.class);
        intent.putExtra("appname", appName);
        intent.putExtra("content", pContent);
        intent.putExtra("intervalMillis", intervalMillis);
        PendingIntent pIntent = PendingIntent.getBroadcast(act, 0, intent, 0);

        boolean bRepeatDay = isRepeatDay != 0;
        //计算第一次提醒的时间
        Calendar calendar = Calendar.getInstance();
        // As an int, the delay can be at most 2^31-1 ms, about 24.8 days.
        calendar.add(Calendar.MILLISECOND,pDelayInMs);
        long triggerTimeInMs = calendar.getTimeInMillis();
        AlarmManager am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);
        // Alarms set with setExactAndAllowWhileIdle and setWindow (a 30,000 ms window) fire once.
        // Only before KITKAT does setRepeating repeat by itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimeInMs, pIntent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, triggerTimeInMs, 30000, pIntent);
        } else {
            if (bRepeatDay) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimeInMs, AlarmManager.INTERVAL_DAY, pIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerTimeInMs, pIntent);
            }
        }
    }
    /**
     * Removes only the notifications already posted. Alarms set by StartNotification stay
     * scheduled, so the counter is not reset.
     */
    public void CancelNotification()
    {
        NotificationManager notificationManager =(NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.cancelAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.contains(ACTION)) {
            Class<?> unityActivity;
            try
            {
                unityActivity = context.getClassLoader().loadClass("com.unity3d.player.UnityPlayerActivity");
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return;
            }

            PackageManager pm = context.getPackageManager();
            try
            {
                pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return;
            }

            Bundle bundle = intent.getExtras();

            int notifyID = Integer.parseInt(action.substring(ACTION.length()));
            Intent contentIntent= new Intent(context, unityActivity);
            PendingIntent pContentIntent = PendingIntent.getActivity(context, notifyID, contentIntent, 0);
            Notification notification = new Notification.Builder(context)
                    .setContentTitle(bundle.getString("appname"))
                    .setContentText(bundle.getString("content"))
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentIntent(pContentIntent)
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyID, notification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            //KITKAT及以上的闹钟不会自动重复,"每天提醒"需要在这里重新设置
                long intervalMillis=intent.getLongExtra("intervalMillis",0);
                boolean everyDay = intervalMillis != 0;

                if (everyDay) {
                    // The stored interval (86,400,000) is passed as the delay, so the next alarm
                    // is one day after this one fires. StartNotification runs on this object and
                    // uses this receiver's context when UnityPlayer.currentActivity is null.
                    mReceiverContext = context;
                    StartNotification((String) bundle.get("content"),(int)intervalMillis,1);//第一次生效后重新提醒下次事件,实现每天提醒这一状态
                }
            }
        }

    }
}
