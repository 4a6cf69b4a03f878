/*
 * Drives the face-search result screen end to end under Robolectric, against local servers that
 * AppDriver starts. Setup logs in, copies seed picture p01 into the app's files dir, and sends it
 * Base64-encoded through HttpUtil's upload search. It then opens NewSearchResultActivity through
 * Redirect with the returned list. Every later screen is reached through next(), which takes the
 * intent the app last started, round-trips it through a Parcel and has the driver create the
 * activity. The tests share the results screen and the driver's fms record of saved acquisitions,
 * and the servers stop after each test.
 */
package com.hikvision.facerecognition.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.net.jsonbean.PageBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModelForXin;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.utils.Redirect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the results of a face search for seed picture p01 (张伟, in two libraries, and 王杰 share it), all libraries. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own driver and its own
     * servers.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Set by setup, so every test starts on this result screen.
     */
    private NewSearchResultActivity results;

    @Before
    public void searchAsTheSearchTabDoes() throws Exception {
        // The servers are started and the app pointed at them before logging in, so the login
        // request goes to them.
        driver.startServers().pointAppAtServer();
        Activity main = driver.loginToMain("admin", "Admin@123");
        assertTrue(main instanceof MainActivity);

        // The copy lives in the app's files dir because its absolute path is later handed to the
        // result screen as the search picture.
        File picture = new File(main.getFilesDir(), "search.jpg");
        Files.copy(new File("stubs/seed/pictures/p01.jpg").toPath(), picture.toPath());
        FindHumansRequestModelForXin model = new FindHumansRequestModelForXin();
        model.file64 = Base64.encodeToString(Files.readAllBytes(picture.toPath()), Base64.DEFAULT);
        model.facelibId = "1,2,3";
        model.sex = -1;
        model.credentialsType = -1;
        model.similarityMax = 100;
        // Result size and page size are both 3, so the page holds at most three records; the grid
        // later shows two people from them.
        model.resultSize = model.pageSize = 3;
        model.pageNum = 1;
        // A one-element array lets the anonymous callback hand back the page, and the waitFor
        // lambda polls it.
        final PageBean[] page = new PageBean[1];
        HttpUtil.getInstance().findhumansFromUploadPic(model, new JsonCallBack<PageBean>(
                new TypeToken<BaseResopnseModel<PageBean>>() { }.getType()) {
            @Override
            public void onSuccess(PageBean bean) {
                page[0] = bean;
            }
        });
        // Setup fails if the server's answer has not arrived within 10 s.
        assertTrue(AppDriver.waitFor(() -> page[0] != null, 10000));
        // Redirect only requests the start; next() picks up the resulting intent and creates the
        // activity.
        Redirect.startNewSearchResultActivity(main, page[0].list, picture.getAbsolutePath(), null);
        results = (NewSearchResultActivity) next();
    }

    @After
    public void stop() {
        // Stops the servers started in setup, so the next test begins with fresh ones.
        driver.stopServers();
    }

    /** Starts the next activity of the app, its intent passed through a Parcel as between processes. */
    private Activity next() {
        // Polls for up to 10 s and keeps the first started intent that names a component; intents
        // without one are taken off the queue and dropped.
        final Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> {
            Intent started = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        }, 10000));
        // Writing the intent out and reading it back gives freshly unmarshalled extras, as when
        // crossing processes, so the screen cannot share object instances with the caller.
        Parcel parcel = Parcel.obtain();
        next[0].writeToParcel(parcel, 0);
        // The read has to start from position 0; otherwise createFromParcel would begin at the end
        // of the written data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras hold FacePicInfoBean parcelables, which need this class loader to be
        // unmarshalled.
        received.setExtrasClassLoader(FacePicInfoBean.class.getClassLoader());
        return driver.start(received);
    }

    /**
     * Looks the id up in the activity's decor view, so it finds views anywhere in the window.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Also used on single pager pages, where several pages hold views with the same id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Down time and event time are both now and y is fixed at 100, so only x matters. For example,
     * DOWN at 100 then MOVE and UP at 200 is a 100-pixel swipe to the right.
     */
    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
    }

    @Test
    public void resultsMatchDetailsAndPictureZoom() throws Exception {
        // one grid cell per person shown; 张伟's two records in the most-alike pager
        GridView grid = (GridView) results.findViewById(R.id.gvMatch);
        assertEquals(2, grid.getChildCount());
        ViewPager mostAlike = (ViewPager) results.findViewById(R.id.vpMostMatch);
        assertEquals(View.VISIBLE, mostAlike.getVisibility());
        assertEquals(2, mostAlike.getAdapter().getCount());
        assertEquals("张伟", text(results, R.id.tvNewName));
        // The seed picture itself is among the records, so the top match reads 100%.
        assertEquals("100%", text(results, R.id.tvSimilarityNew));

        // a swipe to the right on the card shows the next person; a plain tap there afterwards changes nothing
        View card = results.findViewById(R.id.rlDetailContainer);
        touch(card, MotionEvent.ACTION_DOWN, 100);
        touch(card, MotionEvent.ACTION_MOVE, 200);
        touch(card, MotionEvent.ACTION_UP, 200);
        assertEquals("王杰", text(results, R.id.tvNewName));
        touch(card, MotionEvent.ACTION_DOWN, 300);
        touch(card, MotionEvent.ACTION_UP, 300);
        assertEquals("王杰", text(results, R.id.tvNewName));

        // 王杰 has one record: his picture is the best match, which opens the match screen at him
        grid.performItemClick(null, 1, 1);
        assertEquals("王杰", text(results, R.id.tvNewName));
        View best = results.findViewById(R.id.ivMostMatch);
        assertEquals(View.VISIBLE, best.getVisibility());
        best.performClick();
        Activity match = next();
        ViewPager pages = (ViewPager) match.findViewById(R.id.vpContainImage);
        // The match screen pages all three records, not one person, so its current item indexes
        // the result screen's flat listFace.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("王杰", results.listFace.get(pages.getCurrentItem()).humanName);

        // the third record (张伟 in the key-persons library, no birthday or address) opens its details
        pages.setCurrentItem(2);
        AppDriver.waitFor(() -> false, 100);
        View page = null;
        // A ViewPager keeps only some pages as children, in no fixed order, so the page is found
        // by its name and library text. If none matches, page stays null and the click below fails
        // the test.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View shown = pages.getChildAt(i);
            if (text(shown, R.id.tvPersonName).equals("张伟") && text(shown, R.id.tvPersonDatabase).endsWith("重点人员库")) {
                page = shown;
            }
        }
        page.findViewById(R.id.tvDetail).performClick();
        Activity detail = next();
        assertTrue(detail instanceof SuspectDetailActivity);
        assertEquals("张伟", text(detail, R.id.tvName));
        // A missing birthday or address is shown as 未知.
        assertEquals("未知", text(detail, R.id.tvBirthday));
        assertEquals("未知", text(detail, R.id.tvAddress));
        assertEquals("身份证 650102198503120115", text(detail, R.id.tvIdNumber));
        assertEquals("重点人员库", text(detail, R.id.tvFaceDatabase));

        // a picture opens zoomable, up to five times
        FacePicInfoBean.HumanPics pics = results.listFace.get(0).humanPics.get(0);
        Redirect.startPictureDetailActivity(detail, pics.facePicUrl, pics.bkgPicUrl);
        final PhotoView photo = (PhotoView) next().findViewById(R.id.mivPic);
        // Loading is asynchronous; a bitmap as wide as the seed file shows the full picture
        // arrived, not a placeholder.
        final int width = ImageIO.read(new File("stubs/seed/pictures/p01.jpg")).getWidth();
        assertTrue(AppDriver.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width, 10000));
        // Reading the scale back as 5 shows the view lets the picture be zoomed that far.
        photo.setScale(5f);
        assertEquals(5f, photo.getScale(), 0.01f);
    }

    @Test
    public void collectInformationIsSavedWithTheTypedValuesAndNeedsItsRequiredFields() {
        AppDriver.waitFor(() -> false, 1200); // the app counts taps within a second of the login tap as one
        // Opens the "is the person" form.
        results.findViewById(R.id.btnYesMatch).performClick();
        // The phone field is part of the wait, so an earlier dialog is not taken for the form.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.etPhoneNume) != null, 10000));
        Dialog yes = ShadowDialog.getLatestDialog();
        ((EditText) yes.findViewById(R.id.etPhoneNume)).setText("13800000000");
        ((EditText) yes.findViewById(R.id.etCarNum)).setText("新A12345");
        ((EditText) yes.findViewById(R.id.etMemo)).setText("路口盘查");
        // rlPositive is the form's confirm control.
        yes.findViewById(R.id.rlPositive).performClick();
        // The server keeps records in arrival order; this form's save is the second one it holds,
        // at index 1.
        assertTrue(AppDriver.waitFor(() -> driver.fms.acquisitions.size() == 2, 10000));
        JsonObject saved = driver.fms.acquisitions.get(1);
        // The "is the person" path marks the record as isOneself 1.
        assertEquals("1", saved.get("isOneself").getAsString());
        assertEquals("13800000000", saved.get("phoneNumber").getAsString());
        assertEquals("新A12345", saved.get("licensePlate").getAsString());
        assertEquals("路口盘查", saved.get("remark").getAsString());
        assertTrue(AppDriver.waitFor(() -> results.getString(R.string.save_mobile_acquisition_success)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));

        // not the person (a tap a while later: taps within a second count once): name and ID number are required
        AppDriver.waitFor(() -> false, 1200);
        results.findViewById(R.id.btnNotMatch).performClick();
        // Waits for the dialog that has the ID field, the full "not the person" form.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etID) != null, 10000));
        Dialog no = ShadowDialog.getLatestDialog();
        ((EditText) no.findViewById(R.id.etID)).setText("650102198503120115");
        // Counting toasts first proves the tap below raised exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        no.findViewById(R.id.rlPositive).performClick();
        AppDriver.waitFor(() -> false, 300);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(results.getString(R.string.not_complete_collect_info), ShadowToast.getTextOfLatestToast());
        // One record more than after the save above, while the dialog stays open for the missing
        // name.
        assertEquals(3, driver.fms.acquisitions.size());
        assertTrue(no.isShowing());

        // a user without the full collection right gets the partial form, which asks for no name or ID number
        no.dismiss();
        // Swaps the seeded patrol user's permissions into the live login info, so the next tap
        // sees the narrower right without a new login.
        MyApplication.getInstance().getLoginResponseInfo().permissions = driver.fms.seed.user("patrol").get("permissions");
        AppDriver.waitFor(() -> false, 1200);
        results.findViewById(R.id.btnNotMatch).performClick();
        // Comparing with no ensures the dialog found is a new one, not the dismissed full form.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != no
                && ShadowDialog.getLatestDialog().findViewById(R.id.etPhoneNume) != null, 10000));
        Dialog some = ShadowDialog.getLatestDialog();
        ((EditText) some.findViewById(R.id.etPhoneNume)).setText("13900000000");
        some.findViewById(R.id.rlPositive).performClick();
        // Two more records than after the refused form; the newest, at index 4, holds the phone
        // number typed here.
        assertTrue(AppDriver.waitFor(() -> driver.fms.acquisitions.size() == 5, 10000));
        assertEquals("13900000000", driver.fms.acquisitions.get(4).get("phoneNumber").getAsString());
    }

    @Test
    public void aPersonWithoutPicturesGetsACellCardAndDetails() {
        // Reads the list back from the screen's own intent under the key searchFaceResult and
        // empties 王杰's pictures in place.
        java.util.ArrayList<FacePicInfoBean> list = results.getIntent().getParcelableArrayListExtra("searchFaceResult");
        for (FacePicInfoBean person : list) {
            if (person.humanName.equals("王杰")) {
                person.humanPics = new java.util.ArrayList<>();
            }
        }
        // A second result screen is started with the altered list and the same picture path from
        // searchFaceUrl.
        Redirect.startNewSearchResultActivity(results, list, results.getIntent().getStringExtra("searchFaceUrl"), null);
        NewSearchResultActivity shown = (NewSearchResultActivity) next();
        GridView grid = (GridView) shown.findViewById(R.id.gvMatch);
        // A person with no pictures still keeps a grid cell.
        assertEquals(2, grid.getChildCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("王杰", text(shown, R.id.tvNewName));
        shown.findViewById(R.id.ivMostMatch).performClick();
        // Even without pictures, the best-match view still leads to the match screen.
        assertTrue(next() instanceof MatchFaceActivity);
    }
}
