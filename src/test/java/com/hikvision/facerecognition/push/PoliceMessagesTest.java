/*
 * Logs in through the app's own login flow, then pushes alert messages through the push server and
 * checks the police tab end to end. It covers the unread badge, the notification, sound and
 * vibration, opening a message to mark it read, searching with the match highlighted, deleting by
 * long press, opening a deleted message's notification, and paging twenty rows at a time. Helpers
 * find views by id and simulate touches, while AppDriver.waitFor drives the main looper as the app
 * reacts.
 */
package com.hikvision.facerecognition.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.fragments.main.PoliceFragment;
import com.hikvision.facerecognition.utils.PrefInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Police messages (J13) driven through the app against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PoliceMessagesTest {

    private AppDriver driver;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver().startServers().pointAppAtServer();
        main = (MainActivity) driver.loginToMain("admin", "Admin@123");
        // Waits until the push server counts exactly one logged-in client, so later pushes have a
        // receiver.
        assertTrue(AppDriver.waitFor(() -> driver.mss.loggedInCount() == 1, 10000));
    }

    @After
    public void tearDown() {
        driver.stopServers();
    }

    /**
     * Sends one message with the given title and text, waits up to 5000 ms for the server to
     * report it acknowledged, and returns its id.
     */
    private String push(String title, String info) throws InterruptedException {
        Map<String, String> m = new HashMap<>();
        m.put("msgTitle", title);
        m.put("msgInfo", info);
        String id = driver.mss.push(m);
        assertTrue(driver.mss.awaitAck(id, 5000));
        return id;
    }

    /** The bottom tab badge of the police tab. */
    private TextView policeBadge() {
        // Finds the tab by its title text rather than its index, so the right badge is found
        // whatever the tab order.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.llBottomTabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (main.getString(R.string.tab_police).equals(((TextView) tab.findViewById(R.id.tvTabTitle)).getText().toString())) {
                return (TextView) tab.findViewById(R.id.tvTabBadge);
            }
        }
        throw new AssertionError("no police tab");
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.plvPushMsg)).getRefreshableView();
    }

    /** The user drags the list up, again and again: it scrolls to its end, then pulls up to load more. */
    private static void pullUpUntil(View root, BooleanSupplier loaded) {
        View plv = root.findViewById(R.id.plvPushMsg);
        // Each drag starts 10 px above the bottom, moves up in 20 px steps to the top and lifts at
        // y 0, all with one timestamp. It makes up to 20 drags, and each is followed by a wait of
        // up to 500 ms.
        float x = plv.getWidth() / 2f;
        for (int i = 0; i < 20 && !loaded.getAsBoolean(); i++) {
            long t = SystemClock.uptimeMillis();
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, plv.getHeight() - 10, 0));
            for (int y = plv.getHeight() - 30; y > 0; y -= 20) {
                plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
            AppDriver.waitFor(loaded, 500);
        }
    }

    /** The list's own adapter (the pull-to-refresh list wraps it with its loading header and footer). */
    private static ListAdapter items(View root) {
        // Unwraps the adapter so counts and positions leave out the header and footer rows.
        return ((HeaderViewListAdapter) list(root).getAdapter()).getWrappedAdapter();
    }

    private static View row(View root, int position) {
        // Asks the adapter for a new row view at that position, passing no view to reuse.
        return items(root).getView(position, null, list(root));
    }

    @Test
    public void pushedMessagesListedNotifiedReadSearchedDeletedAndPaged() throws Exception {
        // Turns on shake and bell so the player and vibrator checks below have something to see.
        PrefInfoUtil.setShake(main, "1", true);
        PrefInfoUtil.setBell(main, "1", true);
        // the device plays sounds
        List<ShadowMediaPlayer> rung = new ArrayList<>();
        // Every data source gets a 600000 ms media info with no preparation delay, and the shadow
        // of each created player is recorded in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> rung.add(shadow));
        TextView badge = policeBadge();
        View police = PoliceFragment.newInstance().getView();
        // The badge settles at 0 before any push.
        assertTrue(AppDriver.waitFor(() -> "0".equals(badge.getText().toString()), 5000));
        push("布控告警", "张三 出现在 东门");
        String second = push("布控告警", "李四 出现在 西门");
        assertTrue(AppDriver.waitFor(() -> items(police).getCount() == 2 && "2".equals(badge.getText().toString()), 5000));
        // Both pushes post under notification id 10, so the one shown is the later one and carries
        // the second message's id.
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals(second, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("key_police_msg_id"));
        assertEquals(ShadowMediaPlayer.State.STARTED, rung.get(0).getState());
        assertEquals(400, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // the newest first; opening it marks it read: the count drops and the unread list keeps the other
        row(police, 0).findViewById(R.id.rlContent).performClick();
        Activity detail = driver.follow(5000);
        assertTrue(AppDriver.visibleTexts(detail).contains("李四 出现在 西门"));
        assertTrue(AppDriver.waitFor(() -> "1".equals(badge.getText().toString()) && items(police).getCount() == 1, 5000));

        police.findViewById(R.id.tvSearchPushMsg).performClick();
        Activity search = driver.follow(5000);
        ((EditText) search.findViewById(R.id.etSearch)).setText("东门");
        View found = search.getWindow().getDecorView();
        // Setting the text alone filters the list, with no search button pressed; only one of the
        // two messages contains the term.
        assertEquals(1, items(found).getCount());
        Spanned text = (Spanned) ((TextView) row(found, 0).findViewById(R.id.tvContent)).getText();
        ForegroundColorSpan mark = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The first colour span in the row's text must cover exactly the search term.
        assertEquals("东门", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());

        // all messages; a long press deletes the newest
        police.findViewById(R.id.rlAllMsg).performClick();
        // Switching to all messages brings back the read one too, so both rows show.
        assertTrue(AppDriver.waitFor(() -> items(police).getCount() == 2, 5000));
        row(police, 0).findViewById(R.id.rlContent).performLongClick();
        // Confirms the delete dialog through its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlPositive).performClick();
        assertTrue(AppDriver.waitFor(() -> items(police).getCount() == 1, 5000));
        // its notification, tapped afterwards, finds no message: the screen says so and its pictures open nothing
        Activity gone = driver.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(gone.getString(R.string.msg_get_failed), ShadowToast.getTextOfLatestToast());
        gone.findViewById(R.id.ivCapturedPic).performClick();
        gone.findViewById(R.id.ivComparedPic).performClick();
        // Neither picture tap started an activity within 300 ms.
        assertNull(driver.follow(300));

        // 20 a page, pulling up loads the older ones
        for (int i = 0; i < 20; i++) {
            push("布控告警", "第" + i + "条");
        }
        // The one message left after the deletion plus twenty new ones make 21 rows in the open
        // list.
        assertTrue(AppDriver.waitFor(() -> items(police).getCount() == 21, 5000));
        police.findViewById(R.id.rlAllMsg).performClick();
        // Reopening all messages reloads from the first page, which holds 20.
        assertTrue(AppDriver.waitFor(() -> items(police).getCount() == 20, 5000));
        pullUpUntil(police, () -> items(police).getCount() > 20);
        // The pull loads exactly the one older message.
        assertEquals(21, items(police).getCount());
    }
}
