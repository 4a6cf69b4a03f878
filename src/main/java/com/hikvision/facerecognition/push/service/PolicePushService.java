/*
 * Runs as a foreground service that keeps the push connection alive and turns received push
 * messages into alerts. On creation it obtains the vibrator, a partial wake lock and the
 * notification manager, registers a receiver for message broadcasts and one for network changes,
 * and shows a persistent notification leading to MainActivity. Each start command connects through
 * NettyController, first logging in over HTTP with the saved credentials when no login response is
 * stored. destroySelf undoes this: it cancels the heartbeat alarm, disconnects, unregisters both
 * receivers and leaves the foreground before stopping.
 */
package com.hikvision.facerecognition.push.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.LoginRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.push.callback.impl.OnlineMonitorServiceImpl;
import com.hikvision.facerecognition.push.commons.constant.MsgBroadCastConstants;
import com.hikvision.facerecognition.push.control.NettyController;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.activity.PolicePushMsgDetailActivity;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.util.DeviceUtil;
import com.hikvision.util.StringUtils;

/**
 * 消息推送服务
 */

public class PolicePushService extends Service implements PolicePushConstants, BroadcastConstants, MsgBroadCastConstants {
    /**
     * Returned to bound clients, which reach this instance through MainBinder.getService.
     */
    private IBinder binder = new MainBinder();
    private Vibrator vibrator;
    private Notification notification;
    /**
     * Shared by both receivers, acquired and released around their work.
     */
    private PowerManager.WakeLock wakeLock;
    private NotificationManager notificationManager;
    private NettyController nettyController;
    /**
     * False until the first connectivity broadcast arrives; that first one is ignored.
     */
    private boolean isConnectedChanged = false;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
        registerReceivers();
        // Runs in onCreate, so the service is in the foreground before the first onStartCommand
        // connects.
        startForeground();
    }

    private void startForeground() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags reuse an existing equal PendingIntent unchanged.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
        Notification notification = builder.build();
        // Keeps the service in the foreground under SERVICE_NOTIFICATION_ID until stopForeground
        // removes it.
        startForeground(SERVICE_NOTIFICATION_ID, notification);
    }

    /**
     * 关闭服务
     */
    public void destroySelf() {
        Intent i = new Intent(ACTION_HEART_RECEIVER);

        // Same cancellation as HeartBeatController.reConnectChannel: an equal intent with request
        // code 0 matches the alarm even if the shared field is null.
        if (OnlineMonitorServiceImpl.sender == null) {
            OnlineMonitorServiceImpl.sender = PendingIntent.getBroadcast
                    (MyApplication.getInstance(), 0, i, 0);
        }
        AlarmManager am = (AlarmManager) MyApplication.getInstance().
                getSystemService(Context.ALARM_SERVICE);

        am.cancel(OnlineMonitorServiceImpl.sender);
        OnlineMonitorServiceImpl.sender = null;
        NettyController.getInstance().disConnectAsync(null);
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this path can run once per onCreate.
        unRegisterReceivers();
        stopForeground();
        stopSelf();
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // only this app's own broadcasts reach it
            registerReceiver(msgNotifyBroadcastReceiver,
                    new IntentFilter(ACTION_RECEIVED_MSG_NOTIFY), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgNotifyBroadcastReceiver,
                    new IntentFilter(ACTION_RECEIVED_MSG_NOTIFY));
        }
        // Listens for the system connectivity broadcast, which Android delivers as sticky, so a
        // current state arrives right after registering.
        registerReceiver(nettyConnectChangeBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initData() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, APP_NAME);
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initNettyControllerAndConnectServer();
        // START_STICKY lets the system recreate the service after it is killed and call this
        // again, which reconnects.
        return START_STICKY;
    }

    /**
     * 创建nettyController实例并连接服务器，登录认证
     */
    private synchronized void initNettyControllerAndConnectServer() {
        // Synchronized because both onStartCommand and the connectivity receiver call it; a
        // missing login response sends the flow through login, which connects only after success.
        nettyController = NettyController.getInstance();
        LoginResponseBean loginResponseModel = MyApplication.getInstance().getLoginResponseInfo();
        if (loginResponseModel == null) {
            login();
        } else {
            connectServer();
        }
    }

    /**
     * 连接服务器
     */
    private void connectServer() {
        nettyController.connectNettyServer();
    }

    /**
     * 首先要登录鉴权
     */
    private void login() {
        String password = PrefInfoUtil.getPassword(this);
        String userName = PrefInfoUtil.getUserName(this);
        // Without saved credentials nothing connects until another start command or network
        // change.
        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(userName)) {
            return;
        }
        HttpUtil.getInstance().login(new LoginRequestModel(userName, password),
                new JsonCallBack<LoginResponseBean>(new TypeToken<BaseResopnseModel<LoginResponseBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(LoginResponseBean loginResponseModel) {
                        super.onSuccess(loginResponseModel);
                        // Stores the response first so NettyController.initConfig reads its host,
                        // port and key when connecting.
                        MyApplication.getInstance().setLoginResultInfo(loginResponseModel);
                        connectServer();
                    }

                    @Override
                    public void onFail(int code, String errmsg) {
                        // No retry on failure; the next start command or network change tries
                        // again.
                        super.onFail(code, errmsg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Only the superclass call; receivers, alarm and connection are cleaned up in destroySelf.
        super.onDestroy();
    }

    /**
     * 注销广播接收器
     */
    private void unRegisterReceivers() {
        unregisterReceiver(nettyConnectChangeBroadcastReceiver);
        unregisterReceiver(msgNotifyBroadcastReceiver);
    }

    /**
     * 网络连接状态广播接收器
     */
    private BroadcastReceiver nettyConnectChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Skips the first broadcast after registering; every later one reconnects or
                // reports failure.
                if (!isConnectedChanged) {
                    isConnectedChanged = true;
                } else {
                    wakeLock.acquire();
                    // Reconnects when DeviceUtil.getMobileNetworkState reports true; otherwise
                    // broadcasts the same failure action NettyController sends after failed
                    // connects.
                    if (DeviceUtil.getMobileNetworkState(PolicePushService.this)) {
                        initNettyControllerAndConnectServer();
                    } else {
                        MyApplication.getInstance().sendBroadcast(
                                new Intent(ACTION_NETTY_CONNECT_NOTIFY_FAILED));
                    }
                    wakeLock.release();
                }
            }
        }
    };

    /**
     * 消息推送通知广播接收器
     */
    private BroadcastReceiver msgNotifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_RECEIVED_MSG_NOTIFY.equals(action)) {
                wakeLock.acquire();
                // A missing KEY_PUSH_MSG extra skips the alert, but the wake lock is still
                // released.
                FacePushMessage facePushMessage = (FacePushMessage) intent.getSerializableExtra(KEY_PUSH_MSG);
                if (facePushMessage != null) {
                    showNotificationAndSound(facePushMessage);
                }
                wakeLock.release();
            }
        }
    };

    private void showNotificationAndSound(@Nullable FacePushMessage facePushMessage) {
        // Sound and vibration come before the notification and run even when no notification
        // manager is available.
        showSoundAndVibrator();
        if (notification == null) {
            notification = new Notification();
        }
        String contentInfo = facePushMessage.msgInfo;
        // Long text is cut to NOTIFY_CONTENT_MAX_LENGTH characters plus an ellipsis, e.g. with a
        // limit of 20 a 25-character text shows its first 20 characters and "...".
        if (contentInfo.length() > NOTIFY_CONTENT_MAX_LENGTH) {
            contentInfo = contentInfo.substring(0, NOTIFY_CONTENT_MAX_LENGTH) + "...";
        }
        NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notifyMgr != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(facePushMessage.msgTitle);
            builder.setContentText(facePushMessage.msgTitle + " : " + contentInfo);
            builder.setSmallIcon(R.drawable.logo);
            builder.setTicker(facePushMessage.msgTitle + " : " + contentInfo);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            Intent intent = new Intent(this, PolicePushMsgDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_POLICE_MSG_ID, facePushMessage.msgId);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing equal PendingIntent, so
            // tapping opens the latest msgId; with the fixed MSG_NOTIFICATION_ID each message
            // replaces the previous alert.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 10,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            notification.ledARGB = 0xff00ff00;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 1000;
            // Assigning the field replaces the flags the builder set, so auto-cancel is listed
            // again beside show-lights; the LED blinks green one second on, one second off.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            notifyMgr.notify(MSG_NOTIFICATION_ID, notification);
            // The main screen is told only when a notification manager exists.
            sendBroadcastToMain(facePushMessage);
        }
    }

    /**
     * 通知主界面，推送消息到了
     */
    private void sendBroadcastToMain(FacePushMessage facePushMessage) {
        Intent intent = new Intent(ACTION_RECEIVED_MSG_NOTIFY_TO_MAIN);
        // Restricting delivery to this package keeps the message and its extra inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra(KEY_PUSH_MSG, facePushMessage);
        sendBroadcast(intent);
    }

    protected void showSoundAndVibrator() {
        LoginResponseBean bean = MyApplication.getInstance().getLoginResponseInfo();
        if (bean != null) {
            // Bell and vibration are per-user settings keyed by the login id; with no login
            // response neither plays.
            if (PrefInfoUtil.getBell(this, bean.id)) {
                MediaPlayer player = MediaPlayer.create(this, R.raw.office);
                // Each alert creates its own player, freed when playback ends.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
            if (PrefInfoUtil.getShake(this, bean.id)) {
                // Vibrates for VIBRATOR_TIME milliseconds.
                vibrator.vibrate(VIBRATOR_TIME);
            }
        }
    }


    /**
     * 退出前台状态并移除前台通知
     */
    private void stopForeground() {
        stopForeground(true);
    }

    /**
     * 取消推送消息的通知提示
     */
    public void cancelSessionNotifications() {
        NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notifyMgr != null) {
            // Removes only the push-message alert; the foreground notification stays.
            notifyMgr.cancel(MSG_NOTIFICATION_ID);
        }
    }

    /**
     * Local binder: clients in the same process call getService for direct calls such as
     * destroySelf and cancelSessionNotifications.
     */
    public class MainBinder extends Binder {
        public PolicePushService getService() {
            return PolicePushService.this;
        }
    }
}
