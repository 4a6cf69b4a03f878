/*
 * Drives the face-login screen under Robolectric against AppDriver's servers, with a licence
 * server on the port named in the app's properties. The licence tests refuse the check or drop the
 * connection, then read the resulting toast. The face tests go on from behind the licence step:
 * they set up FaceSDK from the app's raw model and inject it and a face buffer into
 * BioLoginActivity by reflection. CameraBridgeViewBase is given a seed picture as its scene, so
 * camera frames show that face. Each flow continues through driver.follow, which returns the next
 * started screen within a timeout.
 */
package com.hikvision.facerecognition.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.PropertiesUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.zendeza.FaceSDK;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import stubs.licence.LicenceServer;

import static com.hikvision.facerecognition.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 face login behind the licence check, J5 its activation. */
@RunWith(RobolectricTestRunner.class)
public class FaceLoginTest {

    private AppDriver driver;
    private int licencePort;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServers().pointAppAtServer();
        // The licence server has to listen on the same port the app reads from its properties.
        licencePort = Integer.parseInt(new PropertiesUtil(app()).getFaceRecognitionProperity("licencePort"));
    }

    @After
    public void tearDown() {
        // Clears the scene, so a later test's camera does not see this picture.
        CameraBridgeViewBase.setScene(null);
        driver.stopServers();
    }

    private static String toast() {
        // Waits up to 8 s for a toast and returns the latest one, which is null if none appeared.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
        return ShadowToast.getTextOfLatestToast();
    }

    private Activity startFaceLogin(String name, String password) {
        // The app is given the password already encrypted; the bio login screen is expected within
        // 2 s.
        Redirect.startBioLogin(app(), name, StringUtils.encrypt(password, null));
        return driver.follow(2000);
    }

    @Test
    public void licenceRefusedShowsTheFailureAndLeavesTheCameraOff() throws Exception {
        LicenceServer licence = new LicenceServer().start(licencePort);
        try {
            Activity bio = startFaceLogin("admin", "Admin@123");
            assertEquals(bio.getString(R.string.vca_failed), toast());
            // The licence server counts one refused check.
            assertEquals(1, licence.refused.get());
            // After a refusal the camera view stays disabled.
            assertFalse(((CameraBridgeViewBase) bio.findViewById(R.id.svCamera)).isEnabled());
        } finally {
            licence.stop();
        }
    }

    @Test
    public void licenceServerClosingWithoutAnswerIsAnError() throws Exception {
        // Loopback only, with a backlog of one: the thread accepts one connection, reads once and
        // closes it without answering.
        try (ServerSocket server = new ServerSocket(licencePort, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    // Errors are ignored; the thread only needs the socket closed.
                    s.getInputStream().read(new byte[116]);
                } catch (Exception ignored) {
                }
            }).start();
            Activity bio = startFaceLogin("admin", "Admin@123");
            // A connection closed without an answer shows the connect-exception message, not the
            // licence failure.
            assertEquals(bio.getString(R.string.vca_connect_exception), toast());
        }
    }

    /**
     * Starts behind the licence check, going on as BioLoginActivity.handleResponse does after a licence result of 1
     * (the face SDK set up from the app's model), the front camera seeing the seed picture.
     */
    private BioLoginActivity faceSdkSetUp(String name, String password, String picture) throws Exception {
        // Set before the screen starts, so the first frames already show the picture.
        CameraBridgeViewBase.setScene(BitmapFactory.decodeFile("stubs/seed/pictures/" + picture));
        BioLoginActivity bio = (BioLoginActivity) startFaceLogin(name, password);
        // init takes a file path, so the raw model is copied into the cache directory;
        // REPLACE_EXISTING lets a rerun overwrite it.
        File model = new File(bio.getCacheDir(), "face_detection.bin");
        Files.copy(bio.getResources().openRawResource(R.raw.facedetection), model.toPath(), StandardCopyOption.REPLACE_EXISTING);
        FaceSDK sdk = FaceSDK.getInstance();
        sdk.init(model.getAbsolutePath());
        // Motion 0 starts the detector at its first step.
        sdk.setMotion(0);
        // These names must match the activity's private fields; renaming a field breaks this setup
        // without a compile error.
        ReflectionHelpers.setField(bio, "mNativeFaceSDK", sdk);
        ReflectionHelpers.setField(bio, "faces", new float[4 * 100]);
        return bio;
    }

    /** Face login with the camera view on, as handleResponse turns it on; returns the screen the capture leads to. */
    private Activity faceLogin(String name, String password, String picture) throws Exception {
        BioLoginActivity bio = faceSdkSetUp(name, password, picture);
        ((CameraBridgeViewBase) bio.findViewById(R.id.svCamera)).enableView();
        // Capture and comparison can take a while, so up to 15 s are allowed for the next screen.
        return driver.follow(15000);
    }

    /** The front camera hands the screen frames of the seed picture, one after another. */
    private static void frames(BioLoginActivity bio, int count) {
        for (int i = 0; i < count; i++) {
            // Reflection calls the view's static frame method to get a Mat of the scene; gray
            // returns null, so onCameraFrame is only given rgba here.
            final Mat rgba = ReflectionHelpers.callStaticMethod(CameraBridgeViewBase.class, "frame");
            bio.onCameraFrame(new CameraBridgeViewBase.CvCameraViewFrame() {
                public Mat rgba() {
                    return rgba;
                }

                public Mat gray() {
                    return null;
                }
            });
        }
    }

    @Test
    public void leftDuringTheBlinkStepStartsTheStepsAgainOnReturn() throws Exception {
        BioLoginActivity bio = faceSdkSetUp("patrol", "Patrol@123", "p02.jpg");
        // The view is reported started at its frame size before any frame is delivered.
        bio.onCameraViewStarted(CameraBridgeViewBase.FRAME_WIDTH, CameraBridgeViewBase.FRAME_HEIGHT);
        frames(bio, 10);
        TextView tips = (TextView) bio.findViewById(R.id.tvTips);
        // After 10 frames of a face the tips ask the user to blink.
        assertEquals(bio.getString(R.string.start_detect_and_pls_blink_eyes), tips.getText().toString());

        // the user leaves the screen and comes back: the detector starts again at motion 0, and so do the steps
        driver.activities.get(driver.activities.size() - 1).pause().resume();
        // Resets motion by hand, as the detector starts again at 0 after a resume.
        FaceSDK.getInstance().setMotion(0);
        frames(bio, 10);
        // The steps start again at the blink prompt instead of going on from where they were.
        assertEquals(bio.getString(R.string.start_detect_and_pls_blink_eyes), tips.getText().toString());
    }

    @Test
    public void ownFaceReachesTheMainScreenAndAnotherFaceIsRefused() throws Exception {
        // p02.jpg is patrol's own face, so the login reaches the main screen and stores the user
        // name.
        faceLogin("patrol", "Patrol@123", "p02.jpg");
        assertTrue(driver.follow(8000) instanceof MainActivity);
        assertEquals("patrol", PrefInfoUtil.getUserName(app()));
        // Screens and toasts are cleared, so the next check sees only the second attempt.
        driver.closeAll();
        ShadowToast.reset();
        Activity detail = faceLogin("patrol", "Patrol@123", "p07.jpg");
        assertTrue(AppDriver.waitFor(() -> "人脸比对不通过".equals(ShadowToast.getTextOfLatestToast()), 8000));
        Intent next = shadowOf(app()).getNextStartedActivity();
        // A refused comparison starts the bio login screen again and finishes the detail screen.
        assertEquals(BioLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void notActivatedUserVerifiesAndSetsANewPassword() throws Exception {
        // The seed map is changed in place, so the server sees admin as not activated.
        Map<String, String> admin = driver.fms.seed.user("admin");
        admin.put("activeStatus", "0");
        // The stored password is kept encrypted.
        PrefInfoUtil.setPassword(app(), StringUtils.encrypt("Admin@123", null));
        Activity detail = faceLogin("admin", "Admin@123", "p01.jpg");
        // Waits up to 8 s for the top bar to be hidden; the result is not checked.
        AppDriver.waitFor(() -> detail.findViewById(R.id.rlTop).getVisibility() == View.GONE, 8000);
        ((EditText) detail.findViewById(R.id.etName)).setText(admin.get("realName"));
        ((EditText) detail.findViewById(R.id.etCardId)).setText(admin.get("cardId"));
        ((EditText) detail.findViewById(R.id.etPhone)).setText("12345");
        detail.findViewById(R.id.btnVarify).performClick();
        // A wrong phone number fails the verification.
        assertEquals("信息验证失败，请重试", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.etPhone)).setText(admin.get("phone"));
        detail.findViewById(R.id.btnVarify).performClick();
        Activity modify = driver.follow(2000);
        assertTrue(modify instanceof ModifyPwdActivity);
        AppDriver.typeNewPassword(modify, "Admin@123", "Face@Login2026");
        assertTrue(driver.follow(8000) instanceof LoginActivity);
        // The server marked the user active and stored the encrypted new password.
        assertEquals("1", admin.get("activeStatus"));
        assertEquals(StringUtils.encrypt("Face@Login2026", null), admin.get("passwordHash"));
    }
}
