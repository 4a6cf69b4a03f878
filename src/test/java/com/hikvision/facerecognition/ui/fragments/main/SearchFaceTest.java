/*
 * Drives the face-search tab of the main screen under Robolectric against local servers. Tests
 * pick or photograph a picture, crop it, choose face libraries and set the drawer's similarity,
 * count and sex filters. They then check what the server received and the list the results screen
 * opened with. Each test logs in and grants the main screen's requested permissions beforehand,
 * and the static fragment reference is cleared afterwards. A Camera shadow turns a seeded picture
 * into the JPEG the camera screen receives. restart destroys every screen and relaunches the app,
 * which logs in by itself.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.FaceLibListViewAdapter;
import com.hikvision.facerecognition.bean.FaceLib;
import com.hikvision.facerecognition.location.LocationService;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.push.service.PolicePushService;
import com.hikvision.facerecognition.sql.FacePic;
import com.hikvision.facerecognition.sql.FacePicDao;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.fms.FmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face-search tab (J8, J10, J15) used as a user would, against the FMS stand-in; the crop screen needs real bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SearchFaceTest.SensorCamera.class)
public class SearchFaceTest {

    /**
     * The device's back camera (Robolectric's), whose sensor sees the picture the test holds in front of the upright
     * phone: it takes it at its picture size, turned a quarter turn anticlockwise as a sensor mounted at 90 degrees does.
     */
    @Implements(Camera.class)
    public static class SensorCamera extends ShadowCamera {
        /**
         * Set by a test before the shutter is pressed; it holds the encoded picture that is
         * decoded again on every shot.
         */
        static byte[] scene;
        /**
         * Robolectric injects the Camera this shadow belongs to, so the parameters the app set on
         * it decide the picture size.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = camera.getParameters().getPictureSize();
            // Scales the picture to portrait with the shorter side as width, ignoring its own
            // aspect ratio. For a 1600x1200 picture size it becomes 1200 wide and 1600 tall.
            Bitmap upright = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(scene, 0, scene.length),
                    Math.min(size.width, size.height), Math.max(size.width, size.height), true);
            Matrix turn = new Matrix();
            // A -90 degree rotation turns the portrait bitmap anticlockwise, so the 1200x1600
            // example comes out 1600x1200, the landscape shape a sensor mounted at 90 degrees
            // delivers.
            turn.postRotate(-90);
            ByteArrayOutputStream taken = new ByteArrayOutputStream();
            Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), turn, true)
                    .compress(Bitmap.CompressFormat.JPEG, 95, taken);
            // Only the jpeg callback is invoked, synchronously inside takePicture; the shutter and
            // raw callbacks the app passes are never called.
            jpeg.onPictureTaken(taken.toByteArray(), camera);
        }
    }

    private AppDriver driver;
    private MainActivity main;
    /**
     * Replaced by restart, because the old fragment belongs to destroyed screens.
     */
    private SearchFaceFragment search;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver().startServers().pointAppAtServer();
        main = (MainActivity) driver.loginToMain("admin", "Admin@123");
        // Grants what the main screen asked for, so the camera and location steps in the tests are
        // not held up by a permission prompt.
        driver.grantRequestedPermissions(main);
        search = SearchFaceFragment.newInstance();
        // The library label fills in once the library list loads. The wait's result is not
        // asserted, so a slow load only shows up in later checks.
        AppDriver.waitFor(() -> text(R.id.tvFaceLib).length() > 0, 5000);
    }

    @After
    public void tearDown() {
        driver.stopServers();
        // Clears the static reference so the next test's newInstance does not return this test's
        // fragment, whose screen is gone.
        SearchFaceFragment.searchFaceFragment = null;
    }

    private String text(int id) {
        return ((TextView) search.getView().findViewById(id)).getText().toString();
    }

    private EditText drawerField(int id) {
        // The filter fields live in the main screen's drawer rather than in the tab's view, so
        // they are looked up on the activity.
        return (EditText) main.findViewById(id);
    }

    private void click(int id) {
        search.getView().findViewById(id).performClick();
    }

    /** The user picks a seed picture in the gallery app (handed back as a file Uri); the crop screen opens. */
    private UCropActivity pick(String seedPicture) throws Exception {
        // Files.copy throws if the target already exists, so a test can pick the same seed name
        // only once.
        File pic = new File(AppDriver.app().getExternalFilesDir(null), seedPicture);
        Files.copy(new File("stubs/seed/pictures", seedPicture).toPath(), pic.toPath());
        click(R.id.ivChoosePic);
        // The gallery result comes back as a file Uri, and the crop screen the app starts for it
        // is returned.
        driver.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        return (UCropActivity) driver.follow(5000);
    }

    @Test
    public void leavingBeforeTheSearchAnswers() throws Exception {
        crop(pick("p03.jpg"));
        // The latch holds the server's reply until the screens are closed, so the answer arrives
        // after the app has been torn down. The handler stops waiting after ten seconds.
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        driver.fms.on(FmsServer.REST + "remoteHumanService/findhumansFromUploadPic", r -> {
            held.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return FmsServer.ok("page", null);
        });
        tapSearch();
        driver.closeAll();
        held.countDown();
        // No assertion follows: the 1.5 s wait lets the late reply be handled, and the test passes
        // as long as nothing is thrown while it is.
        AppDriver.waitFor(() -> false, 1500);
    }

    @Test
    public void aGalleryPictureWithoutAFileGetsItsMessage() {
        // Registers the empty gallery provider from CompareTest, so the content Uri resolves to no
        // file and the cannot-find message must appear.
        Robolectric.setupContentProvider(CompareTest.EmptyGallery.class, "gallery");
        click(R.id.ivChoosePic);
        driver.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals(main.getString(R.string.cannot_find_pic), ShadowToast.getTextOfLatestToast());
    }

    /** The user crops on the crop screen; the tab then shows the (compressed) picture. */
    private void crop(UCropActivity crop) {
        driver.crop(main, crop);
        ImageView face = (ImageView) search.getView().findViewById(R.id.ivFacePic);
        // Keeps the old drawable so the wait can tell when the cropped picture is shown; the
        // comparison is by identity, so any new drawable counts.
        Object before = face.getDrawable();
        assertTrue(AppDriver.waitFor(() -> face.getDrawable() != before, 5000));
    }

    /** Taps search, a second after the last tap (the app drops taps closer together). */
    private void tapSearch() {
        // Waiting on a false condition always runs the full 1100 ms, just past the app's
        // one-second tap guard.
        AppDriver.waitFor(() -> false, 1100);
        click(R.id.ivStartSearch);
    }

    /** Searches; the list the results screen opened with. */
    private List<FacePicInfoBean> searchNow() {
        // Counts the searches the server has already received, so the wait only ends on the
        // request this tap sends.
        int sent = driver.fms.pictureSearches.size();
        tapSearch();
        AppDriver.waitFor(() -> driver.fms.pictureSearches.size() > sent, 5000);
        Activity results = driver.follow(3000);
        // The list is read from the extra the results screen was started with, not from its views.
        return results.getIntent().getParcelableArrayListExtra("searchFaceResult");
    }

    private JsonObject lastRequest() {
        // Returns the body of the latest picture search the server recorded; with none recorded
        // the index is -1 and the get throws.
        return driver.fms.pictureSearches.get(driver.fms.pictureSearches.size() - 1);
    }

    /** In the library chooser: clears all, checks the named library (if any), submits. */
    private void chooseOnly(String library) {
        click(R.id.llFaceLib);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Toggling the all box is expected to clear every library. With a null name no row
        // matches, so the dialog is submitted with nothing chosen.
        dialog.findViewById(R.id.cbFaceLibAll).performClick();
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.lvFaceLibListViewNew);
        // Rows appear in the list view some time after the dialog opens, and the loop only sees
        // rows that already exist as its children.
        AppDriver.waitFor(() -> list.getChildCount() > 0, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox item = (CheckBox) list.getChildAt(i).findViewById(R.id.cbFaceLibItem);
            if (item.getText().toString().equals(library)) {
                item.performClick();
            }
        }
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void pictureOfASeededPersonFindsThatPersonFirst() throws Exception {
        crop(pick("p03.jpg"));
        chooseOnly("重点人员库");
        List<FacePicInfoBean> found = searchNow();
        // The seeded person for this picture must come first. Every result must carry library id
        // 2, and none may score above the first.
        assertEquals("阿里木·买买提", found.get(0).humanName);
        for (FacePicInfoBean other : found) {
            assertEquals(2, other.listLibId);
            assertTrue(other.similarity <= found.get(0).similarity);
        }
    }

    @Test
    public void photoFromTheCameraScreenIsSearched() throws Exception {
        // The scene is set before the camera screen opens, so the shadow has a picture when the
        // shutter fires.
        SensorCamera.scene = Files.readAllBytes(new File("stubs/seed/pictures/p05.jpg").toPath());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as a back camera so the camera screen finds one to open.
        ShadowCamera.addCameraInfo(0, back);
        click(R.id.ivTakePhoto);
        Activity camera = driver.follow(5000);
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surfaceView);
        // Robolectric creates no surface by itself, so each registered callback is told the
        // surface exists, letting the camera screen start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        AppDriver.waitFor(() -> false, 1100); // the shutter also drops taps within a second
        camera.findViewById(R.id.btnTakePhoto).performClick();
        // The camera screen finishes itself after the shot, and the crop screen started for the
        // photo is followed next.
        AppDriver.waitFor(camera::isFinishing, 5000);
        crop((UCropActivity) driver.follow(5000));
        assertEquals("刘强", searchNow().get(0).humanName);
    }

    @Test
    public void cameraPhotoThatDetectionSendsToCroppingOpensInTheCropScreen() throws Exception {
        // the camera screen found one face and hands its photo over; the search tab's detection asks for a crop
        File photo = new File(AppDriver.app().getExternalFilesDir(null), "camera.jpg");
        Files.copy(new File("stubs/seed/pictures/p05.jpg").toPath(), photo.toPath());
        // Calls the detection callback directly with the arguments given here, as the camera
        // screen would after finding a face.
        search.onPhotoCheck("7", photo.getAbsolutePath());
        Activity crop = driver.follow(5000);
        assertTrue(crop instanceof UCropActivity);
        // The crop screen must get the photo file itself as its input Uri.
        assertEquals(Uri.fromFile(photo), crop.getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void aReusedLibraryRowShowsItsOwnTick() {
        FaceLib chosen = new FaceLib();
        chosen.listLibName = "重点人员库";
        chosen.isChoosen = true;
        FaceLib other = new FaceLib();
        other.listLibName = "常住人口库";
        FaceLibListViewAdapter adapter = new FaceLibListViewAdapter(main, java.util.Arrays.asList(chosen, other));
        // Builds row 0 from scratch, then passes it back as the convertView for row 1, the way a
        // list view recycles rows.
        android.view.View row = adapter.getView(0, null, null);
        assertTrue(((CheckBox) row.findViewById(R.id.cbFaceLibItem)).isChecked());
        adapter.getView(1, row, null);
        // The reused row must show the second library's unticked state, and binding it must not
        // clear the first library's flag.
        assertFalse(((CheckBox) row.findViewById(R.id.cbFaceLibItem)).isChecked());
        assertTrue(chosen.isChoosen);
    }

    @Test
    public void aFailedCropGetsTheCompressionFailedMessage() throws Exception {
        UCropActivity crop = pick("p02.jpg");
        // RESULT_ERROR from the crop screen must make the app show the compression-failed toast.
        crop.setResult(UCrop.RESULT_ERROR); // the crop screen could not write its output
        crop.finish();
        // Delivers the finished crop screen's result to the main screen.
        driver.returnResult(main, crop);
        String failed = main.getString(R.string.compress_file_failed);
        assertTrue(AppDriver.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void noLibraryOrNoPictureGetsItsMessage() {
        tapSearch();
        // With no picture added yet, the picture message appears while libraries are still chosen.
        assertEquals(main.getString(R.string.please_add_search_pic), ShadowToast.getTextOfLatestToast());
        // With every library unchecked, the library message appears even though the picture is
        // still missing, so the library check runs before the picture check.
        chooseOnly(null);
        tapSearch();
        assertEquals(main.getString(R.string.no_face_lib), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rangeCountAndSexNarrowTheResults() throws Exception {
        crop(pick("p04.jpg"));
        // A minimum similarity of 0 and a count of 20 give a wide baseline, which must include at
        // least one result with sex 1.
        drawerField(R.id.etSimilarityMin).setText("0");
        drawerField(R.id.etDefaultNumFromBg).setText("20");
        List<FacePicInfoBean> all = searchNow();
        assertTrue(all.stream().anyMatch(person -> person.sex == 1));
        drawerField(R.id.etSimilarityMin).setText("30");
        // Raising the minimum similarity to 30 must drop some of the baseline.
        assertTrue(searchNow().size() < all.size());
        drawerField(R.id.etSimilarityMin).setText("0");
        drawerField(R.id.etDefaultNumFromBg).setText("2");
        // A count of 2 must cap the list at exactly two results.
        assertEquals(2, searchNow().size());
        drawerField(R.id.etDefaultNumFromBg).setText("20");
        search.getView().findViewById(R.id.btnSexWoman).performClick();
        List<FacePicInfoBean> women = searchNow();
        // After tapping the woman button, every result must have sex 2 and part of the baseline
        // must be gone.
        assertTrue(women.size() < all.size());
        for (FacePicInfoBean woman : women) {
            assertEquals(2, woman.sex);
        }
    }

    @Test
    public void settingsAreSavedPerUserAndUsedByTheNextSearch() throws Exception {
        ((DrawerLayout) main.findViewById(R.id.dlContainer)).openDrawer(GravityCompat.END);
        // The values are stored only when the drawer's confirm button is pressed.
        drawerField(R.id.etSimilarityMin).setText("0");
        drawerField(R.id.etDefaultNumFromBg).setText("3");
        main.findViewById(R.id.btnSureInDrawer).performClick();
        // Settings are kept per user id, so user 2 must still read -1 for the minimum similarity.
        assertEquals(-1, PrefInfoUtil.getSimilarityMinVal(main, "2")); // patrol's (id 2) stay his own
        // After the relaunch, the fields can only show these values if they are refilled from the
        // stored preferences.
        restart();
        assertEquals("0", drawerField(R.id.etSimilarityMin).getText().toString());
        assertEquals("3", drawerField(R.id.etDefaultNumFromBg).getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.8);
        fix.setLongitude(87.6);
        fix.setTime(System.currentTimeMillis());
        // A GPS fix is simulated before the search so its latitude can be checked in the request
        // body.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        crop(pick("p01.jpg"));
        // The stored count of 3 sets the result size, and the stored minimum of 0 and the fix's
        // latitude must appear in the request.
        assertEquals(3, searchNow().size());
        assertEquals(0, lastRequest().get("similarityMin").getAsInt());
        assertEquals("43.8", lastRequest().get("latitude").getAsString());
    }

    @Test
    public void moreThanFifteenFacesInTheUploadedPictureReplaceTheStoredOnes() throws Exception {
        for (int i = 0; i < 5; i++) {
            FacePic stored = new FacePic();
            stored.updateTime = "" + i;
            stored.bkgPicUrl = "/pic/old" + i;
            FacePicDao.getInstance().insert(stored);
        }
        List<String> urls = new ArrayList<>();
        // Sixteen URLs make the server's answer one more than fifteen faces.
        for (int i = 0; i < 16; i++) {
            urls.add("/pic/new" + i);
        }
        driver.fms.on(FmsServer.REST + "remoteHumanService/getFaceListFromUploadPic", r -> FmsServer.ok("list", urls));
        File pic = new File(AppDriver.app().getExternalFilesDir(null), "p01.jpg");
        Files.copy(new File("stubs/seed/pictures", "p01.jpg").toPath(), pic.toPath());
        boolean[] done = new boolean[1];
        LocalFileUtil.getInstance(main).setOnGetFaceListFromUploadPicListener(new LocalFileUtil.OnGetFaceListFromUploadPicListener() {
            public void onGetFaceListFromUploadPicListenerSuccess() { done[0] = true; }
            public void onGetFaceListFromUploadPicListenerFailed() { }
        });
        LocalFileUtil.getInstance(main).getFaceListFromUploadPic(pic);
        assertTrue(AppDriver.waitFor(() -> done[0], 10000));
        // Removes the callback so the shared LocalFileUtil instance does not keep this test's
        // listener.
        LocalFileUtil.getInstance(main).setOnGetFaceListFromUploadPicListener(null);
        for (FacePic stored : FacePicDao.getInstance().findAll()) {
            // Every remaining row must come from the new list, so none of the five old rows may
            // survive.
            assertTrue(stored.bkgPicUrl, stored.bkgPicUrl.startsWith("/pic/new"));
        }
    }

    /** The app's next start: its process is gone (screens, statics) and it is launched again, logging in by itself. */
    private void restart() {
        // Every tracked screen that is still alive is paused, stopped and destroyed in lifecycle
        // order.
        for (ActivityController<? extends Activity> screen : driver.activities) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Clears the static fragment so the relaunched app creates a new one.
        SearchFaceFragment.searchFaceFragment = null;
        Activity screen = driver.launch(null);
        // Each screen on the way to the main screen gets its requested permissions granted, and
        // then the next started screen is followed.
        while (!(screen instanceof MainActivity)) {
            driver.grantRequestedPermissions(screen);
            screen = driver.follow(5000);
        }
        main = (MainActivity) screen;
        search = SearchFaceFragment.newInstance();
    }
}
