/*
 * Runs the app's NettyController against a local PushServer under Robolectric, after storing a
 * login result whose push address is the server's loopback port. The tests read outcomes through
 * Robolectric shadows: the connect-failed broadcast and the scheduled heartbeat alarm. They also
 * read and change the static retry counter and HeartBeatController.lastActive directly. In one
 * test the token is never accepted, so every login is refused. In the other the token is accepted;
 * heartbeats are made to lapse by moving lastActive back, and the server is restarted on the same
 * port so the app can reconnect.
 */
package com.hikvision.facerecognition.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.push.callback.impl.OnlineMonitorServiceImpl;
import com.hikvision.facerecognition.push.control.HeartBeatController;
import com.hikvision.facerecognition.push.control.NettyController;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.mss.PushServer;

/** The push client's protocol branches in the app (NettyController, login and heartbeat callbacks, HeartBeatController). */
@RunWith(RobolectricTestRunner.class)
public class PushProtocolTest {

    /**
     * Action of the broadcast the tests search for among those the app has sent.
     */
    private static final String FAILED = "android.intent.action.netty.notify.connect.failed";
    private final PushServer server = new PushServer();
    private int port;

    /** Logged in over HTTP as user 1 with token "tok"; the push server at the reply's address. */
    @Before
    public void setUp() throws Exception {
        // A free port is chosen and kept, so the restart in the heartbeat test can reuse it.
        port = server.start(0);
        LoginResponseBean login = new LoginResponseBean();
        login.mssIP = "127.0.0.1";
        // The login bean holds the port as a string.
        login.mssPort = String.valueOf(port);
        login.token = "tok";
        login.id = "1";
        MyApplication.getInstance().setLoginResultInfo(login);
        // a fresh process
        OnlineMonitorServiceImpl.sender = null;
        // The refusal test expects the counter to be back at 0 after giving up, so it has to start
        // from 0.
        OnlineMonitorServiceImpl.retryTimes = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ShadowAlarmManager alarms() {
        // The shadow exposes the alarms the app scheduled, so nothing waits for real time.
        return shadowOf((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The heartbeat alarm goes off, as on the device when its time comes. */
    private static void fireAlarm() {
        // Fires the next scheduled alarm; waitFor with a condition that is never true just waits
        // 200 ms for the work the alarm started.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        AppDriver.waitFor(() -> false, 200);
    }

    private static boolean broadcast(String action) {
        // Scans every broadcast sent since the app started or since the last
        // clearBroadcastIntents.
        for (Intent intent : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Three refusals give up; a later connect that is refused again has its three tries as well. */
    @Test
    public void loginRefusedThreeTimesGivesUpWithoutHeartbeat() {
        // No token was accepted in this test, so each login attempt is refused.
        NettyController.getInstance().connectNettyServer();
        assertTrue(AppDriver.waitFor(() -> broadcast(FAILED), 10000));
        assertEquals(0, OnlineMonitorServiceImpl.retryTimes);
        assertEquals(0, server.loggedInCount());
        // No scheduled alarm means no heartbeat was started after the refusals.
        assertNull(alarms().peekNextScheduledAlarm());

        // Cleared so the next FAILED can only come from the second connect.
        shadowOf(AppDriver.app()).clearBroadcastIntents();
        NettyController.getInstance().disConnect();
        NettyController.getInstance().connectNettyServer();
        assertTrue(AppDriver.waitFor(() -> broadcast(FAILED), 10000));
        assertEquals(0, OnlineMonitorServiceImpl.retryTimes);
    }

    /** Heartbeats keep the link; after the server went away, three more, then the app reconnects. */
    @Test
    public void heartbeatLapseReconnectsToRestartedServerAndReceivesNext() throws Exception {
        server.acceptToken("tok");
        NettyController.getInstance().connectNettyServer();
        // Waits until the login is counted and the heartbeat alarm is scheduled.
        assertTrue(AppDriver.waitFor(() -> server.loggedInCount() == 1 && alarms().peekNextScheduledAlarm() != null, 10000));
        long before = HeartBeatController.lastActive;
        // Gives the clock time to move, so a new lastActive can be strictly greater than before.
        Thread.sleep(5);
        fireAlarm();
        assertTrue(AppDriver.waitFor(() -> HeartBeatController.lastActive > before, 5000));

        server.stop();
        server.start(port);
        // The last answer now looks more than 60 s old.
        HeartBeatController.lastActive -= 61000; // a minute without an answer
        // Three alarms alone must neither broadcast a failure nor log in again.
        for (int i = 0; i < 3; i++) {
            fireAlarm();
        }
        assertFalse(broadcast(FAILED));
        assertEquals(0, server.loggedInCount());
        // The fourth alarm after the lapse makes the app reconnect to the restarted server.
        fireAlarm();
        assertTrue(AppDriver.waitFor(() -> server.loggedInCount() == 1, 10000));
        assertTrue(broadcast(FAILED));
        // A push after the reconnect must be acknowledged, showing the new link is live.
        String id = server.push(Collections.singletonMap("msgTitle", "布控告警"));
        assertTrue(server.awaitAck(id, 5000));
    }
}
