/*
 * Callbacks for the push connection's login result and heartbeat replies, each given a system
 * message body.
 */
package com.hikvision.facerecognition.push.callback;

import com.hikvision.facerecognition.push.commons.rpc.message.CommSystemBody;

public interface IOnlineMonitorService {
    void registerAndLoginCallback(CommSystemBody callback);

    void heartBeatCallback(CommSystemBody callbackBody);
}
