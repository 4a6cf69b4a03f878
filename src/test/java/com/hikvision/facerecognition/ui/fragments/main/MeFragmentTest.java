/*
 * Drives the me tab of the main screen under Robolectric against local servers. The tests cover
 * version checks and the APK download, clearing stored pictures and caches, switching language,
 * saving the message-alert switches, and sharing the download address by QR code and SMS. Servers
 * start before each test and stop after it. Every test calls logIn, some only after preparing
 * server or package state. Views are found through the fragment that MeFragment.newInstance
 * returns, and taps wait out the app's one-second click guard. Dialogs, toasts and started intents
 * are read from Robolectric's shadows.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hikvision.facerecognition.AppDriver;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.sql.FacePic;
import com.hikvision.facerecognition.sql.FacePicDao;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.activity.OperationIntroActivity;
import com.hikvision.facerecognition.ui.service.VersionUpdateService;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;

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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (J14), used as the logged-in admin would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeFragmentTest {

    /**
     * Created fresh before each test; its fms member is where tests seed version data and read the
     * server address that download links must carry.
     */
    private AppDriver driver;
    /**
     * Set only by logIn; tests use it as the Context for utilities and for reading visible texts.
     */
    private MainActivity main;

    @Before
    public void startServers() throws Exception {
        // Servers start and the app is pointed at them before any test body runs, so the version
        // check made during login already reaches them.
        driver = new AppDriver().startServers().pointAppAtServer();
    }

    private void logIn() {
        // Logging in must land on the main screen; the cast fails if any other screen is reached.
        main = (MainActivity) driver.loginToMain("admin", "Admin@123");
        // The tab's view appears some time after login, and waiting up to five seconds keeps
        // view() from dereferencing null. This relies on newInstance handing back the fragment
        // that is already attached, since a new one would never get a view.
        assertTrue(AppDriver.waitFor(() -> MeFragment.newInstance().getView() != null, 5000));
    }

    @After
    public void stop() {
        // Runs after every test, failed ones included, so the next test's setup starts with fresh
        // servers.
        driver.stopServers();
    }

    private View view(int id) {
        // Calls newInstance on every lookup, so it reads whatever fragment that call returns at
        // that moment; callers must have logged in first.
        return MeFragment.newInstance().getView().findViewById(id);
    }

    /** Taps a view of the tab after the app's fast-click guards (1 s) have passed. */
    private void tap(int id) throws InterruptedException {
        // 1100 ms is just past the one-second guard, so a tap that follows login or an earlier tap
        // is not dropped.
        Thread.sleep(1100);
        view(id).performClick();
        // The condition is already true and the result is ignored; the call gives work queued by
        // the click its turn before the caller checks dialogs or toasts.
        AppDriver.waitFor(() -> true, 0);
    }

    private static View inDialog(int id) {
        // Looks the id up in whichever dialog was shown last, so the caller must be sure the
        // expected dialog has opened.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void newerVersionShowsRedPointAndIsDownloadedForTheInstaller() throws Exception {
        // the system restarts the sticky download service with no intent: it stops, and the update below still downloads
        VersionUpdateService restarted = Robolectric.buildService(VersionUpdateService.class).create().get();
        // A null intent is how the system restarts a sticky service; the assertion requires the
        // service to stop itself in that case instead of failing.
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
        logIn();
        // The app checks the version by itself after login, and the red point marks the seeded
        // newer version. The dialog that automatic check shows is dismissed so that the manual
        // check's dialog becomes the latest one.
        assertTrue(AppDriver.waitFor(() -> view(R.id.vRedPonit).getVisibility() == View.VISIBLE, 10000));
        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.btnCheckUpdate);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 10000));
        // The description shown must be exactly the one the version server seeds.
        assertEquals("修复已知问题", ((TextView) inDialog(R.id.tvDescription)).getText().toString());
        // Confirming with the left button starts the download that the installer checks below wait
        // for.
        inDialog(R.id.btnLeft).performClick();

        Intent[] installer = new Intent[1]; // the started download service runs while the looper is waited on
        // Polls the queue of started activities until an ACTION_VIEW intent arrives, and the
        // one-element array lets the lambda hand that intent out. Each poll consumes one intent,
        // so intents with other actions are skipped.
        assertTrue(AppDriver.waitFor(() -> (installer[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()), 10000));
        File apk = new File(Environment.getExternalStorageDirectory(), "FaceRecognition.apk");
        // The file written to external storage must match the seeded APK byte for byte, so a
        // partial download fails here.
        assertArrayEquals(Files.readAllBytes(new File("stubs/seed/download/FaceRecognition.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // The installer must get a file Uri to that same file, with the package-archive MIME type.
        assertEquals(Uri.fromFile(apk), installer[0].getData());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
    }

    @Test
    public void sameVersionIsTheNewest() throws Exception {
        // Seeds the server's version code as 31. The test expects the app to treat that as not
        // newer, so the newest-version toast appears and the red point stays hidden.
        driver.fms.seed.version.put("verCode", 31);
        logIn();
        tap(R.id.btnCheckUpdate);
        assertTrue(AppDriver.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, view(R.id.vRedPonit).getVisibility());
    }

    @Test
    public void theInstalledVersionIsTheOneCompared() throws Exception {
        // Raises the installed package's versionCode to 32 before login. The test passes only if
        // the app compares the server's version with this installed value.
        shadowOf(AppDriver.app().getPackageManager()).getInternalMutablePackageInfo(AppDriver.app().getPackageName()).versionCode = 32;
        logIn();
        tap(R.id.btnCheckUpdate);
        assertTrue(AppDriver.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, view(R.id.vRedPonit).getVisibility());
    }

    @Test
    public void clearDataEmptiesThePictureTableAndCaches() throws Exception {
        logIn();
        FacePic pic = new FacePic();
        pic.updateTime = "1";
        pic.path = "/a.jpg";
        pic.bkgPicUrl = "/pic/a.jpg";
        // The row is inserted after login so that it is present when the clear runs; the test only
        // requires the table to end up empty.
        FacePicDao.getInstance().insert(pic);
        File appDir = LocalFileUtil.getInstance(main).getAppDir();
        // One file is planted in the image-loader cache directory and one directly in the app
        // directory, and the clear must delete both.
        File cached = new File(LocalFileUtil.getInstance(main).getImageLoaderCacheFilesDir(), "x.jpg");
        File planted = new File(appDir, "y.jpg");
        assertTrue(cached.createNewFile() && planted.createNewFile());

        tap(R.id.btnClearData);
        // Clear data asks for confirmation first, and tapping the dialog's positive area starts
        // the clearing.
        inDialog(R.id.rlPositive).performClick();
        assertTrue(AppDriver.waitFor(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(FacePicDao.getInstance().findFacePicWithDESC().isEmpty());
        // This is checked right after the completion toast, so the deletions must be finished by
        // the time the toast shows.
        assertTrue(!cached.exists() && !planted.exists());
    }

    @Test
    public void languageSwitchShowsUyghurAndBack() throws Exception {
        logIn();
        // The tab title and the language row label are checked after each switch, and a second
        // click must bring back the Chinese texts.
        view(R.id.btnSwitchLang).performClick();
        AppDriver.waitFor(() -> true, 0);
        assertTrue(AppDriver.visibleTexts(main).contains("مەن"));
        assertEquals("تىل ئالماشتۇرۇش", ((TextView) view(R.id.tvLanguage)).getText().toString());
        view(R.id.btnSwitchLang).performClick();
        AppDriver.waitFor(() -> true, 0);
        assertTrue(AppDriver.visibleTexts(main).contains("我的"));
        assertEquals("切换语言(中文/维吾尔文)", ((TextView) view(R.id.tvLanguage)).getText().toString());
    }

    @Test
    public void messageSwitchesKeepTheirSetting() throws Exception {
        logIn();
        tap(R.id.btnNewMsg);
        // Clicking the bell toggle flips its selected state, but the setting is stored only once
        // the confirm area is clicked.
        inDialog(R.id.toggleBtnBell).performClick();
        assertTrue(inDialog(R.id.toggleBtnBell).isSelected());
        inDialog(R.id.llSureBtn).performClick();
        // The setting is read under the logged-in user's id, so the stored bell flag belongs to
        // this user.
        String id = MyApplication.getInstance().getLoginResponseInfo().id;
        assertTrue(PrefInfoUtil.getBell(main, id));

        // Reopening the dialog must show the stored bell setting and leave the untouched shake
        // switch off.
        tap(R.id.btnNewMsg);
        assertTrue(inDialog(R.id.toggleBtnBell).isSelected());
        assertTrue(!inDialog(R.id.toggleBtnShake).isSelected());
    }

    @Test
    public void qrCodeDecodesToTheDownloadAddress() throws Exception {
        logIn();
        tap(R.id.llShareQrCode);
        // Waits until the latest dialog carries the QR image view, since an earlier dialog may
        // still be the latest right after the tap.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ivQrCode) != null, 10000));
        Bitmap code = ((BitmapDrawable) ((ImageView) inDialog(R.id.ivQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies the bitmap into a width-times-height ARGB array, the form RGBLuminanceSource
        // takes. The hybrid binarizer then turns it into the black-and-white matrix the QR reader
        // decodes.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The encoded text must be the APK download address on the running server's address.
        assertEquals("http://" + driver.fms.getAddress() + "/download/FaceRecognition.apk", text);
        inDialog(R.id.rlShareQrCodeToCommunity).performClick(); // to WeChat: the SDK finds no WeChat app here
        // The target app is not installed here, yet the share dialog must still close.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The contacts app's data: one contact (id 7) with two numbers; the last one is the one shared. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any Uri under the phone data Uri gets the numbers cursor. Every other Uri, such as
            // the picked contact's, gets the single contact row with id 7.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Numbers come back only when the selection is exactly CONTACT_ID=7; any other
                // selection gives an empty cursor. Two rows are added so the test can tell which
                // one the app uses.
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                    phones.addRow(new Object[]{"13900000000"});
                    phones.addRow(new Object[]{"13800000000"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[]{"7", "张三"});
            return contact;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void smsShareSendsTheDownloadAddressToThePickedContact() throws Exception {
        // Registers the provider under the contacts authority so the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        logIn();
        tap(R.id.llShareSms);
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        // The intent the app started for choosing a contact must be ACTION_PICK, and the answer
        // hands back a contact Uri ending in 7.
        assertEquals(Intent.ACTION_PICK, driver.answer(main, Activity.RESULT_OK, picked).getAction());
        Intent[] sms = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (sms[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
        // Expects the second of the provider's two numbers, the last row of its cursor.
        assertEquals("smsto:13800000000", sms[0].getDataString());
        // The body must contain the download address; any text around it is not checked.
        assertTrue(sms[0].getStringExtra("sms_body").contains("http://" + driver.fms.getAddress() + "/download/FaceRecognition.apk"));
    }

    @Test
    public void guideOpensItsScreen() throws Exception {
        logIn();
        tap(R.id.llIntroduction);
        // The guide row must open the operation intro screen, and that screen must show its intro
        // text.
        Activity guide = driver.follow(5000);
        assertTrue(guide instanceof OperationIntroActivity);
        assertTrue(AppDriver.visibleTexts(guide).contains(guide.getString(R.string.operation_intro_content)));
    }
}
