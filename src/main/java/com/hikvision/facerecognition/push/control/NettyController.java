/*
 * Holds one shared connection to the push server and the credentials used on it. getInstance
 * lazily builds the singleton, initialises callback services and fetches the transport client from
 * SpiServiceFactory, then on every call refreshes host, port and key from the stored login
 * response. connectNettyServer reconnects on a background thread and, once connected, sends the
 * login message built from the key. The heartbeat, offline-message and login senders do nothing
 * while disconnected, and a failed connect is reported by broadcast.
 */
package com.hikvision.facerecognition.push.control;

import android.content.Intent;

import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.push.commons.constant.MsgBroadCastConstants;
import com.hikvision.facerecognition.push.commons.rpc.callback.IChannelClosedCompleteCallBack;
import com.hikvision.facerecognition.push.commons.rpc.client.transport.ICommClient;
import com.hikvision.facerecognition.push.commons.rpc.message.CommMessage;
import com.hikvision.facerecognition.push.commons.spi.SpiServiceFactory;
import com.hikvision.facerecognition.push.commons.utils.CommMessageUtil;
import com.hikvision.facerecognition.push.commons.utils.NettyServiceCallBackUtil;
import com.hikvision.util.StringUtils;
import com.alromex.ecs.CLog;

public class NettyController implements MsgBroadCastConstants {
    /**
     * Static, so every caller shares one transport client; it is null until getInstance first
     * runs.
     */
    private static ICommClient commClient;
    private static volatile NettyController nettyController;
    private String TAG = getClass().getSimpleName();
    /**
     * Initial endpoint and key, kept when no login response is stored.
     */
    private String commServiceIp = "10.6.135.104";
    private int commServicePort = 5222;
    private String appKey = "YOUR_APP_KEY";

    /**
     * True while the connect thread runs; blocks overlapping attempts.
     */
    private boolean isConnecting = false;

    private NettyController() {
    }

    public static NettyController getInstance() {
        if (nettyController == null) {
            nettyController = new NettyController();
            //调用NettyServiceCallBackUtil初始化回调
            NettyServiceCallBackUtil.initCallBackServices();
            commClient = SpiServiceFactory.getService(ICommClient.class);
        }
        // Runs on every call, so the endpoint and key follow the latest stored login response.
        nettyController.initConfig();
        return nettyController;
    }

    private void initConfig() {
        LoginResponseBean bean = MyApplication.getInstance().getLoginResponseInfo();
        if (bean != null) {
            commServiceIp = bean.mssIP;
            // Integer.valueOf throws NumberFormatException if mssPort is not a decimal number.
            commServicePort = Integer.valueOf(bean.mssPort);
            // The key is token, id and device UUID joined by underscores, e.g. token abc, id 7 and
            // UUID u1 give abc_7_u1.
            appKey = bean.token + "_" + bean.id + "_" + MyApplication.getInstance().getUUID();
        }
    }

    public void disConnect() {
        if (commClient != null && commClient.isConnect()) {
            commClient.disConnect();
        }
    }

    public void disConnectAsync(IChannelClosedCompleteCallBack callBack) {
        if (commClient != null && commClient.isConnect()) {
            commClient.disConnectAsync(callBack);
        }
    }

    public void stop() {
        if (commClient != null && commClient.isConnect()) {
            commClient.stop();
        }
    }

    /**
     * 初始化配置并连接netty
     */
    public synchronized void connectNettyServer() {
        if (!isConnecting) {
            initConfig();
            if (StringUtils.isEmpty(appKey)) {
                LoginResponseBean bean = MyApplication.getInstance().getLoginResponseInfo();
                if (bean != null) {
                    initConfig();
                } else {
                    new IllegalArgumentException("用户信息为空， key值不能为空");
                }
            }
            // Set inside the synchronized method and cleared at the end of the thread, so calls
            // made meanwhile return without acting.
            isConnecting = true;
            new Thread() {
                @Override
                public void run() {
                    // Closes a live connection first; the close runs asynchronously with no
                    // callback.
                    if (commClient.isConnect()) {
                        commClient.disConnectAsync(null);
                    }

                    // Up to three tries with a 1 s pause after each, and a check that finds the
                    // client connected stops the loop; e.g. failure then success ends at the third
                    // check after about 2 s.
                    for (int times = 0; times < 3; times++) {
                        if (!commClient.isConnect()) {
                            commClient.connect(commServiceIp, commServicePort);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                    if (commClient.isConnect()) {
                        CLog.e(TAG, "netty连接成功");
                        // Authentication follows every connect, using the key read by initConfig
                        // at the start of this call.
                        sendLoginReqMsg();
                    } else {
                        CLog.e(TAG, "netty连接失败");
                        MyApplication.getInstance().sendBroadcast(new Intent(ACTION_NETTY_CONNECT_NOTIFY_FAILED));
                    }
                    isConnecting = false;
                }
            }.start();
        }
    }

    /**
     * 发送登录认证消息
     */
    public void sendLoginReqMsg() {
        // Skipped silently when there is no client or it is disconnected; the other senders have
        // the same guard.
        if (commClient != null && commClient.isConnect()) {
            CLog.e(TAG, "发送认证消息");
            commClient.send(CommMessageUtil.buildLoginReq(appKey));
        }
    }

    public void sendHeartMsg() {
        if (commClient != null && commClient.isConnect()) {
            CLog.e(TAG, "发送心跳消息");
            commClient.send(CommMessageUtil.buildHeartBeat(appKey));
        }
    }

    public void sendOfflineMsg() {
        if (commClient != null && commClient.isConnect()) {
            CLog.e(TAG, "发送获取离线消息");
            commClient.send(CommMessageUtil.buildOfflineMsg(appKey));
        }
    }

    /**
     * Unlike the senders above, sends without checking the connection and returns the client's
     * result.
     */
    public boolean sendMessage(CommMessage message) {
        return commClient.send(message);
    }

    public boolean isConnection() {
        return commClient == null ? false : commClient.isConnect();
    }
}
