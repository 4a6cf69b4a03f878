/*
 * Action strings shared by the code that sends broadcasts and the code that receives them. A
 * receiver matches only when its filter uses the same string as the sender.
 */
package com.hikvision.facerecognition.constants;

import android.net.ConnectivityManager;

public interface BroadcastConstants {

    /**
     * Reuses the platform connectivity action, so listeners receive the system's network-change
     * broadcasts.
     */
    String ACTION_CONNECT_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;
    String ACTION_RECEIVED_MSG_NOTIFY = "android.action.received.msg.notify";
    String ACTION_RECEIVED_MSG_NOTIFY_HAS_READED = "android.action.received.msg.notify.has.readed";
    String ACTION_RECEIVED_MSG_NOTIFY_TO_MAIN= "android.action.received.msg.notify.to.main";

    String ACTION_RECEIVED_MSG_SCREEN_ON = "android.intent.action.SCREEN_ON";
    String ACTION_HEART_RECEIVER = "android.intent.action.HEART";
    String ACTION_NETTY_CONN_RETRY = "android.intent.action.netty.conn.retry";
    String ACTION_LOCATION_CHANGED = "android.intent.action.location.change";

}
