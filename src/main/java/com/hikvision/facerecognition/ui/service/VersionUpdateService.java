/*
 * Downloads an APK from the URL given in the start intent, shows its progress in a notification,
 * and opens the package installer when it finishes. onStartCommand checks the static isDownloading
 * flag, reads the extras, builds the notification and starts a background thread. That thread
 * streams the file to external storage and posts success or failure to a handler on the main
 * looper. The handler clears the flag, updates the notification and red-point preference, installs
 * or shows a toast, and stops the service. The builder, notification manager and file fields are
 * shared between the thread and the handler.
 */
package com.hikvision.facerecognition.ui.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.toast.CustomToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新service
 */

public class VersionUpdateService extends Service {

    private static final int UPDATE_SUCCESSFUL = 0;
    private static final int UPDATE_ERROR = 1;
    private static final int VERSION_UPDATE_HANDLER_BASE_CODE_ZERO = 0;
    private VersionUpdateHandler handler;
    private String apkDownloadUrl =null;
    private String apkName=null;
    private Thread downloadThread;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Static so the state survives across service instances and can be read through
     * isIsDownloading. It is set true only in onStartCommand and reset only in the handler.
     */
    private static boolean isDownloading = false;
    /**
     * One notification id is used for the progress, success and error notifications and for the
     * cancel, so each replaces the previous one.
     */
    private final static int ID=3;
    /**
     * Written by the download thread and read by the handler after the success message.
     */
    private File file;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 检查是否正在下载
     * @return 正在下载返回true
     */
    public static boolean isIsDownloading() {
        return isDownloading;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 判断是否已经正在下载，不会同时下载多个版本文件
        if (!isDownloading) {
            // 防止异常抛出
            if(null != intent) {
                apkDownloadUrl = intent.getStringExtra("downloadUrl");
                apkName = intent.getStringExtra("apkName");
                // A new handler is created on each accepted start, bound to the main looper.
                handler =new VersionUpdateHandler();
                // 下载地址和apk文件名不为null才启动下载
                if (null != apkDownloadUrl && !apkDownloadUrl.isEmpty() && null != apkName && !apkName.isEmpty()) {
                                // Set before the thread starts, so a later start command during
                                // the download skips all of this.
                                isDownloading = true;
                                initNotification();
                                downloadNewVersion();
                }
            }
            // 没有可下载的版本时结束服务
            if (!isDownloading) {
                stopSelf(startId);
            }
        }
        // 被意外关闭后直接重启
        return START_STICKY;
    }

    /**
     * 初始化通知
     */
    private void initNotification(){
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Kept as a field so the download thread and the handler keep editing the same
        // notification.
        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle(getApplicationContext().getResources().
                getString(R.string.is_downloading)).
                setContentText(getApplicationContext().getResources().
                        getString(R.string.download_progress)).setSmallIcon(R.drawable.logo).setAutoCancel(true);
    }


    /**
     * 下载新版本apk文件
     */
    private void downloadNewVersion(){
        downloadThread =new Thread(new Runnable() {
            InputStream is;
            BufferedInputStream bis;
            FileOutputStream fos;

            @Override
            public void run() {
                try {
                    URL downloadUrl =new URL(apkDownloadUrl);
                    HttpURLConnection connection=(HttpURLConnection) downloadUrl.openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // Returns -1 when the server sends no length. The percent below then goes
                    // negative, and no progress update is posted.
                    int maxlength=connection.getContentLength();
                    is=connection.getInputStream();
                    bis=new BufferedInputStream(is);
                    // Saved as apkName plus ".apk" in the root of external storage.
                    // FileOutputStream replaces any existing file of that name.
                    file =new File(Environment.getExternalStorageDirectory(),apkName+".apk");
                    fos=new FileOutputStream(file);
                    byte [] byt=new byte[1024*100];
                    int loaded=0;
                    int currentPercent = 0;
                    int len=bis.read(byt);
                    while (len!=-1){
                        fos.write(byt,0,len);
                        loaded+=len;
                        // Example: with maxlength 2,000,000 and loaded 102,400 this gives 5.12,
                        // cast to 5.
                        int percent=(int) ((double)loaded/(double)maxlength*100);
                        // currentPercent is updated after every chunk, so this compares against
                        // the previous chunk. It posts a notification only when the percent rose
                        // by at least one, for example from 4 to 5, and not from 5 to 5.
                        if(percent - currentPercent >= 1) {
                            builder.setProgress(100, percent, false);
                            notificationManager.notify(ID, builder.
                                    build());
                        }
                        currentPercent = percent;
                        len=bis.read(byt);
                    }
                    // setProgress(0, 0, false) removes the bar and leaves the success text.
                    builder.setContentText(getResources().
                            getString(R.string.download_success)).setProgress(0, 0, false);
                    notificationManager.notify(ID, builder.build());
                    // The result goes to the main thread through the handler instead of being
                    // handled here.
                    Message msg= handler.obtainMessage();
                    msg.what=UPDATE_SUCCESSFUL;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg= handler.obtainMessage();
                    msg.what=UPDATE_ERROR;
                    handler.sendMessage(msg);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        downloadThread.start();
    }

    /**
     * 安装APK
     * @param file 下载好的apk文件
     */
    private void installApk(File file){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (downloadThread != null) {
            // Interrupts the download thread if it was started.
            downloadThread.interrupt();
        }
    }

    /**
     * Runs on the main looper, so the notification, toast and startActivity calls are made from
     * the main thread.
     */
    class VersionUpdateHandler extends Handler {

        public VersionUpdateHandler() {
            super(getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_SUCCESSFUL:
                    // Cleared before stopSelf so that a later start command can begin a new
                    // download.
                    isDownloading =false;
                    // 清除小红点
                    PrefInfoUtil.setRedPointFlag(getApplicationContext(), false);
                    // Removes the progress notification before the installer opens.
                    notificationManager.cancel(ID);
                        installApk(file);
                    stopSelf();
                    break;
                case UPDATE_ERROR:
                    isDownloading =false;
                    // The error text replaces the progress bar in the same notification. The red
                    // point is then set so the update still shows as pending.
                    builder.setContentText(getResources().getString(R.string.download_error)).
                            setProgress(0, 0, false);
                    notificationManager.notify(ID, builder.build());
                    // 置小红点
                    PrefInfoUtil.setRedPointFlag(getApplicationContext(), true);
                    // 弹出toast
                    CustomToast.showToast(getApplicationContext(), getResources().
                            getString(R.string.update_error));
                    stopSelf();
                    break;
                // Resets the flag for any other message code, so the service is never left marked
                // as downloading.
                default:
                    // 未知消息，结束下载状态并停止服务
                    isDownloading =false;
                    stopSelf();
                    break;
            }
        }
    }
}
