package com.hikvision.facerecognition.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.hikvision.util.AppInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTextUtilTest {

    @Test
    public void everyOccurrenceIsColouredIgnoringCase() {
        Spanned text = (Spanned) SearchTextUtil.highLightKeyWords("Car car CAR", "car", 0xFF3A9EEF);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        assertEquals(4, text.getSpanStart(spans[1]));
        assertEquals(0xFF3A9EEF, spans[1].getForegroundColor());
    }

    @Test
    public void nullTextAndEmptyKeywordAreTolerated() {
        assertEquals("", SearchTextUtil.highLightKeyWords(null, "a", 0).toString());
        Spanned text = (Spanned) SearchTextUtil.highLightKeyWords("abc", "", 0);
        assertEquals(0, text.getSpans(0, 3, ForegroundColorSpan.class).length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bytesThatAreNoPictureHaveNoFaces() {
        assertNull(FaceDetectUtil.findFaces(new byte[] {1, 2, 3}));
    }

    @Test
    public void aDeniedPermissionIsReported() {
        final List<String> told = new ArrayList<>();
        PermissionUtils.onRequestPermissionsResult(34, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED}, null, Manifest.permission.CAMERA,
                new PermissionUtils.PermissionCallBack() {
                    public void onGranted() { told.add("granted"); }
                    public void onDenied() { told.add("denied"); }
                });
        assertEquals(Arrays.asList("denied"), told);
    }

    @Test
    public void theAppIsInTheForegroundWhenItsTaskIsInFront() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "Front");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        assertTrue(AppInfoUtils.isApplicationForground(app));
        task.topActivity = new ComponentName("other.app", "Front");
        assertFalse(AppInfoUtils.isApplicationForground(app));
    }
}
