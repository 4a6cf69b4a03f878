/*
 * Exercises the face-compare tab under Robolectric with native graphics, so the crop screen can
 * decode and crop real bitmaps. Setup logs in, grants the asked permissions and taps the bottom
 * tab titled tab_face_compare. The test reads views through the fragment that
 * CompareFragment.newInstance() returns, and tearDown nulls the static compareFragment between
 * tests. fill() walks the gallery pick and crop for one slot, and compareNow() submits and waits
 * for a new server compare task and the verdict text. Results are read from the fragment's views
 * and from driver.fms, which records compare tasks and saved acquisitions. The last tests call the
 * gallery lookup, the compression queue and the upload directly.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.ImageCompress.FileQueue;
import com.hikvision.facerecognition.ImageCompress.ResponseCallBack;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.fms.FmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The compare tab (J11) used as a user would, against the FMS stand-in; the crop screen needs real bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompareTest {

    private AppDriver driver;
    private MainActivity main;
    private CompareFragment compare;

    @Before
    public void logInAndOpenCompareTab() throws Exception {
        driver = new AppDriver().startServers().pointAppAtServer();
        main = (MainActivity) driver.loginToMain("admin", "Admin@123");
        // Grants the permissions the main screen asked for, so picking from the gallery proceeds.
        driver.grantRequestedPermissions(main);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.llBottomTabs);
        String title = main.getString(R.string.tab_face_compare);
        // The tab is found by its title text rather than by its position in the bar.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tvTabTitle)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        compare = CompareFragment.newInstance();
    }

    @After
    public void tearDown() {
        driver.stopServers();
        CompareFragment.compareFragment = null;
    }

    private String text(int id) {
        return ((TextView) compare.getView().findViewById(id)).getText().toString();
    }

    /** Fills a slot: the user taps it, picks the gallery, chooses a seed picture there and crops it. */
    private void fill(int slot, String seedPicture) throws Exception {
        // The picture is copied into the external files dir, replacing any earlier copy, so the
        // same picture can fill both slots.
        File pic = new File(AppDriver.app().getExternalFilesDir(null), seedPicture);
        Files.copy(new File("stubs/seed/pictures", seedPicture).toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
        compare.getView().findViewById(slot).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) choose.findViewById(R.id.llDialogRoot);
        // Child 1 of the chooser dialog is the gallery entry; the app's pick request is then
        // answered with the copied file's URI.
        items.getChildAt(1).findViewById(R.id.rlDialogItem).performClick();
        driver.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The crop screen the app opens next, within 5 s, is cropped through the driver and its
        // result returned to the main screen.
        UCropActivity crop = (UCropActivity) driver.follow(5000);
        driver.crop(main, crop);
        ImageView face = (ImageView) compare.getView().findViewById(slot);
        // The slot's drawable is kept before cropping; the wait ends once a different one is set,
        // meaning the cropped face arrived.
        Object before = face.getDrawable();
        assertTrue(AppDriver.waitFor(() -> face.getDrawable() != before, 5000));
    }

    /** Taps compare a second after the last tap (the app drops taps closer together) and waits for the answer. */
    private void compareNow() {
        // The task count is taken before the tap, so the wait ends only on a new task and not on
        // an earlier verdict. A timeout is not asserted here; the callers' checks catch it.
        int tasks = driver.fms.compareTasks.size();
        // The never-true condition makes this a plain 1.1 s wait, past the app's one-second tap
        // guard.
        AppDriver.waitFor(() -> false, 1100);
        compare.getView().findViewById(R.id.ivSubmit).performClick();
        AppDriver.waitFor(() -> driver.fms.compareTasks.size() > tasks && text(R.id.tvIsSameMan).length() > 0, 5000);
    }

    @Test
    public void samePictureIsTheSameManTwoPeopleAreNotAndTheCollectedInfoIsSavedWithItsTask() throws Exception {
        fill(R.id.ivFaceCompareLeft, "p03.jpg");
        fill(R.id.ivFaceCompareRight, "p03.jpg");
        compareNow();
        assertEquals("100%", text(R.id.tvFaceSimilarityResult));
        assertEquals(main.getString(R.string.is_same_man), text(R.id.tvIsSameMan));

        compare.getView().findViewById(R.id.btnInfoYes).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.etPhoneNume)).setText("13800000000");
        ((EditText) form.findViewById(R.id.etMemo)).setText("核查");
        form.findViewById(R.id.rlPositive).performClick();
        assertTrue(AppDriver.waitFor(() -> !driver.fms.acquisitions.isEmpty(), 5000));
        JsonObject saved = driver.fms.acquisitions.get(0);
        Map<String, String> task = driver.fms.compareTasks.get(0);
        // The saved record points back to the compare task: its transData.taskId and both image
        // URLs must be the task's.
        assertEquals(task.get("taskId"), saved.getAsJsonObject("transData").get("taskId").getAsString());
        assertEquals(task.get("imgUrlOne"), saved.get("img").getAsString());
        assertEquals(task.get("imgUrlTwo"), saved.get("uploadImg").getAsString());
        assertEquals("13800000000", saved.get("phoneNumber").getAsString());

        // Only the right slot is refilled; the left keeps p03, so this compares two different
        // people.
        fill(R.id.ivFaceCompareRight, "p05.jpg");
        compareNow();
        String percent = text(R.id.tvFaceSimilarityResult);
        // The shown text is the failure message, so a wrong value is visible in the report.
        assertTrue(percent, Double.parseDouble(percent.replace("%", "")) < 80);
        assertEquals(main.getString(R.string.is_not_same_man), text(R.id.tvIsSameMan));
    }

    @Test
    public void leavingBeforeTheCompareAnswers() throws Exception {
        fill(R.id.ivFaceCompareLeft, "p03.jpg");
        fill(R.id.ivFaceCompareRight, "p03.jpg");
        // The latch holds the server's compare answer until every activity is closed. The 1.5 s
        // wait then lets the late answer be delivered, and the test passes if nothing throws. The
        // handler gives up waiting after 10 s.
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        driver.fms.on(FmsServer.REST + "remoteHumanService/app1Compare1", r -> {
            held.await(10, TimeUnit.SECONDS);
            return FmsServer.ok("compare", null);
        });
        AppDriver.waitFor(() -> false, 1100);
        compare.getView().findViewById(R.id.ivSubmit).performClick();
        driver.closeAll();
        held.countDown();
        AppDriver.waitFor(() -> false, 1500);
    }

    @Test
    public void comparingWithAnEmptySlotGetsItsMessage() {
        AppDriver.waitFor(() -> false, 1100); // the app drops taps within a second of the last one
        compare.getView().findViewById(R.id.ivSubmit).performClick();
        assertEquals(main.getString(R.string.please_add_compare_pic), ShadowToast.getTextOfLatestToast());
        // The refused tap sent no compare request.
        assertTrue(driver.fms.compareTasks.isEmpty());
    }

    /** A gallery whose picture has no row with a file path. */
    public static class EmptyGallery extends ContentProvider {
        /**
         * Static so the test can check, after the query, that the app closed the cursor it was
         * given.
         */
        static Cursor rows;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // A cursor with only the DATA column and no rows, so the app finds no file path for
            // the picture.
            return rows = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aGalleryPictureWithoutAFileGetsItsMessage() {
        Robolectric.setupContentProvider(EmptyGallery.class, "gallery");
        compare.getView().findViewById(R.id.ivFaceCompareLeft).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llDialogRoot);
        items.getChildAt(1).findViewById(R.id.rlDialogItem).performClick();
        driver.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals(main.getString(R.string.cannot_find_pic), ShadowToast.getTextOfLatestToast());
        // The cursor must be closed on this failure path too.
        assertTrue(EmptyGallery.rows.isClosed());
    }

    @Test
    public void aPictureQueuedAgainIsCompressedAgainAndAFailedUploadIsAFailure() throws Exception {
        File pic = new File(AppDriver.app().getExternalFilesDir(null), "p03.jpg");
        Files.copy(new File("stubs/seed/pictures", "p03.jpg").toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
        BlockingQueue<String> told = new LinkedBlockingQueue<>();
        // Results go onto a blocking queue so the test can wait for each one with poll; errors
        // arrive as "error " plus the code.
        FileQueue queue = new FileQueue(new ResponseCallBack() {
            public void postResponse(String filePath) { told.add(filePath); }
            public void postError(int errorCode) { told.add("error " + errorCode); }
        }, AppDriver.app());
        queue.start();
        queue.add(pic);
        assertTrue(told.poll(10, TimeUnit.SECONDS).endsWith(".jpg"));
        // The same file queued a second time must give a second answer, not be skipped.
        queue.add(pic);
        String again = told.poll(10, TimeUnit.SECONDS);
        assertTrue(again, again != null && again.endsWith(".jpg"));
        queue.stop();

        PrefInfoUtil.setServerAddr(main, "127.0.0.1:1"); // nothing listens there
        // Only the storage-upload outcome is recorded, as "uploaded " plus the success flag.
        LocalFileUtil.getInstance(main).setOnImageUploadListener(new LocalFileUtil.OnImageUploadListener() {
            public void onImageUploadFinished(boolean isStartOriginPic) { }
            public void onImageUploadToHikStorageFinished(boolean isSuccess, String url) { told.add("uploaded " + isSuccess); }
        });
        LocalFileUtil.getInstance(main).uploadImageToHikStorageForFaceCompare(pic);
        assertTrue(AppDriver.waitFor(() -> !told.isEmpty(), 10000));
        // Unset once the answer is in.
        LocalFileUtil.getInstance(main).setOnImageUploadListener(null);
        // With nothing listening at port 1, the upload must report failure.
        assertEquals("uploaded false", told.poll());
    }
}
