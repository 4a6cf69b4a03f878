/*
 * Drives the start, login, password and main-screen flows under Robolectric, against AppDriver's
 * servers, with the app pointed at them before each test. Tests type into screens with typeLogin
 * and typeNewPassword, move on with driver.follow, and check toasts, preferences, the seed data in
 * fms and its request log. pause() is needed between attempts on the same screen, because quick
 * repeated taps on the login button are ignored.
 */
package com.hikvision.facerecognition.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.SaveMobileAcquisitionModel;
import com.hikvision.facerecognition.push.service.PolicePushService;
import com.hikvision.facerecognition.utils.PrefInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.hikvision.facerecognition.AppDriver.app;
import static com.hikvision.facerecognition.AppDriver.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start and auto-login, J2 server address, J3 log in, J6 change password, J7 main screen tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServers().pointAppAtServer();
    }

    @After
    public void tearDown() {
        driver.stopServers();
    }

    private static int tabCount(Activity main) {
        // The tab count is the number of children of the bottom tab layout.
        return ((LinearLayout) main.findViewById(R.id.llBottomTabs)).getChildCount();
    }

    /** The user waits a little between taps (the login button ignores taps closer than 2 s). */
    private static void pause() {
        // The condition is never true, so this waits the full 2100 ms, a little over the 2 s tap
        // guard.
        AppDriver.waitFor(() -> false, 2100);
    }

    private static String toast() {
        // Waits up to 5 s for a toast and returns the latest one, which may be null.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startShowsTheLoginScreen() {
        Activity login = driver.launchToLogin();
        assertTrue(login instanceof LoginActivity);
        assertTrue(AppDriver.visibleTexts(login).contains(login.getString(R.string.login_btn)));
    }

    @Test
    public void adminSeesEveryTabLogsOutAndTheLimitedUserSeesOnlyHis() throws Exception {
        Activity main = driver.loginToMain("admin", "Admin@123");
        assertTrue(main instanceof MainActivity);
        assertEquals("admin", MyApplication.getInstance().getLoginResponseInfo().name);
        // Login creates a database named from the user and the fms address.
        assertTrue(app().getDatabasePath("face_database_admin_" + driver.fms.getAddress()).exists());
        // Admin is shown all six tabs.
        assertEquals(6, tabCount(main));
        // The push service bound during login; it is checked again after logout.
        PolicePushService push = (PolicePushService) AppDriver.boundService(
                new android.content.ComponentName(app(), PolicePushService.class));
        assertTrue(push != null);

        // me tab: log out and confirm
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vpMain)).setCurrentItem(5, false);
        // Page 5 is the me tab; its logout button can take a moment to inflate.
        AppDriver.waitFor(() -> main.findViewById(R.id.btnLogOut) != null, 2000);
        pause();
        main.findViewById(R.id.btnLogOut).performClick();
        // Confirms the logout in the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlPositive).performClick();
        Activity login = driver.follow(5000);
        assertTrue(login instanceof LoginActivity);
        // Logout makes the push service stop itself and finishes the main screen.
        assertTrue(shadowOf(push).isStoppedBySelf());
        assertTrue(main.isFinishing());

        pause();
        // Patrol is expected to see only three tabs.
        typeLogin(login, "patrol", "Patrol@123");
        // search, police messages and me
        assertEquals(3, tabCount(driver.follow(5000)));
    }

    /** The login reply's token is written to no log; Chinese text in a request's JSON reaches the server as typed. */
    @Test
    public void tokenStaysOutOfTheLogAndChineseTextReachesTheServer() {
        driver.loginToMain("admin", "Admin@123");
        String token = MyApplication.getInstance().getLoginResponseInfo().token;
        // Every log message is checked for the token; String.valueOf turns a null message into
        // "null", so contains never gets a null.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(token));
        }

        SaveMobileAcquisitionModel model = new SaveMobileAcquisitionModel();
        model.personType = "在逃人员";
        // Sent with no callback; the check is what the server received.
        HttpUtil.getInstance().saveMobileAcquisition(model, null);
        assertTrue(AppDriver.waitFor(() -> !driver.fms.acquisitions.isEmpty(), 5000));
        // The server keeps each acquisition as parsed JSON, so the Chinese text is compared as a
        // string.
        assertEquals("在逃人员", driver.fms.acquisitions.get(0).get("personType").getAsString());
    }

    @Test
    public void loginErrorsGetTheirMessages() {
        Activity login = driver.launchToLogin();
        // An empty name is reported before the password is looked at.
        typeLogin(login, "", "x");
        assertEquals(login.getString(R.string.username_is_empty), toast());
        pause();
        typeLogin(login, "admin", "");
        assertEquals(login.getString(R.string.pwd_is_empty), toast());
        pause();
        typeLogin(login, "admin", "wrong");
        assertTrue(AppDriver.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        pause();
        typeLogin(login, "locked", "Locked@123");
        assertTrue(AppDriver.waitFor(() -> "用户已被锁定".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A locked user stays on the login screen: no new screen within 300 ms.
        assertNull(driver.follow(300));
        // With the server stopped, the next valid login can only fail for lack of network.
        driver.fms.stop();
        pause();
        typeLogin(login, "admin", "Admin@123");
        assertTrue(AppDriver.waitFor(() -> login.getString(R.string.net_not_conn).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void expiredPasswordIsChangedThenTheNewOneLogsIn() {
        // An expired password leads to the change-password screen instead of the main screen.
        typeLogin(driver.launchToLogin(), "expired", "Expired@123");
        Activity modify = driver.follow(5000);
        assertTrue(modify instanceof ModifyPwdActivity);
        changeThenOnlyTheNewOneLogsIn(modify, "expired", "Expired@123", "Renewed#2026");
    }

    /** On the change-password screen: changes the password, then back on the login screen the old one fails. */
    private void changeThenOnlyTheNewOneLogsIn(Activity modify, String name, String old, String changed) {
        // After the change the app goes back to the login screen, where the old password must fail
        // and the new one must log in.
        AppDriver.typeNewPassword(modify, old, changed);
        Activity login = driver.follow(5000);
        assertTrue(login instanceof LoginActivity);

        pause();
        typeLogin(login, name, old);
        assertTrue(AppDriver.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        pause();
        typeLogin(login, name, changed);
        assertTrue(driver.follow(5000) instanceof MainActivity);
    }

    @Test
    public void passwordChangedFromTheMeTabLogsInAndTheOldOneNoLonger() {
        Activity main = driver.loginToMain("patrol", "Patrol@123");
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vpMain)).setCurrentItem(2, false);
        AppDriver.waitFor(() -> main.findViewById(R.id.llModifyPwd) != null, 2000);
        pause();
        main.findViewById(R.id.llModifyPwd).performClick();
        changeThenOnlyTheNewOneLogsIn(driver.follow(5000), "patrol", "Patrol@123", "Changed#2026");
        // The change went through the server's modifyPwd endpoint.
        assertTrue(driver.fms.requestLog.toString().contains("remoteSystemService/modifyPwd"));
    }

    @Test
    public void savedCredentialsOrLaunchCredentialsGoStraightToTheMainScreen() {
        driver.loginToMain("admin", "Admin@123");
        driver.closeAll();
        // The in-memory login result is cleared, so the launch has to log in again from the saved
        // credentials.
        MyApplication.getInstance().setLoginResultInfo(null);
        driver.launch(null);
        assertTrue(driver.follow(5000) instanceof MainActivity);

        driver.closeAll();
        // Credentials can also come as a JSON string under the app's package name in the launch
        // intent.
        Intent extras = new Intent().putExtra("com.hikvision.facerecognition",
                "{\"userid\":\"2\",\"username\":\"patrol\",\"password\":\"Patrol@123\"}");
        driver.launch(extras);
        assertTrue(driver.follow(5000) instanceof MainActivity);
        assertEquals("patrol", MyApplication.getInstance().getLoginResponseInfo().name);
    }

    @Test
    public void aStoredEmptyPasswordIsNotSentAsALogin() {
        PrefInfoUtil.setIsFirstStart(app(), false);
        PrefInfoUtil.setUserName(app(), "admin");
        PrefInfoUtil.setPassword(app(), new String(""));
        assertTrue(driver.launchToLogin() instanceof LoginActivity);
        // No login request may reach the server when the stored password is empty.
        assertFalse(driver.fms.requestLog.toString().contains("login"));
    }

    @Test
    public void serverAddressIsCheckedSavedAndUsed() {
        Activity login = driver.launchToLogin();
        Dialog dialog;
        // Text that is not an address, and an address with a trailing space, are both refused.
        for (String wrong : new String[] {"not an address", "127.0.0.1:1 "}) {
            ShadowToast.reset();
            login.findViewById(R.id.tvServerSetting).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etInfo)).setText(wrong);
            dialog.findViewById(R.id.rlPositive).performClick();
            assertEquals(login.getString(R.string.ip_is_illegal), toast());
            // A refused address is never saved.
            assertFalse(wrong.equals(PrefInfoUtil.getServerAddr(app())));
        }

        login.findViewById(R.id.tvServerSetting).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInfo)).setText("127.0.0.1:1");
        dialog.findViewById(R.id.rlPositive).performClick();
        assertEquals("127.0.0.1:1", PrefInfoUtil.getServerAddr(app()));
        assertEquals("http://127.0.0.1:1/x", HttpUtil.getUrl("/x"));
    }
}
