package com.hikvision.facerecognition;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.fms.FmsServer;
import stubs.mss.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device and the user for tests and the launcher: starts the stand-in servers, points the app at
 * them, launches the manifest's launcher activity, grants what the app asks, follows the activities it starts.
 */
public class AppDriver {

    public FmsServer fms;
    public PushServer mss;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<Object> handledRequests = new ArrayList<>();

    public AppDriver startServers() throws Exception {
        // a new process: no tap of a test before this one counts as this one's previous tap
        java.lang.reflect.Field lastClick = com.hikvision.facerecognition.utils.FastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        fms = new FmsServer(new File("stubs/seed")).start(0);
        mss = new PushServer();
        fms.setMssPort(mss.start(0));
        fms.setTokenListener(mss::acceptToken);
        fms.setPushListener(message -> {
            java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
            message.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
            mss.push(fields);
        });
        return this;
    }

    /** Closes every screen the driver started, as when the app is closed. */
    public void closeAll() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        activities.clear();
    }

    public void stopServers() {
        closeAll();
        if (fms != null) {
            fms.stop();
        }
        if (mss != null) {
            mss.stop();
        }
    }

    /** The app's server address setting (key_server_addr), as the login screen's server setting stores it. */
    public AppDriver pointAppAtServer() {
        app().getSharedPreferences(com.hikvision.util.PrefUtils.PREF_NAME, 0).edit()
                .putString("key_server_addr", fms.getAddress()).commit();
        // as the server setting does; the address a test before this one used stays cached otherwise
        com.hikvision.facerecognition.net.request.HttpUtil.setUrl(fms.getAddress());
        return this;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity the manifest names as launcher, with the given extras' intent (or none). */
    public Activity launch(Intent extras) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app(), found.get(0).activityInfo.name);
        if (extras != null) {
            main.putExtras(extras);
        }
        return start(main);
    }

    public Activity start(Intent intent) {
        // the system destroys the screens that finished meanwhile
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Grants every permission the activity asked for, as a user tapping "allow", and hands back the result. */
    public boolean grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || handledRequests.contains(request)) {
            return false;
        }
        handledRequests.add(request);
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /**
     * The device's part for services the app starts: the bound instance (bound services are real, see the pom's
     * robolectric.bindRealServices), or a new one, gets onStartCommand.
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Service service = boundService(intent.getComponent());
                if (service == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    service = Robolectric.buildService(type, intent).create().get();
                }
                service.onStartCommand(intent, 0, 1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The running instance Robolectric bound for the app, if any. */
    public static Service boundService(android.content.ComponentName component) throws Exception {
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
        java.lang.reflect.Field real = instrumentation.getClass().getDeclaredField("realBoundServices");
        real.setAccessible(true);
        Object bound = real.get(instrumentation);
        java.lang.reflect.Field records = bound.getClass().getDeclaredField("records");
        records.setAccessible(true);
        Object record = ((java.util.Map<?, ?>) records.get(bound)).get(component);
        if (record == null) {
            return null;
        }
        java.lang.reflect.Field service = record.getClass().getDeclaredField("service");
        service.setAccessible(true);
        return (Service) service.get(record);
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on with real time (requests run on real
     * threads meanwhile).
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            runStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** From the launcher to the next screen, granting the start screen's permission request if it asks. */
    public Activity launchToLogin() {
        grantRequestedPermissions(launch(null));
        return follow(10000);
    }

    /** Types the name and password into the login screen and taps the login button. */
    public static void typeLogin(Activity login, String name, String password) {
        ((TextView) login.findViewById(R.id.etUserName)).setText(name);
        ((TextView) login.findViewById(R.id.etUserPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Types the old and the new password (twice) into the change-password screen and submits. */
    public static void typeNewPassword(Activity modify, String old, String changed) {
        ((TextView) modify.findViewById(R.id.et_old_pwd)).setText(old);
        ((TextView) modify.findViewById(R.id.et_new_pwd)).setText(changed);
        ((TextView) modify.findViewById(R.id.et_confirm_pwd)).setText(changed);
        modify.findViewById(R.id.btnSubmit).performClick();
    }

    /** Plays the user on the crop screen: waits for its picture, crops, and hands the result to the caller. */
    public void crop(Activity caller, com.yalantis.ucrop.UCropActivity crop) {
        com.yalantis.ucrop.view.UCropView picture = (com.yalantis.ucrop.view.UCropView) crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        waitFor(() -> picture.getCropImageView().getViewBitmap() != null, 5000);
        waitFor(() -> false, 200); // laid out on the next frames
        crop.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        waitFor(crop::isFinishing, 5000);
        returnResult(caller, crop);
    }

    /** Logs in from the launcher as the given user and returns the main screen. */
    public Activity loginToMain(String name, String password) {
        typeLogin(launchToLogin(), name, password);
        return follow(10000);
    }

    /** Waits for the next activity the app starts, starts it, and returns it (null when none comes). */
    public Activity follow(long timeoutMs) {
        final Intent[] next = new Intent[1];
        // the system's permission screen (an intent with no component of the app) is answered by grantRequestedPermissions
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null, timeoutMs);
        return next[0] == null || next[0].getComponent() == null ? null : start(next[0]);
    }

    /** Plays the other app the caller started for a result (gallery, ...): takes its intent, hands back the result. */
    public Intent answer(Activity caller, int resultCode, Intent data) {
        Intent asked = shadowOf(app()).getNextStartedActivity();
        shadowOf(caller).receiveResult(asked, resultCode, data);
        return asked;
    }

    /** Hands what a finished screen set as its result back to the screen that started it for a result. */
    public void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
