package com.hikvision.facerecognition.ui.fragments.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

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
        driver.grantRequestedPermissions(main);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.llBottomTabs);
        String title = main.getString(R.string.tab_face_compare);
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
        File pic = new File(AppDriver.app().getExternalFilesDir(null), seedPicture);
        Files.copy(new File("stubs/seed/pictures", seedPicture).toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
        compare.getView().findViewById(slot).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) choose.findViewById(R.id.llDialogRoot);
        items.getChildAt(1).findViewById(R.id.rlDialogItem).performClick();
        driver.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        UCropActivity crop = (UCropActivity) driver.follow(5000);
        driver.crop(main, crop);
        ImageView face = (ImageView) compare.getView().findViewById(slot);
        Object before = face.getDrawable();
        assertTrue(AppDriver.waitFor(() -> face.getDrawable() != before, 5000));
    }

    /** Taps compare a second after the last tap (the app drops taps closer together) and waits for the answer. */
    private void compareNow() {
        int tasks = driver.fms.compareTasks.size();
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
        assertEquals(task.get("taskId"), saved.getAsJsonObject("transData").get("taskId").getAsString());
        assertEquals(task.get("imgUrlOne"), saved.get("img").getAsString());
        assertEquals(task.get("imgUrlTwo"), saved.get("uploadImg").getAsString());
        assertEquals("13800000000", saved.get("phoneNumber").getAsString());

        fill(R.id.ivFaceCompareRight, "p05.jpg");
        compareNow();
        String percent = text(R.id.tvFaceSimilarityResult);
        assertTrue(percent, Double.parseDouble(percent.replace("%", "")) < 80);
        assertEquals(main.getString(R.string.is_not_same_man), text(R.id.tvIsSameMan));
    }

    @Test
    public void comparingWithAnEmptySlotGetsItsMessage() {
        AppDriver.waitFor(() -> false, 1100); // the app drops taps within a second of the last one
        compare.getView().findViewById(R.id.ivSubmit).performClick();
        assertEquals(main.getString(R.string.please_add_compare_pic), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.fms.compareTasks.isEmpty());
    }
}
