/*
 * Drives the push connection's keepalive from broadcasts: each heartbeat tick either sends a
 * heartbeat through NettyController or, after too many stale ticks, reports failure and
 * reconnects. Staleness is judged from the static lastActive timestamp, which this class reads but
 * never updates, and from the static delayTimes counter that all instances share. Reconnecting
 * first cancels the heartbeat alarm held in OnlineMonitorServiceImpl.sender, then asks
 * NettyController to connect.
 */
package com.hikvision.facerecognition.push.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.push.callback.impl.OnlineMonitorServiceImpl;
import com.hikvision.facerecognition.push.commons.constant.MsgBroadCastConstants;
import com.alromex.ecs.CLog;

public class HeartBeatController extends BroadcastReceiver implements
        BroadcastConstants, PolicePushConstants {
    private String TAG = getClass().getSimpleName();
    public static long lastActive = System.currentTimeMillis();
    private PowerManager.WakeLock wakeLock;
    /**
     * Counts consecutive stale ticks; any tick within 60 s of lastActive resets it to zero.
     */
    private static volatile int delayTimes = 0;
    private static final int DELAY_MAX_TIMES = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == wakeLock) {
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, APP_NAME);
        }
        wakeLock.acquire();
        if (intent.getAction().equals(ACTION_HEART_RECEIVER)) {
            // Example: with lastActive 70 s old, three more heartbeats go out as delayTimes goes
            // 0, 1, 2, 3; the fourth stale tick reports failure and reconnects, and delayTimes
            // stays 3 until a fresh tick.
            if ((System.currentTimeMillis() - lastActive) <= 60000L) {
                delayTimes = 0; // 连接正常，重置尝试次数
                NettyController.getInstance().sendHeartMsg();


            } else if (delayTimes < DELAY_MAX_TIMES) { //未到最大尝试次数
                delayTimes++;
                NettyController.getInstance().sendHeartMsg();

            } else {  // 已经到达最大尝试次数
                MyApplication.getInstance().sendBroadcast(new Intent(MsgBroadCastConstants.ACTION_NETTY_CONNECT_NOTIFY_FAILED));
                reConnectChannel();
            }
        } else if (intent.getAction().equals(ACTION_NETTY_CONN_RETRY)) {
            reConnectChannel();
        }
        // Reached on both branches; an action matching neither constant only acquires and releases
        // the lock.
        wakeLock.release();
    }

    /* 没用自动重连，关了之后再开 */
    public synchronized void reConnectChannel() {
        Intent i = new Intent(ACTION_HEART_RECEIVER);

        if (OnlineMonitorServiceImpl.sender == null) {
            // An equal intent with request code 0 matches the alarm's PendingIntent, so cancel
            // works even when the shared field was null.
            OnlineMonitorServiceImpl.sender = PendingIntent.getBroadcast
                    (MyApplication.getInstance(), 0, i, 0);
        }

        AlarmManager am = (AlarmManager) MyApplication.getInstance().
                getSystemService(Context.ALARM_SERVICE);

        am.cancel(OnlineMonitorServiceImpl.sender);
        OnlineMonitorServiceImpl.sender = null;
        CLog.e(TAG, "关闭心跳定时器");

        NettyController.getInstance().connectNettyServer();
    }
}
