/*
 * Exercises the identity-search tabs under Robolectric against the FMS server the driver starts
 * with its seed people. The covered screens are the name-and-ID search with a sex choice, the
 * ID-number lookup and the face-library name search. tab() and search() drive the UI, and next()
 * picks up the screen the app opens. pullUp() performs the drag that loads the next page, and
 * asked() counts the search requests the server logged. Some tests replace the server's answer
 * with one person without pictures and hold it on a latch, to see that leaving before the answer
 * does no harm. tearDown nulls the fragments' static instances and the controller, so each test
 * builds them afresh.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.activity.NameAndIdSearchListActivity;
import com.hikvision.facerecognition.ui.activity.SuspectDetailActivity;
import com.hikvision.facerecognition.utils.IdentitySearchFragmentManager;

import stubs.fms.FmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The identity tabs (J12) used as a user would, against the FMS stand-in and its seed people. */
@RunWith(RobolectricTestRunner.class)
public class IdentitySearchTest {

    /**
     * Path suffix of the search request; asked() counts it and the replaced handler answers it,
     * and all three search screens here are expected to send it.
     */
    private static final String FIND = "findhumansFromUploadPic";
    private AppDriver driver;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver().startServers().pointAppAtServer();
        main = (MainActivity) driver.loginToMain("admin", "Admin@123");
        driver.grantRequestedPermissions(main);
    }

    @After
    public void tearDown() {
        driver.stopServers();
        NameAndIdSearchFragment.nameAndIdSearchFragment = null;
        NewSearchIdentityFragment.searchIdentifyFragment = null;
        SearchIdentityFragment.searchIdentifyFragment = null;
        NameSearchFragment.nameSearchFragment = null;
        IdentitySearchFragmentManager.destoryController();
    }

    /** Taps the bottom tab and returns its page's view. */
    private View tab(MainTab tab) {
        ((android.view.ViewGroup) main.findViewById(R.id.llBottomTabs)).getChildAt(tab.ordinal()).performClick();
        AppDriver.waitFor(() -> true, 0);
        // Tabs are tapped by MainTab ordinal, so the enum order must match the bar's child order.
        // The identity tab's view comes from NameAndIdSearchFragment, and any other tab is read as
        // NewSearchIdentityFragment(0).
        return tab == MainTab.IDENTITY_SEARCH ? NameAndIdSearchFragment.newInstance().getView()
                : NewSearchIdentityFragment.newInstance(0).getView();
    }

    /** On the identity tab: types name and ID number, picks the sex, taps search; returns the result screen (or null). */
    private NameAndIdSearchListActivity search(String name, String id, int sexView) {
        View page = tab(MainTab.IDENTITY_SEARCH);
        ((EditText) page.findViewById(R.id.etSearchNameContent)).setText(name);
        ((EditText) page.findViewById(R.id.etSearchIDContent)).setText(id);
        // sexView is the id of the sex choice to tap.
        page.findViewById(sexView).performClick();
        page.findViewById(R.id.ivAnimation).performClick();
        // Null when the app opens no screen, as for a refused query.
        return (NameAndIdSearchListActivity) next();
    }

    /** The next screen the app opens within 5 s, passing over the permission requests already granted (or null). */
    private Activity next() {
        Intent[] found = new Intent[1];
        AppDriver.waitFor(() -> {
            // Takes started intents in order and drops any without a component, such as permission
            // requests, until one names a component or the queue is empty.
            for (Intent i; found[0] == null && (i = shadowOf(AppDriver.app()).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() == null ? null : i;
            }
            return found[0] != null;
        }, 5000);
        // Null when nothing was found within 5 s.
        return found[0] == null ? null : driver.start(found[0]);
    }

    /**
     * Only FacePicInfoBean items count, so header, footer or other adapter items are left out.
     */
    private static List<FacePicInfoBean> rows(ListView list) {
        List<FacePicInfoBean> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof FacePicInfoBean) {
                rows.add((FacePicInfoBean) row);
            }
        }
        return rows;
    }

    /** Scrolls the list to its end, drags it up past the footer and lets go; waits until the app has answered. */
    private void pullUp(PullToRefreshListView list) {
        // Toasts are reset so the wait below can tell a new "all loaded" or error toast from an
        // old one.
        ShadowToast.reset();
        int before = rows(list.getRefreshableView()).size();
        ListView rowsView = list.getRefreshableView();
        // Scrolls in 200-pixel steps, at most 20, until the last row is visible, so the drag
        // starts at the list's end.
        for (int i = 0; i < 20 && rowsView.getLastVisiblePosition() < rowsView.getCount() - 1; i++) {
            rowsView.scrollListBy(200);
        }
        // The drag starts 10 px above the bottom and makes ten moves 40 px apart, then lets go 400
        // px higher, 110 ms after the start.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
        // Ends when the list has stopped refreshing and either rows were added or a toast
        // appeared. A timeout is not asserted; the callers check the outcome.
        AppDriver.waitFor(() -> !list.isRefreshing() && (rows(list.getRefreshableView()).size() > before
                || ShadowToast.getTextOfLatestToast() != null), 5000);
    }

    @Test
    public void findsPeopleByNameIdNumberAndSex() {
        NameAndIdSearchListActivity men = search("王", "", R.id.tvMale);
        List<FacePicInfoBean> found = rows(((PullToRefreshListView) men.findViewById(R.id.plvNameAndIdSearchList)).getRefreshableView());
        // Six seed men have 王 in their name.
        assertEquals(6, found.size());
        for (FacePicInfoBean person : found) {
            assertTrue(person.humanName.contains("王") && person.sex == 1);
        }

        NameAndIdSearchListActivity one = search("", "65010219750615034x", R.id.tvAllSex);
        ListView list = ((PullToRefreshListView) one.findViewById(R.id.plvNameAndIdSearchList)).getRefreshableView();
        assertEquals("王静", rows(list).get(0).humanName);
        assertEquals(1, rows(list).size());
        // The first row after the headers is the only result, and tapping its item opens the
        // details.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.rlNameSearchResultItem).performClick();
        Activity detail = next();
        assertTrue(detail instanceof SuspectDetailActivity);
        assertEquals("王静", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());

        // the older pair: the ID number lookup shows that one person
        View page = tab(MainTab.ID_NAME_SEARCH);
        ((EditText) page.findViewById(R.id.etIdentityNum)).setText("650102197001100232");
        page.findViewById(R.id.btnSearch).performClick();
        assertTrue(AppDriver.waitFor(() -> "王伟".contentEquals(((TextView) page.findViewById(R.id.tvName)).getText()), 5000));
    }

    private long asked() {
        // Counts the logged request paths that end in the search path.
        return driver.fms.requestLog.stream().filter(path -> path.endsWith(FIND)).count();
    }

    /** Pulls up twice: the first brings the last 2 of the 12 王, the second only says all is loaded. */
    private void pagesToTheEnd(PullToRefreshListView list) {
        // Ten rows is the first page, so after the first pull the last two of the twelve 王 arrive.
        assertEquals(10, rows(list.getRefreshableView()).size());
        pullUp(list);
        assertEquals(12, rows(list.getRefreshableView()).size());
        long before = asked();
        pullUp(list);
        assertEquals(main.getString(R.string.all_loaded), ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list.getRefreshableView()).size());
        // The second pull sends no request and only shows the toast.
        assertEquals(before, asked());
    }

    @Test
    public void pullUpLoadsTheRestThenStops() {
        NameAndIdSearchListActivity all = search("王", "", R.id.tvAllSex);
        pagesToTheEnd((PullToRefreshListView) all.findViewById(R.id.plvNameAndIdSearchList));

        tab(MainTab.ID_NAME_SEARCH).findViewById(R.id.btnFaceLib).performClick();
        View names = NameSearchFragment.newInstance(1).getView();
        ((EditText) names.findViewById(R.id.etIdentitySearchName)).setText("王");
        names.findViewById(R.id.btnSearch).performClick();
        PullToRefreshListView list = (PullToRefreshListView) names.findViewById(R.id.plvNameSearchMsg);
        AppDriver.waitFor(() -> rows(list.getRefreshableView()).size() == 10, 5000);
        pagesToTheEnd(list);
    }

    @Test
    public void emptySearchAndIllFormedIdNumberGetTheirMessages() {
        // A name of a single space counts as empty, so no screen opens.
        assertNull(search(" ", "", R.id.tvAllSex));
        assertEquals(main.getString(R.string.search_error_empty_tips), ShadowToast.getTextOfLatestToast());
        // The letter A in the number makes it ill-formed.
        assertNull(search("", "6501021970011002A2", R.id.tvAllSex));
        assertEquals(main.getString(R.string.pls_input_correct_id_card_number), ShadowToast.getTextOfLatestToast());
        // Neither refused search reached the server.
        assertEquals(0, asked());
    }

    /** The stand-in answers every search with one person, 王伟, who has no pictures; after {@code held} is let go. */
    private void answerWithAPersonWithoutPictures(CountDownLatch held) {
        // The maps are the server's page answer: one person with an empty humanPics list, and
        // pages 1 as the only page.
        Map<String, Object> person = new java.util.HashMap<>();
        person.put("humanName", "王伟");
        person.put("credentialsNum", "650102197001100232");
        person.put("humanPics", Collections.emptyList());
        Map<String, Object> page = new java.util.HashMap<>();
        page.put("list", Collections.singletonList(person));
        page.put("pages", 1);
        driver.fms.on(FmsServer.REST + "remoteHumanService/" + FIND, r -> {
            // Blocks for up to 10 s on the latch; a latch made with count 0 answers at once.
            held.await(10, TimeUnit.SECONDS);
            return FmsServer.ok("page", page);
        });
    }

    @Test
    public void aPersonWithoutPicturesIsShown() {
        // A count of 0, so the answer comes without waiting.
        answerWithAPersonWithoutPictures(new CountDownLatch(0));
        View page = tab(MainTab.ID_NAME_SEARCH);
        ((EditText) page.findViewById(R.id.etIdentityNum)).setText("650102197001100232");
        page.findViewById(R.id.btnSearch).performClick();
        assertTrue(AppDriver.waitFor(() -> "王伟".contentEquals(((TextView) page.findViewById(R.id.tvName)).getText()), 5000));
    }

    /** Starts a search on a screen, the user leaves the app before the answer comes, then the answer comes. */
    private void leaveBeforeTheAnswer(Runnable search) {
        CountDownLatch held = new CountDownLatch(1);
        answerWithAPersonWithoutPictures(held);
        search.run();
        // Every activity is closed while the request is held, and only then is the answer let go.
        driver.closeAll();
        held.countDown();
        // Waits until the request was logged, then 1 s more for the late answer to be handled; the
        // test passes if nothing throws.
        AppDriver.waitFor(() -> asked() > 0, 5000);
        AppDriver.waitFor(() -> false, 1000);
    }

    @Test
    public void leavingTheIdLookupBeforeItsAnswer() {
        View page = tab(MainTab.ID_NAME_SEARCH);
        leaveBeforeTheAnswer(() -> {
            ((EditText) page.findViewById(R.id.etIdentityNum)).setText("650102197001100232");
            page.findViewById(R.id.btnSearch).performClick();
        });
    }

    @Test
    public void leavingTheNameSearchBeforeItsAnswer() {
        tab(MainTab.ID_NAME_SEARCH).findViewById(R.id.btnFaceLib).performClick();
        View names = NameSearchFragment.newInstance(1).getView();
        leaveBeforeTheAnswer(() -> {
            ((EditText) names.findViewById(R.id.etIdentitySearchName)).setText("王");
            names.findViewById(R.id.btnSearch).performClick();
        });
    }

    @Test
    public void leavingTheNameAndIdSearchBeforeItsAnswer() {
        View page = tab(MainTab.IDENTITY_SEARCH);
        leaveBeforeTheAnswer(() -> {
            ((EditText) page.findViewById(R.id.etSearchNameContent)).setText("王");
            page.findViewById(R.id.ivAnimation).performClick();
        });
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // The port is kept so the server can come back on the address the app already uses.
        int port = driver.fms.getPort();
        tab(MainTab.ID_NAME_SEARCH).findViewById(R.id.btnFaceLib).performClick();
        View names = NameSearchFragment.newInstance(1).getView();
        ((EditText) names.findViewById(R.id.etIdentitySearchName)).setText("王");
        names.findViewById(R.id.btnSearch).performClick();
        PullToRefreshListView list = (PullToRefreshListView) names.findViewById(R.id.plvNameSearchMsg);
        assertTrue(AppDriver.waitFor(() -> rows(list.getRefreshableView()).size() == 10, 5000));
        // With the server down, the pull must end with the not_connect_server toast.
        driver.fms.stop();
        pullUp(list);
        assertEquals(main.getString(R.string.not_connect_server), ShadowToast.getTextOfLatestToast());
        driver.fms.start(port);
        // After the restart, the same pull asks for the failed page again and brings the last two
        // rows.
        pullUp(list);
        assertEquals(12, rows(list.getRefreshableView()).size());
    }
}
