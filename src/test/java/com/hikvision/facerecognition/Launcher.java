package com.hikvision.facerecognition;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in servers, launches the app from its launcher activity under
 * Robolectric, grants the permissions it asks for, follows each activity it starts and prints what each screen
 * shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver().startServers().pointAppAtServer();
        System.out.println("FMS stand-in at " + driver.fms.getAddress() + ", push stand-in on port " + driver.fms.getMssPort());
        stubs.licence.LicenceServer licence = new stubs.licence.LicenceServer().start(Integer.parseInt(
                new com.hikvision.facerecognition.utils.PropertiesUtil(AppDriver.app()).getFaceRecognitionProperity("licencePort")));
        try {
            Activity screen = driver.launch(null);
            while (screen != null) {
                print(screen);
                if (driver.grantRequestedPermissions(screen)) {
                    System.out.println("  (permissions granted)");
                }
                screen = driver.follow(5000);
            }
        } finally {
            licence.stop();
            driver.stopServers();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        for (String text : AppDriver.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
