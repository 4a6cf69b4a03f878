package com.hikvision.javascript.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the calls the JavaScript helpers offer a web page work when called. */
@RunWith(RobolectricTestRunner.class)
public class JsHelpersTest {

    @Test
    public void locationRecorderAndCloseWork() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.8);
        fix.setLongitude(87.6);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        JSONObject place = new JSONObject(new LocationUtil(page).getLocationInfo());
        assertEquals(1, place.getInt("resultCode"));
        assertEquals(87.6, place.getJSONObject("context").getDouble("longitude"), 1e-9);

        final List<String> events = new ArrayList<>();
        final WebCommUtil comm = new WebCommUtil(page, null, page.getCacheDir().getPath(), new IcommCallBackListener() {
            public void recorderCallBackStart() { events.add("start"); }
            public void recorderCallBackFinish(String filePath) { events.add(filePath); }
            public void recorderCallBackFailed() { events.add("failed"); }
            public void audioPlayFinish() { events.add("played"); }
        });
        // A page calls the bridge on its own thread, not the main one.
        Thread bridge = new Thread(new Runnable() {
            public void run() { comm.showToastInfo("来自网页"); }
        });
        bridge.start();
        bridge.join();
        comm.startRecorder();
        comm.stopRecorder();
        new DeviceAppUtil(page).finishView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start", events.get(0));
        assertEquals(comm.getRecorderfilePath(), events.get(1));
        assertTrue(events.get(1).startsWith(page.getCacheDir().getPath()));
        assertTrue(page.isFinishing());
        assertEquals("来自网页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioStopsAfterItWasDestroyedWhilePlaying() {
        String sound = "/sdcard/hikComm/hik_rec.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlay audio = AudioPlay.getInstance();
        assertTrue(audio.play(sound));
        audio.destroy();
        audio.stop();
        assertFalse(audio.isPlay);
    }
}
